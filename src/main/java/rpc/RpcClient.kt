/*
 * Request and reply messaging: a client sends an optional Bundle and gets a Task for the reply
 * Bundle.
 */
package rpc

import android.os.Bundle
import android.os.IBinder
import com.google.android.gms.tasks.Task

/** A binder that declares com.google.android.gms.iid.IMessengerCompat. */
class MessengerCompat(@JvmField val binder: IBinder)

interface RpcClient {
    fun send(data: Bundle?): Task<Bundle>
}
