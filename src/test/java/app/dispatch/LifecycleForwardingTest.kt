/*
 * Checks that each of thirteen fragment lifecycle dispatches on a child manager is forwarded to
 * the dispatcher of its parent manager. The callbacks list of that parent dispatcher is reached
 * first.
 */
package app.dispatch

import fragment.FragmentHost
import fragment.UiFragment
import fragment.UiFragmentManager
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LifecycleForwardingTest {
    @Test
    fun everyDispatchReachesTheParentManagerFirst() {
        val host = FragmentHost("activity")
        // The child manager's parent is a fragment held by the root, so dispatches on the child
        // climb to the root.
        val root = UiFragmentManager(null, host)
        val child = UiFragmentManager(UiFragment(root), host)
        val fragment = UiFragment(child)
        val dispatches = listOf<(DispatchHandler) -> Unit>(
            { it.dispatchActivityCreated(fragment, false) }, { it.dispatchAttach(fragment, false) },
            { it.dispatchCreate(fragment, false) }, { it.dispatchDestroy(fragment, false) },
            { it.dispatchDestroyView(fragment, false) }, { it.dispatchDetach(fragment, false) },
            { it.dispatchPause(fragment, false) }, { it.dispatchPreAttach(fragment, false) },
            { it.dispatchResume(fragment, false) }, { it.dispatchSaveInstanceState(fragment, null, false) },
            { it.dispatchStart(fragment, false) }, { it.dispatchStop(fragment, false) },
            { it.dispatchViewCreated(fragment, false) }
        )
        // With empty callback lists, every dispatch is expected to finish without error.
        dispatches.forEach { it(child.lifecycleDispatcher) }
        @Suppress("UNCHECKED_CAST")
        val rootCallbacks = root.lifecycleDispatcher.secondary as CopyOnWriteArrayList<Any?>
        // A registered entry on the root is expected to make every dispatch from the child throw
        // UnsupportedOperationException, and a null entry to make it throw NullPointerException.
        rootCallbacks.add(Any())
        dispatches.forEach { assertThrows(UnsupportedOperationException::class.java) { it(child.lifecycleDispatcher) } }
        rootCallbacks[0] = null
        dispatches.forEach { assertThrows(NullPointerException::class.java) { it(child.lifecycleDispatcher) } }
    }
}
