/*
 * Suspending stream pair: collect hands over a collector, which receives each value through emit.
 */
package streams

interface Stream<T> {
    suspend fun collect(flowCollector: StreamCollector<T>)
}

interface StreamCollector<T> {
    suspend fun emit(value: T)
}
