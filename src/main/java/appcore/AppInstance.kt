package appcore

import android.content.Context

/** One initialised app: its application context, usable until it is deleted. */
class AppInstance(@JvmField val applicationContext: Context) {
    @JvmField
    var deleted = false

    fun checkNotDeleted() {
        check(!deleted) { "AppInstance was deleted" }
    }
}
