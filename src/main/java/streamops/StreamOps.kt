package streamops

import kotlin.jvm.internal.Ref
import lambdas.MatchStep
import lambdas.TransformStep
import streamimpl.AbortCollectException
import streams.StreamCollector

/** dropWhile: drops values while they match; the flag is set by the first that does not. */
class FlagCollector(private val flag: Ref.BooleanRef, private val collector: StreamCollector<Any?>, private val match: MatchStep) :
    StreamCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (!flag.element && !match.matches(value)) {
            flag.element = true
        }
        if (flag.element) {
            collector.emit(value)
        }
    }
}

/** transformWhile: runs the step and aborts the collection when it returns false. */
class GuardedCollector(private val step: TransformStep, private val collector: StreamCollector<Any?>) :
    StreamCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (!step.transform(collector, value)) {
            throw AbortCollectException(this)
        }
    }
}
