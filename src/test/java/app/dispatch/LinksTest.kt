/*
 * Checks how link kinds 2 and 3 of DispatchHandler open a sign-in URI from an activity. With
 * nothing to view the link, the activity finishes. With only a browser, a plain VIEW intent
 * starts. With a custom tabs service as well, a custom tab starts.
 */
package app.dispatch

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.net.Uri
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.internal.GenericIdpActivity
import com.google.firebase.auth.internal.RecaptchaActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LinksTest {
    private val link = Uri.parse("https://example.com/sign-in")
    /**
     * NO_HISTORY plus NEW_TASK, compared through a mask so that other flag bits are ignored.
     */
    private val newTaskFlags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK

    /** Opens the link with nothing to view it, then with a browser, then with a custom tabs service too. */
    private fun openInEachBranch(kind: Int, activity: Activity): List<Intent> {
        // The third argument is the id expected in the browser intent's application_id extra.
        val handler = DispatchHandler(kind, activity, "com.vyaparmartb2b.connect")
        handler.onComplete(Tasks.forResult(link))
        assertTrue(activity.isFinishing)
        val packages = shadowOf(activity.packageManager)
        // Adding a VIEW handler turns the second call into the browser branch; the third call also
        // has a custom tabs service.
        packages.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "browser.Main" } })
        handler.onComplete(Tasks.forResult(link))
        val browser = shadowOf(activity).nextStartedActivity
        packages.addResolveInfoForIntent(Intent("android.support.customtabs.action.CustomTabsService"),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "browser"; name = "browser.Tabs" } })
        handler.onComplete(Tasks.forResult(link))
        val tab = shadowOf(activity).nextStartedActivity
        for (intent in listOf(browser, tab)) {
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(link, intent.data)
        }
        assertEquals("com.vyaparmartb2b.connect", browser.getStringExtra("com.android.browser.application_id"))
        assertEquals(newTaskFlags, browser.flags and newTaskFlags)
        // The session extra marks the intent as a custom tab.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"))
        return listOf(browser, tab)
    }

    @Test
    fun signInLinkOpensInABrowserOrACustomTab() {
        val tab = openInEachBranch(2, Robolectric.buildActivity(GenericIdpActivity::class.java).create().get())[1]
        // Kind 2 opens the tab in the current task, with neither NO_HISTORY nor NEW_TASK.
        assertEquals(0, tab.flags and newTaskFlags)
    }

    @Test
    fun recaptchaLinkOpensInANewTask() {
        val tab = openInEachBranch(3, Robolectric.buildActivity(RecaptchaActivity::class.java).create().get())[1]
        // Kind 3 starts the tab in a new task without history and leaves out the application id
        // extra.
        assertEquals(newTaskFlags, tab.flags and newTaskFlags)
        assertFalse(tab.hasExtra("com.android.browser.application_id"))
    }
}
