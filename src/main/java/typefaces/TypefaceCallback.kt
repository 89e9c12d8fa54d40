/*
 * Callback for a typeface request: the loaded typeface or a failure code.
 */
package typefaces

import android.graphics.Typeface

interface TypefaceCallback {
    fun onTypefaceRetrieved(typeface: Typeface?)

    fun onTypefaceRequestFailed(reason: Int)
}
