/*
 * Turns collected settings into a posted notification. NotificationBuilder stores the title, text,
 * content intent, colour and priority in fields, and the icon and flags in its notification;
 * build() feeds them to a platform Notification.Builder for its channel. NotificationManagerHelper
 * fetches the system NotificationManager, and its companion holds a shared lock and a
 * SideChannelManager slot. SideChannelManager starts a HandlerThread and posts each NotifyTask
 * message through that manager on that thread.
 */
package notifications

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message

/** Keeps what is set on it; build() makes the Notification of it all. */
class NotificationBuilder(private val context: Context, private val channelId: String) {
    @JvmField
    var priority = 0

    @JvmField
    var contentTitle: CharSequence? = null

    @JvmField
    var contentText: CharSequence? = null

    @JvmField
    var contentIntent: PendingIntent? = null

    @JvmField
    var color = 0

    /** Holds the icon and the flags. */
    @JvmField
    val notification = Notification()

    fun setFlag(mask: Int, on: Boolean) {
        // Sets or clears only the bits of mask: flags 0x2 with setFlag(0x8, true) give 0x0A, and a
        // following setFlag(0x2, false) gives 0x08.
        notification.flags = if (on) notification.flags or mask else notification.flags and mask.inv()
    }

    fun build(): Notification {
        val built = Notification.Builder(context, channelId)
            .setSmallIcon(notification.icon)
            .setContentTitle(contentTitle)
            .setContentText(contentText)
            .setContentIntent(contentIntent)
            .setColor(color)
            .setPriority(priority)
            .build()
        // OR rather than assign, so flags the platform builder set itself are kept alongside those
        // from setFlag.
        built.flags = built.flags or notification.flags
        return built
    }

    companion object {
        /**
         * Cuts text longer than 5120 characters to its first 5120; shorter text and null come back
         * as given.
         */
        @JvmStatic
        fun limitLength(text: CharSequence?): CharSequence? =
            if (text != null && text.length > 5120) text.subSequence(0, 5120) else text
    }
}

class NotificationManagerHelper(context: Context) {
    @JvmField
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    companion object {
        @JvmField
        val lock = Any()

        @JvmField
        var sideChannel: SideChannelManager? = null
    }
}

class NotifyTask(@JvmField val packageName: String, @JvmField val id: Int, @JvmField val notification: Notification)

/** Posts each queued NotifyTask from its own thread. */
class SideChannelManager(context: Context) : Handler.Callback {
    private val manager = NotificationManagerHelper(context).manager

    @JvmField
    val handler: Handler

    init {
        val thread = HandlerThread("NotificationManagerCompat")
        thread.start()
        handler = Handler(thread.looper, this)
    }

    override fun handleMessage(msg: Message): Boolean {
        val task = msg.obj as NotifyTask
        manager.notify(null, task.id, task.notification)
        return true
    }
}
