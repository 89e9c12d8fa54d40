package streamimpl

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.coroutineContext
import streams.StreamCollector

/** Passes values on only from the coroutine context it was given, and none once released. */
class CheckedCollector(private val collector: StreamCollector<Any?>, private val context: CoroutineContext) :
    StreamCollector<Any?> {
    private var released = false

    override suspend fun emit(value: Any?) {
        check(!released) { "Emit after the collector was released" }
        check(coroutineContext == context) { "Emission from another coroutine context is not allowed" }
        collector.emit(value)
    }

    fun releaseIntercepted() {
        released = true
    }
}

/** Ends a collection early; owner is the collector that threw it. */
class AbortCollectException(@JvmField val owner: Any) : CancellationException("Collection aborted")
