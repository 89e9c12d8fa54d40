package continuations

import android.os.Bundle
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/** Makes the resent reply the result of the chained task. */
class MessengerContinuation : SuccessContinuation<Bundle, Bundle> {
    override fun then(result: Bundle?): Task<Bundle> = Tasks.forResult(result)

    companion object {
        @JvmField
        val instance = MessengerContinuation()
    }
}
