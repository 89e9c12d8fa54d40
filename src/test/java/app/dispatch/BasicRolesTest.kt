/*
 * Checks the roles DispatchHandler takes on depending on its constructor argument: looking up app
 * strings by name, printing an owner with name=value pairs, wrapping a messenger binder by its
 * interface descriptor, and holding an animator or an animation.
 */
package app.dispatch

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.os.Binder
import android.os.Messenger
import android.os.RemoteException
import android.view.animation.AlphaAnimation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import rpc.MessengerCompat

@RunWith(RobolectricTestRunner::class)
class BasicRolesTest {
    /**
     * A bare class, so the printed prefix is just its simple name.
     */
    class Owner

    @Test
    fun stringLookupFindsTheAppStringAndNullForAMissingName() {
        val handler = DispatchHandler(RuntimeEnvironment.getApplication())
        assertEquals("Google Play services ran into an unknown issue.",
            handler.getStringByName("common_google_play_services_unknown_issue"))
        // A missing resource name is expected to give null rather than throw.
        assertNull(handler.getStringByName("no_such_string"))
    }

    @Test
    fun fieldListPrintsTheOwnerAndItsPairsInOrder() {
        val handler = DispatchHandler(Owner())
        assertEquals("Owner{}", handler.toString())
        // appendPair takes the value first and the name second, and the pairs print in the order
        // they were added.
        handler.appendPair(1, "a")
        handler.appendPair("x", "b")
        assertEquals("Owner{a=1, b=x}", handler.toString())
    }

    @Test
    fun messengerWrapperChoosesByDescriptor() {
        // A Binder whose only trait is its interface descriptor, attached with no local interface.
        fun binder(descriptor: String) = Binder().apply { attachInterface(null, descriptor) }
        val messenger = DispatchHandler(binder("android.os.IMessenger"))
        assertTrue(messenger.primary is Messenger)
        assertNull(messenger.secondary)
        val compatBinder = binder("com.google.android.gms.iid.IMessengerCompat")
        val compat = DispatchHandler(compatBinder)
        assertNull(compat.primary)
        assertSame(compatBinder, (compat.secondary as MessengerCompat).binder)
        // Any other descriptor is expected to make the constructor throw RemoteException.
        assertThrows(RemoteException::class.java) { DispatchHandler(binder("other.Interface")) }
    }

    @Test
    fun animationHolderKeepsAnAnimatorSetOrTheAnimation() {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        // A ValueAnimator is expected to be wrapped in an AnimatorSet holding only it, while a
        // view Animation is kept as is in primary.
        val forAnimator = DispatchHandler(animator)
        assertNull(forAnimator.primary)
        assertEquals(listOf(animator), (forAnimator.secondary as AnimatorSet).childAnimations)
        val animation = AlphaAnimation(0f, 1f)
        val forAnimation = DispatchHandler(animation)
        assertSame(animation, forAnimation.primary)
        assertNull(forAnimation.secondary)
    }
}
