/*
 * Forwards a value to a reply callback in one static call.
 */
package replies

import credentialbridge.ReplyCallback

object Replies {
    @JvmStatic
    fun send(callback: ReplyCallback, value: Any?) {
        callback.reply(value)
    }
}
