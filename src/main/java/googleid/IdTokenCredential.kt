/*
 * Parsed Google ID token credential with required id and token and optional profile fields;
 * parsing failures wrap their cause.
 */
package googleid

import android.net.Uri

class IdTokenCredential(
    val id: String,
    val idToken: String,
    val displayName: String?,
    val familyName: String?,
    val givenName: String?,
    val profilePictureUri: Uri?,
    val phoneNumber: String?
)

class IdTokenParsingException(cause: Throwable?) : Exception(cause)
