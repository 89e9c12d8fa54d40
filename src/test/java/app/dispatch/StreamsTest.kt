/*
 * Tests stream stages built by DispatchHandler over a source that emits 1 to 5, with each handler
 * wrapping the next as its upstream. The stages are a start block that emits first, a drop stage
 * driven by a MatchStep, and a TransformStep stage that ends collection early. collectAll runs a
 * chain synchronously into a list.
 */
package app.dispatch

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import lambdas.MatchStep
import lambdas.TransformStep
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import streamimpl.AbortCollectException
import streams.Stream
import streams.StreamCollector

@RunWith(RobolectricTestRunner::class)
class StreamsTest {
    /**
     * Counts source emissions so a test can see that a downstream stop cut the upstream short.
     */
    private var sourceEmitted = 0
    private val source = object : Stream<Any?> {
        override suspend fun collect(flowCollector: StreamCollector<Any?>) {
            for (value in 1..5) {
                sourceEmitted++
                flowCollector.emit(value)
            }
        }
    }
    private val noStart: suspend (StreamCollector<Any?>) -> Unit = {}
    /**
     * Drops 1 and 2, where matches is true; from 3, the first miss, every value passes.
     */
    private val dropUntilThree = DispatchHandler(11, object : MatchStep {
        override suspend fun matches(value: Any?) = value != 3
    }, DispatchHandler(10, source, noStart))

    private fun collectAll(stream: Stream<Any?>): List<Any?> {
        val values = ArrayList<Any?>()
        val collector = object : StreamCollector<Any?> {
            override suspend fun emit(value: Any?) {
                values.add(value)
            }
        }
        var outcome: Result<Unit>? = null
        // Nothing suspends and the context has no dispatcher, so the block ends inside
        // startCoroutine and outcome is set by the next line; getOrThrow rethrows any collection
        // failure.
        suspend { stream.collect(collector) }.startCoroutine(Continuation(EmptyCoroutineContext) { outcome = it })
        outcome!!.getOrThrow()
        return values
    }

    @Test
    fun onStartEmitsBeforeTheUpstream() {
        val start: suspend (StreamCollector<Any?>) -> Unit = { it.emit(0) }
        assertEquals(listOf(0, 1, 2, 3, 4, 5), collectAll(DispatchHandler(10, source, start)))
    }

    @Test
    fun dropWhilePassesEverythingFromTheFirstMiss() {
        assertEquals(listOf(3, 4, 5), collectAll(dropUntilThree))
    }

    @Test
    fun transformWhileStopsTheUpstreamAndPassesAForeignAbort() {
        val timesTen = DispatchHandler(12, object : TransformStep {
            override suspend fun transform(collector: StreamCollector<Any?>, value: Any?): Boolean {
                collector.emit(value as Int * 10)
                return value < 4
            }
        }, dropUntilThree)
        // 3 emits 30 and continues; 4 emits 40 and returns false, so the source stops after its
        // fourth value.
        assertEquals(listOf(30, 40), collectAll(timesTen))
        assertEquals(4, sourceEmitted)
        val foreign = DispatchHandler(12, object : TransformStep {
            override suspend fun transform(collector: StreamCollector<Any?>, value: Any?): Boolean =
                throw AbortCollectException(Any())
        }, dropUntilThree)
        assertThrows(AbortCollectException::class.java) { collectAll(foreign) }
    }
}
