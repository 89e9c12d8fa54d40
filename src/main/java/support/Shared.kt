package support

/** Shared state of the plugins. */
class Shared {
    companion object {
        /** Lifecycle callbacks are not supported: reaching one fails. */
        @JvmStatic
        fun fail(): Nothing = throw UnsupportedOperationException("Lifecycle callbacks are not supported")
    }
}
