/*
 * Checks that DispatchHandler, given a TypefaceCallback and an executor that posts to the main
 * looper, posts each result instead of calling it inline, sending a typeface to
 * onTypefaceRetrieved and a code to onTypefaceRequestFailed.
 */
package app.dispatch

import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import com.google.android.gms.common.api.internal.v_2
import fonts.TypefaceResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import typefaces.TypefaceCallback

@RunWith(RobolectricTestRunner::class)
class TypefaceTest {
    @Test
    fun typefaceAndFailureReachTheCallbackOnTheExecutor() {
        val delivered = ArrayList<Any?>()
        val callback = object : TypefaceCallback {
            override fun onTypefaceRetrieved(typeface: Typeface?) {
                delivered.add(typeface)
            }

            override fun onTypefaceRequestFailed(reason: Int) {
                delivered.add(reason)
            }
        }
        val handler = DispatchHandler(callback, v_2(Handler(Looper.getMainLooper())), 0, false)
        handler.onFontLoaded(TypefaceResult(0, Typeface.DEFAULT))
        handler.onFontLoaded(TypefaceResult(3, null))
        // Both deliveries wait in the main looper queue until it is idled.
        assertTrue(delivered.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        // Delivery follows call order: code 0 with DEFAULT delivers the typeface, and code 3 with
        // null delivers 3.
        assertEquals(listOf<Any?>(Typeface.DEFAULT, 3), delivered)
    }
}
