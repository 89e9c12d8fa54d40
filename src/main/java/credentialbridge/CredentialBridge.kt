/*
 * Types that carry a credential request's outcome to a ReplyCallback: either an error with its
 * code and message, or a Google ID user with its token.
 */
package credentialbridge

import support.Shared

enum class CredentialErrorCode {
    CANCELED, INTERRUPTED, PROVIDER_CONFIGURATION_ISSUE, UNSUPPORTED, NO_CREDENTIAL, UNKNOWN, UNEXPECTED_CREDENTIAL_TYPE
}

data class CredentialError(val code: CredentialErrorCode, val message: String?, val details: Any?)

/**
 * profilePictureUri is the Uri in string form; only id and idToken are never null.
 */
data class GoogleIdUser(
    val displayName: String?,
    val familyName: String?,
    val givenName: String?,
    val id: String,
    val idToken: String,
    val phoneNumber: String?,
    val profilePictureUri: String?
)

data class GoogleIdSuccess(val user: GoogleIdUser)

/** Receives the reply of a credential request. */
fun interface ReplyCallback {
    fun reply(value: Any?)
}

class CredentialPlugin(val shared: Shared)
