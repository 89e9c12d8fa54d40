/*
 * Checks DispatchHandler as a credential callback, with every answer going to the ReplyCallback.
 * Each credential exception maps to its CredentialErrorCode, a Google ID token credential is
 * parsed into a GoogleIdSuccess, and any other credential is reported as unexpected.
 */
package app.dispatch

import android.net.Uri
import android.os.Bundle
import credentialbridge.CredentialError
import credentialbridge.CredentialErrorCode
import credentialbridge.CredentialPlugin
import credentialbridge.GoogleIdSuccess
import credentialbridge.GoogleIdUser
import credentialbridge.ReplyCallback
import credentialerrors.CredentialCancelledException
import credentialerrors.CredentialException
import credentialerrors.CredentialInterruptedException
import credentialerrors.NoCredentialException
import credentialerrors.ProviderConfigurationException
import credentialerrors.UnsupportedCredentialException
import credentials.CredentialResponse
import credentials.CustomCredential
import googleid.IdTokenParsingException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.Shared

@RunWith(RobolectricTestRunner::class)
class CredentialsTest {
    private val replies = ArrayList<Any?>()
    /**
     * Each reply is appended in order, so a test compares the full sequence that its calls
     * produced.
     */
    private val handler = DispatchHandler(ReplyCallback { replies.add(it) }, CredentialPlugin(Shared()), 0, false)
    /**
     * Prefix shared by the Google ID bundle keys and the credential type string.
     */
    private val key = "com.google.android.libraries.identity.googleid."

    @Test
    fun failuresMapToTheirErrorCodes() {
        // The base CredentialException must map to UNKNOWN; every error keeps the message "m" and
        // has null details.
        val table = listOf(
            CredentialCancelledException("m") to CredentialErrorCode.CANCELED,
            CredentialInterruptedException("m") to CredentialErrorCode.INTERRUPTED,
            ProviderConfigurationException("m") to CredentialErrorCode.PROVIDER_CONFIGURATION_ISSUE,
            UnsupportedCredentialException("m") to CredentialErrorCode.UNSUPPORTED,
            NoCredentialException("m") to CredentialErrorCode.NO_CREDENTIAL,
            CredentialException("m") to CredentialErrorCode.UNKNOWN
        )
        table.forEach { handler.onFailure(it.first) }
        // One reply per failure, in the same order as the table.
        assertEquals(table.map { CredentialError(it.second, "m", null) }, replies)
    }

    @Test
    fun googleIdTokenCredentialRepliesTheParsedUser() {
        val data = Bundle().apply {
            putString(key + "BUNDLE_KEY_ID", "ann@example.com")
            putString(key + "BUNDLE_KEY_ID_TOKEN", "token")
            putString(key + "BUNDLE_KEY_DISPLAY_NAME", "Ann Lee")
            putString(key + "BUNDLE_KEY_FAMILY_NAME", "Lee")
            putString(key + "BUNDLE_KEY_GIVEN_NAME", "Ann")
            // The parcelable Uri is expected back as its string in GoogleIdUser.
            putParcelable(key + "BUNDLE_KEY_PROFILE_PICTURE_URI", Uri.parse("https://example.com/ann.png"))
            putString(key + "BUNDLE_KEY_PHONE_NUMBER", "+15550100")
        }
        handler.onResult(CredentialResponse(CustomCredential(key + "TYPE_GOOGLE_ID_TOKEN_CREDENTIAL", data)))
        // GoogleIdUser's argument order is display, family and given name, then id, token, phone
        // and picture.
        val user = GoogleIdUser("Ann Lee", "Lee", "Ann", "ann@example.com", "token", "+15550100", "https://example.com/ann.png")
        assertEquals(listOf(GoogleIdSuccess(user)), replies)
    }

    @Test
    fun missingIdThrowsAndOtherCredentialsAreUnexpected() {
        // An ID token bundle without an id is expected to throw IdTokenParsingException and add no
        // reply, so replies stay empty until the next call.
        assertThrows(IdTokenParsingException::class.java) {
            handler.onResult(CredentialResponse(CustomCredential(key + "TYPE_GOOGLE_ID_TOKEN_CREDENTIAL", Bundle())))
        }
        val other = CustomCredential("password", Bundle())
        handler.onResult(CredentialResponse(other))
        // The error message embeds the credential's toString(), and the reply list holds only this
        // one error.
        assertEquals(listOf(CredentialError(CredentialErrorCode.UNEXPECTED_CREDENTIAL_TYPE, "Unexpected credential type: $other", null)), replies)
    }
}
