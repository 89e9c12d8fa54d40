package lambdas

import streams.StreamCollector

/** The predicate of dropWhile. */
interface MatchStep {
    suspend fun matches(value: Any?): Boolean
}

/** The step of transformWhile: emits to the collector and returns whether to go on. */
interface TransformStep {
    suspend fun transform(collector: StreamCollector<Any?>, value: Any?): Boolean
}
