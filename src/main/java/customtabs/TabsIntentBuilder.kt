package customtabs

import android.content.Intent
import android.os.Bundle

/** intent: the VIEW intent that opens a link as a custom tab; startAnimationBundle: its start options, or null. */
class TabsIntent(@JvmField val intent: Intent, @JvmField val startAnimationBundle: Bundle?)

class TabsIntentBuilder(private val colorScheme: Int) {
    fun build(): TabsIntent {
        val intent = Intent("android.intent.action.VIEW")
        val extras = Bundle()
        // A browser opens the link as a custom tab when the session extra is present, even if null.
        extras.putBinder("android.support.customtabs.extra.SESSION", null)
        intent.putExtras(extras)
        intent.putExtra("androidx.browser.customtabs.extra.COLOR_SCHEME", colorScheme)
        return TabsIntent(intent, null)
    }
}
