package executors

import java.util.concurrent.Executor

object ExecutorHolder {
    /** Runs each task at once on the calling thread. */
    @JvmField
    val direct: Executor = Executor { it.run() }
}
