/*
 * Reads the profile picture Uri from a Google ID credential bundle, giving null when the key is
 * absent.
 */
package compat

import android.net.Uri
import android.os.Bundle

object BundleParcels {
    /** The typed getParcelable, which needs API 33. */
    @JvmStatic
    fun getProfilePictureUri(bundle: Bundle): Uri? =
        bundle.getParcelable("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI", Uri::class.java)
}
