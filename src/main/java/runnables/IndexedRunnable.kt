package runnables

import android.graphics.Typeface
import typefaces.TypefaceCallback

/** Hands the loaded typeface to the callback. */
class IndexedRunnable(
    private val callback: TypefaceCallback,
    private val typeface: Typeface?,
    index: Int,
    flag: Boolean
) : Runnable {
    override fun run() {
        callback.onTypefaceRetrieved(typeface)
    }
}
