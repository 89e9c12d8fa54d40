/*
 * Callback with result and failure paths, plus the response and custom credential types it
 * receives.
 */
package credentials

import android.os.Bundle

interface CredentialCallback<R, E> {
    fun onResult(response: R)

    fun onFailure(exception: E)
}

class CredentialResponse(val credential: Any)

class CustomCredential(val type: String, val data: Bundle)
