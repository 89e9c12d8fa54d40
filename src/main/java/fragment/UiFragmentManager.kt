package fragment

import app.dispatch.DispatchHandler

/** What hosts the fragments; owner is the activity or fragment that owns them. */
class FragmentHost(@JvmField val owner: Any?)

/** parent is the fragment that owns this manager, null at the root. */
class UiFragmentManager(@JvmField val parent: UiFragment?, @JvmField val host: FragmentHost) {
    @JvmField
    val lifecycleDispatcher = DispatchHandler(this)
}

class UiFragment(private val manager: UiFragmentManager) {
    /** The manager that holds this fragment. */
    fun parentManager(): UiFragmentManager = manager
}
