/*
 * Checks three continuation kinds of DispatchHandler, picked by its first constructor argument.
 * Kind 0 exchanges a VerificationResult token for an n_2, kind 4 turns a p1_2 into a cached
 * reCAPTCHA client, and kind 1 resends through an RpcClient.
 */
package app.dispatch

import android.os.Bundle
import appcore.AppInstance
import authsupport.RecaptchaConfigException
import com.google.android.gms.internal.firebase_auth_api.n_2
import com.google.android.gms.internal.firebase_auth_api.p1_2
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.recaptcha.RecaptchaTasksClient
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import recaptchacache.RecaptchaClients
import rpc.RpcClient

@RunWith(RobolectricTestRunner::class)
class ContinuationsTest {
    @Test
    fun verificationTokenIsSentToTheBackendAndFailuresPassOn() {
        val handler = DispatchHandler(0, FirebaseAuth("tenant-1"), "+15550100")
        val next = handler.then(Tasks.forResult(VerificationResult("token"))) as Task<*>
        // The expected n_2 holds the third constructor argument, the token, the auth tenant and 4,
        // in that order.
        assertEquals(n_2("+15550100", "token", "tenant-1", 4), next.result)
        val error = IllegalStateException("offline")
        // A failed input task is expected to yield a task failing with the very same exception
        // object.
        assertSame(error, (handler.then(Tasks.forException(error)) as Task<*>).exception)
    }

    @Test
    fun siteKeyGivesAClientStoredForTheTenant() {
        val clients = RecaptchaClients(AppInstance(RuntimeEnvironment.getApplication()))
        val config = p1_2("projects/P/keys/KEY")
        @Suppress("UNCHECKED_CAST")
        val next = DispatchHandler(4, clients, "tenant-1").then(Tasks.forResult(config)) as Task<RecaptchaTasksClient>
        // From "projects/P/keys/KEY" the client's siteKey is "KEY"; the config is stored and the
        // very task returned is cached under the tenant.
        assertEquals("KEY", next.result.siteKey)
        assertSame(config, clients.config)
        assertSame(next, clients.clients["tenant-1"])
    }

    @Test
    fun siteKeyErrorsFailTheTask() {
        val app = AppInstance(RuntimeEnvironment.getApplication())
        val handler = DispatchHandler(4, RecaptchaClients(app), "tenant-1")
        fun failure(input: Task<Any?>) = (handler.then(input) as Task<*>).exception!!
        // An empty key path fails with a message naming the tenant, and "a/b" fails as an invalid
        // format.
        val empty = failure(Tasks.forResult(p1_2("")))
        assertTrue(empty is RecaptchaConfigException)
        assertEquals("No Recaptcha Enterprise siteKey configured for tenant/project tenant-1", empty.message)
        assertEquals("Invalid siteKey format a/b", failure(Tasks.forResult(p1_2("a/b"))).message)
        // A failed config task is wrapped in a RecaptchaConfigException that keeps only its
        // message.
        val failed = failure(Tasks.forException(Exception("offline")))
        assertTrue(failed is RecaptchaConfigException)
        assertEquals("offline", failed.message)
        // Once the app is deleted, then() is expected to throw at once rather than return a failed
        // task.
        app.deleted = true
        assertThrows(IllegalStateException::class.java) { handler.then(Tasks.forResult(p1_2("projects/P/keys/KEY"))) }
    }

    @Test
    fun messengerReplyIsResentAndOtherTasksComeBack() {
        val resent = Bundle()
        val sent = ArrayList<Bundle?>()
        val client = object : RpcClient {
            override fun send(data: Bundle?): Task<Bundle> {
                sent.add(data)
                return Tasks.forResult(resent)
            }
        }
        val data = Bundle()
        // When the reply holds the google.messenger key, kind 1 sends the constructor's data
        // through the client, not the reply.
        val handler = DispatchHandler(1, data, client)
        val reply = Bundle().apply { putString("google.messenger", "m") }
        assertSame(resent, (handler.then(Tasks.forResult(reply)) as Task<*>).result)
        assertEquals(listOf(data), sent)
        val other = Tasks.forResult<Any?>(Bundle())
        // A reply without that key, or a failed task, comes back as the same task object.
        assertSame(other, handler.then(other))
        val failed = Tasks.forException<Any?>(Exception("lost"))
        assertSame(failed, handler.then(failed))
    }
}
