/*
 * Checks the answer codes of ServicesAvailability when Play services is missing, older or current.
 * It also checks that DispatchHandler.resolveAvailability remembers a version that has passed.
 */
package app.dispatch

import android.content.pm.PackageInfo
import availability.ServicesAvailability
import com.google.android.gms.common.internal.a_2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AvailabilityTest {
    private val context = RuntimeEnvironment.getApplication()
    private val packages = shadowOf(context.packageManager)

    /**
     * Registers the services package at the given long version code, the value checkAvailability
     * compares against.
     */
    private fun installServices(version: Long) {
        packages.installPackage(PackageInfo().apply {
            packageName = "com.google.android.gms"
            longVersionCode = version
        })
    }

    @Test
    fun checkAnswersMissingOlderAndCurrent() {
        val availability = ServicesAvailability.instance
        assertEquals(1, availability.checkAvailability(context, 100))
        installServices(100)
        assertEquals(2, availability.checkAvailability(context, 101))
        assertEquals(0, availability.checkAvailability(context, 100))
    }

    @Test
    fun cacheAnswersRepeatsAndLowerVersionsWithoutTheCheck() {
        installServices(200)
        val handler = DispatchHandler()
        assertEquals(0, handler.resolveAvailability(context, a_2(200)))
        // Once 200 passes, the answer is expected to be cached. After the package is removed, 200
        // and the lower 150 still give 0, while 300 is checked again and, with no package, gives
        // 1.
        packages.removePackage("com.google.android.gms")
        assertEquals(0, handler.resolveAvailability(context, a_2(200)))
        assertEquals(0, handler.resolveAvailability(context, a_2(150)))
        assertEquals(1, handler.resolveAvailability(context, a_2(300)))
    }
}
