// Stand-ins for the sign-in service's internal helpers that DispatchHandler calls.
package com.google.android.gms.internal.firebase_auth_api

object b5_2 {
    /** True when the text is null or empty. */
    @JvmStatic
    fun q0(text: String?): Boolean = text.isNullOrEmpty()
}

/** Splits text at one character. */
class d9(private val separator: Char) {
    fun w(text: CharSequence?): List<String> = checkNotNull(text).split(separator)

    companion object {
        @JvmStatic
        fun u(separator: Char) = d9(separator)
    }
}

/** The reCAPTCHA config of a tenant; a is the site key path "projects/P/keys/KEY". */
class p1_2(@JvmField val a: String?)

/** The backend request that exchanges a verification token. */
data class n_2(val target: String?, val token: String?, val tenantId: String?, val kind: Int)
