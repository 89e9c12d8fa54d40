package availability

import android.content.Context
import android.content.pm.PackageManager

/** Tells whether Google Play services is installed at a wanted version. */
class ServicesAvailability {
    /** 0 when installed at version or newer, 2 when older, 1 when missing. */
    fun checkAvailability(context: Context, version: Int): Int {
        val info = try {
            context.packageManager.getPackageInfo("com.google.android.gms", 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return 1
        }
        return if (info.longVersionCode >= version) 0 else 2
    }

    companion object {
        @JvmField
        val instance = ServicesAvailability()
    }
}
