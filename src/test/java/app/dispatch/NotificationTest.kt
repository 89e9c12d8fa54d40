/*
 * Robolectric tests for DispatchHandler.showNotification that read back what it posted through the
 * shadow NotificationManager. The first test registers a launcher activity and posts once. It
 * checks the title, text, ongoing flag, colour, small icon and content intent, then posts again
 * and expects the single entry to be replaced. The second test skips the launcher registration and
 * passes an unknown icon name. It expects a fallback icon, no content intent and shortened text.
 */
package app.dispatch

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import geolocation.NotificationIcon
import geolocation.NotificationOptions
import notifications.NotificationBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The shadow records each posted notification, so the tests can count them and fetch them by
     * tag and id.
     */
    private val posted = shadowOf(context.getSystemService(NotificationManager::class.java))
    private val icon = NotificationIcon("ic_launcher", "mipmap")

    @Test
    fun showNotificationPostsAndReplacesTheOngoingNotification() {
        val main = ComponentName(context, "com.vyaparmartb2b.connect.MainActivity")
        val packages = shadowOf(context.packageManager)
        // An activity answering MAIN with the LAUNCHER category gives the handler a launch target;
        // the second test, which skips this, expects contentIntent to be null.
        packages.addActivityIfNotPresent(main)
        packages.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val options = NotificationOptions(icon, "Tracking", "Location is on", true, Color.RED)
        val handler = DispatchHandler(context, options)
        assertEquals(0, posted.size())
        handler.showNotification(options, true)
        val notification = posted.getNotification(null, 75415)
        assertEquals("Tracking", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Location is on", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The true fourth options argument is expected to set FLAG_ONGOING_EVENT.
        assertNotEquals(0, notification.flags and Notification.FLAG_ONGOING_EVENT)
        assertEquals(Color.RED, notification.color)
        val iconId = context.resources.getIdentifier("ic_launcher", "mipmap", context.packageName)
        assertNotEquals(0, iconId)
        assertEquals(iconId, notification.smallIcon.resId)
        assertNotNull(notification.contentIntent)
        // Posting again with a new title and null colour under the same id must replace the entry,
        // so the count stays at 1.
        handler.showNotification(NotificationOptions(icon, "Paused", "Location is on", true, null), true)
        assertEquals(1, posted.size())
        assertEquals("Paused", posted.getNotification(null, 75415).extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    }

    @Test
    fun withoutALaunchActivityOrNamedIconTheNotificationOpensNothingAndShowsTheLauncherIcon() {
        val options = NotificationOptions(NotificationIcon("no_such_icon", "drawable"), "Tracking", "x".repeat(6000), false, null)
        val handler = DispatchHandler(context, options)
        handler.showNotification(options, true)
        val notification = posted.getNotification(null, 75415)
        // The missing drawable name falls back to the app's ic_launcher mipmap.
        assertEquals(context.resources.getIdentifier("ic_launcher", "mipmap", context.packageName), notification.smallIcon.resId)
        assertNull(notification.contentIntent)
        assertEquals(0, notification.flags and Notification.FLAG_ONGOING_EVENT)
        // secondary is cast to NotificationBuilder to read the stored text, which is expected to
        // be cut from 6000 to 5120 characters.
        assertEquals(5120, (handler.secondary as NotificationBuilder).contentText!!.length)
    }
}
