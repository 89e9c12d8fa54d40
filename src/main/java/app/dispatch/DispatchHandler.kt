/*
 * Bundles many unrelated small jobs into one class: the integer classType picks the role, and the
 * two untyped fields primary and secondary hold that role's state. Each constructor fixes the role
 * and fills the fields. Nearly every method then casts those fields to the types its role expects,
 * so a method called on a handler built for another role usually fails with a ClassCastException.
 * The roles cover resource string lookup, IPC messenger wrapping, an ongoing notification, a
 * name=value list printed by toString, a cached services availability check, fragment lifecycle
 * forwarding, animation wrapping, task continuations and completion listeners for sign-in and
 * reCAPTCHA flows, credential replies, font callbacks and stream operators. Within this class,
 * later calls change only the notification builder, the string list and the availability cache.
 */
package app.dispatch

import android.animation.Animator
import android.animation.AnimatorSet
import android.app.Application
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.util.SparseIntArray
import android.view.animation.Animation

import appcore.AppInstance
import authsupport.RecaptchaConfigException
import availability.ServicesAvailability
import checks.Preconditions
import compat.BundleParcels
import continuations.MessengerContinuation
import credentialbridge.CredentialError
import credentialbridge.CredentialErrorCode
import credentialbridge.CredentialPlugin
import credentialbridge.GoogleIdSuccess
import credentialbridge.GoogleIdUser
import credentialbridge.ReplyCallback
import credentialerrors.CredentialCancelledException
import credentialerrors.CredentialException
import credentialerrors.CredentialInterruptedException
import credentialerrors.NoCredentialException
import credentialerrors.ProviderConfigurationException
import credentialerrors.UnsupportedCredentialException
import credentials.CredentialCallback
import credentials.CredentialResponse
import credentials.CustomCredential
import customtabs.TabsIntentBuilder
import executors.ExecutorHolder
import fonts.TypefaceResult
import fragment.UiFragment
import fragment.UiFragmentManager
import geolocation.NotificationOptions
import googleid.IdTokenCredential
import googleid.IdTokenParsingException
import lambdas.MatchStep
import lambdas.TransformStep
import notifications.NotificationBuilder
import notifications.NotificationManagerHelper
import notifications.NotifyTask
import notifications.SideChannelManager
import recaptchacache.RecaptchaClients
import replies.Replies
import rpc.MessengerCompat
import rpc.RpcClient
import runnables.IndexedRunnable
import streamimpl.AbortCollectException
import streamimpl.CheckedCollector
import streamops.FlagCollector
import streamops.GuardedCollector
import streams.Stream
import streams.StreamCollector
import support.Shared
import text.MessageFormatter
import typefaces.TypefaceCallback

import com.google.android.gms.internal.firebase_auth_api.b5_2
import com.google.android.gms.internal.firebase_auth_api.d9
import com.google.android.gms.internal.firebase_auth_api.p1_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaTasksClient
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.internal.GenericIdpActivity
import com.google.firebase.auth.internal.RecaptchaActivity
import com.vyaparmartb2b.connect.R

import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.coroutines.coroutineContext

/**
 * classType is the role code. then, onComplete, collect and toString branch on it. The dedicated
 * constructors set 15 for resource lookup, 14 for the name=value list, 16 for the availability
 * cache, 8 for the messenger, 13 for the notification, 7 for fragment lifecycle and 6 for
 * animation. The generic constructors take any code the caller passes.
 */
class DispatchHandler(@JvmField val classType: Int) :
    CredentialCallback<CredentialResponse, CredentialException>, Stream<Any?>, OnCompleteListener<Any?>,
    Continuation<Any?, Any?> {
    /**
     * Role-specific payload. Depending on classType it is a package name, a Messenger, a Context,
     * a list, a cache, a callback, a stream or an animation. It may be null for several roles.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Second role-specific payload, such as Resources, a builder, an activity, a lock-holding
     * client map or an upstream stream. It is read back with a cast matching the role.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Role 15 pairs the app's Resources with a package name, so getStringByName can resolve string
     * names.
     */
    constructor(context: Context) : this(15) {
        Preconditions.checkNotNull(context)
        val resources = context.resources
        secondary = resources
        // The package that owns a known string resource becomes the default package that
        // getStringByName passes to getIdentifier.
        primary = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue)
    }

    /**
     * Note the argument order: secondary comes before primary here, the reverse of the
     * four-argument form below.
     */
    constructor(kind: Int, secondaryValue: Any?, primaryValue: Any?) : this(kind) {
        primary = primaryValue
        secondary = secondaryValue
    }

    /**
     * Same result as the three-argument form, but this one takes primary first and the role code
     * third.
     */
    constructor(primaryValue: Any?, secondaryValue: Any?, kind: Int, marker: Boolean) : this(kind) {
        primary = primaryValue
        secondary = secondaryValue
    }

    /**
     * Role 14: the owner object is kept only so toString can print its simple class name, and
     * appendPair fills the empty list.
     */
    constructor(owner: Any?) : this(14) {
        secondary = owner
        primary = ArrayList<String>()
    }

    /**
     * Role 16: the SparseIntArray maps each value from client.g() to a cached availability result,
     * and the shared ServicesAvailability computes the misses.
     */
    constructor() : this(16) {
        val availability = ServicesAvailability.instance
        primary = SparseIntArray()
        secondary = availability
    }

    @Throws(RemoteException::class)
    constructor(binder: IBinder) : this(8) {
        // The binder's descriptor picks the wrapper. After a successful build exactly one of
        // primary and secondary is non-null, and callers can test which one it is.
        val interfaceDescriptor = binder.interfaceDescriptor
        when (interfaceDescriptor) {
            "android.os.IMessenger" -> {
                primary = Messenger(binder)
                secondary = null
            }
            "com.google.android.gms.iid.IMessengerCompat" -> {
                secondary = MessengerCompat(binder)
                primary = null
            }
            else -> {
                Log.w("MessengerIpcClient", "Invalid interface descriptor: " + interfaceDescriptor)
                // An unrecognised descriptor aborts construction, so no handler exists with both
                // fields null.
                throw RemoteException()
            }
        }
    }

    /**
     * This is role 13, the ongoing notification. The builder must be in secondary before
     * showNotification runs, because that method reads it back. post is false here, so
     * construction only configures the builder and posts nothing.
     */
    constructor(context: Context, options: NotificationOptions) : this(13) {
        primary = context
        val builder = NotificationBuilder(context, "geolocator_channel_01")
        builder.priority = Notification.PRIORITY_HIGH
        secondary = builder
        showNotification(options, false)
    }

    /**
     * Needs role 14. Builds "name=value" in a buffer sized exactly for it. For example,
     * appendPair(3, "count") appends "count=3". A null value becomes the text "null", because
     * Kotlin's toString on a null Any? returns that string.
     */
    fun appendPair(value: Any?, name: String) {
        val text = value.toString()
        val entry = StringBuilder(name.length + 1 + text.length).append(name).append("=").append(text).toString()
        (primary as ArrayList<String>).add(entry)
    }

    /**
     * Role 7: primary is the fragment manager whose parent is forwarded to, and secondary holds
     * the callback list. A CopyOnWriteArrayList lets the loops iterate a snapshot even if
     * callbacks are added or removed meanwhile.
     */
    constructor(b: UiFragmentManager) : this(7) {
        primary = b
        secondary = CopyOnWriteArrayList<Any?>()
    }

    /**
     * Each dispatch method first hands the event to the parent fragment's manager, so ancestors
     * are notified before this manager's own callbacks. The parent call always passes true,
     * whatever this call received.
     */
    fun dispatchActivityCreated(fragment: UiFragment, onlyRecursive: Boolean) {
        val parent = (primary as UiFragmentManager).parent
        // A top-level manager has no parent, so nothing is forwarded upward and only the local
        // callback list is walked.
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchActivityCreated(fragment, true)
        }
        // Only the first registered callback is reached; it either fails or is missing.
        for (callback in secondary as CopyOnWriteArrayList<*>) {
            if (callback == null) {
                throw NullPointerException()
            }
            Shared.fail()
            break
        }
    }

    fun dispatchAttach(fragment: UiFragment, onlyRecursive: Boolean) {
        val parent = (primary as UiFragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchAttach(fragment, true)
        }
        for (callback in secondary as CopyOnWriteArrayList<*>) {
            if (callback == null) {
                throw NullPointerException()
            }
            Shared.fail()
            break
        }
    }

    /**
     * Same forwarding order as dispatchActivityCreated: the parent's dispatcher runs before the
     * local list.
     */
    fun dispatchCreate(fragment: UiFragment, onlyRecursive: Boolean) {
        val manager = primary as UiFragmentManager
        val owner = manager.host.owner
        val parent = manager.parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchCreate(fragment, true)
        }
        for (callback in secondary as CopyOnWriteArrayList<*>) {
            if (callback == null) {
                throw NullPointerException()
            }
            Shared.fail()
            break
        }
    }

    fun dispatchDestroy(fragment: UiFragment, onlyRecursive: Boolean) {
        val parent = (primary as UiFragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchDestroy(fragment, true)
        }
        for (callback in secondary as CopyOnWriteArrayList<*>) {
            if (callback == null) {
                throw NullPointerException()
            }
            Shared.fail()
            break
        }
    }

    fun dispatchDestroyView(fragment: UiFragment, onlyRecursive: Boolean) {
        val parent = (primary as UiFragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchDestroyView(fragment, true)
        }
        for (callback in secondary as CopyOnWriteArrayList<*>) {
            if (callback == null) {
                throw NullPointerException()
            }
            Shared.fail()
            break
        }
    }

    fun dispatchDetach(fragment: UiFragment, onlyRecursive: Boolean) {
        val parent = (primary as UiFragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchDetach(fragment, true)
        }
        for (callback in secondary as CopyOnWriteArrayList<*>) {
            if (callback == null) {
                throw NullPointerException()
            }
            Shared.fail()
            break
        }
    }

    fun dispatchPause(fragment: UiFragment, onlyRecursive: Boolean) {
        val parent = (primary as UiFragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchPause(fragment, true)
        }
        for (callback in secondary as CopyOnWriteArrayList<*>) {
            if (callback == null) {
                throw NullPointerException()
            }
            Shared.fail()
            break
        }
    }

    fun dispatchPreAttach(fragment: UiFragment, onlyRecursive: Boolean) {
        val parent = (primary as UiFragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchPreAttach(fragment, true)
        }
        for (callback in secondary as CopyOnWriteArrayList<*>) {
            if (callback == null) {
                throw NullPointerException()
            }
            Shared.fail()
            break
        }
    }

    fun dispatchResume(fragment: UiFragment, onlyRecursive: Boolean) {
        val parent = (primary as UiFragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchResume(fragment, true)
        }
        for (callback in secondary as CopyOnWriteArrayList<*>) {
            if (callback == null) {
                throw NullPointerException()
            }
            Shared.fail()
            break
        }
    }

    /**
     * The same outState bundle is passed up the parent chain unchanged, so every ancestor sees the
     * bundle being saved.
     */
    fun dispatchSaveInstanceState(fragment: UiFragment, outState: Bundle?, onlyRecursive: Boolean) {
        val parent = (primary as UiFragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchSaveInstanceState(fragment, outState, true)
        }
        for (callback in secondary as CopyOnWriteArrayList<*>) {
            if (callback == null) {
                throw NullPointerException()
            }
            Shared.fail()
            break
        }
    }

    fun dispatchStart(fragment: UiFragment, onlyRecursive: Boolean) {
        val parent = (primary as UiFragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchStart(fragment, true)
        }
        for (callback in secondary as CopyOnWriteArrayList<*>) {
            if (callback == null) {
                throw NullPointerException()
            }
            Shared.fail()
            break
        }
    }

    /**
     * Forwards the stop event up the parent chain before walking this manager's callback list.
     */
    fun dispatchStop(fragment: UiFragment, onlyRecursive: Boolean) {
        val manager = primary as UiFragmentManager
        val owner = manager.host.owner
        val parent = manager.parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchStop(fragment, true)
        }
        for (callback in secondary as CopyOnWriteArrayList<*>) {
            if (callback == null) {
                throw NullPointerException()
            }
            Shared.fail()
            break
        }
    }

    fun dispatchViewCreated(fragment: UiFragment, onlyRecursive: Boolean) {
        val parent = (primary as UiFragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchViewCreated(fragment, true)
        }
        for (callback in secondary as CopyOnWriteArrayList<*>) {
            if (callback == null) {
                throw NullPointerException()
            }
            Shared.fail()
            break
        }
    }

    /**
     * Needs role 15. getIdentifier returns 0 when no string of that name exists in the stored
     * package, and that case maps to null rather than throwing. For example, an unknown name
     * yields 0 and so null, while a known one returns its text.
     */
    fun getStringByName(name: String?): String? {
        val packageName = primary as String?
        val resources: Resources = secondary as Resources
        val identifier: Int = resources.getIdentifier(name, "string", packageName)
        return if (identifier == 0) null else resources.getString(identifier)
    }

    /**
     * The builder lives in secondary, so repeated calls update the same notification. Only a call
     * with post set to true actually posts it.
     */
    fun showNotification(options: NotificationOptions, post: Boolean) {
        val icon = options.icon
        val iconName = icon.name
        val iconType = icon.type
        val iconContext = primary as Context
        // The icon is resolved by name and resource type inside the app's own package.
        var resourceIdentifier: Int = iconContext.resources.getIdentifier(iconName, iconType, iconContext.packageName)
        // A missing icon falls back to the app's ic_launcher mipmap. If that is missing too, the
        // id stays 0.
        if (resourceIdentifier == 0) {
            resourceIdentifier = iconContext.resources.getIdentifier("ic_launcher", "mipmap", iconContext.packageName)
        }
        val builder = secondary as NotificationBuilder
        builder.contentTitle = NotificationBuilder.limitLength(options.title)
        builder.notification.icon = resourceIdentifier
        builder.contentText = NotificationBuilder.limitLength(options.text)
        val launchContext = primary as Context
        // The launch intent makes tapping the notification open the app's launcher activity. When
        // the package has no launcher entry there is no content intent.
        val launchIntent = launchContext.packageManager.getLaunchIntentForPackage(launchContext.packageName)
        val pendingIntent: PendingIntent?
        if (launchIntent != null) {
            // Clearing the package leaves the component set by the package manager as the target.
            launchIntent.setPackage(null)
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
            // FLAG_UPDATE_CURRENT makes a repeat call update the existing PendingIntent rather
            // than create a new one.
            pendingIntent = PendingIntent.getActivity(launchContext, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } else {
            pendingIntent = null
        }
        builder.contentIntent = pendingIntent
        // The ongoing flag follows the options on every call, so a later call can switch it on or
        // off.
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, options.ongoing)
        secondary = builder
        val color = options.color
        // The color is only set when given, so on a reused builder a null color leaves the
        // previous color in place.
        if (color != null) {
            builder.color = color
            secondary = builder
        }
        // With post false, as from the constructor, the builder is only configured and nothing is
        // shown or cancelled.
        if (post) {
            val notifyContext = primary as Context
            val managerHelper = NotificationManagerHelper(notifyContext)
            val notification = builder.build()
            val extras = notification.extras
            // When the built notification asks for the side channel, it is queued to the
            // side-channel handler, any system notification with the same id is cancelled, and the
            // normal notify is skipped.
            if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
                // The fixed id 75415 is used for the queued task, the cancel and the notify alike,
                // so each post replaces the previous notification rather than adding another.
                val task = NotifyTask(notifyContext.packageName, 75415, notification)
                // The side channel is created at most once across all callers, inside the shared
                // lock, from the application context.
                synchronized(NotificationManagerHelper.lock) {
                    if (NotificationManagerHelper.sideChannel == null) {
                        NotificationManagerHelper.sideChannel = SideChannelManager(notifyContext.applicationContext)
                    }
                    NotificationManagerHelper.sideChannel!!.handler.obtainMessage(0, task).sendToTarget()
                }
                managerHelper.manager.cancel(null, 75415)
                return
            }
            // Posting under the same null tag and id updates the notification already shown.
            managerHelper.manager.notify(null, 75415, notification)
        }
    }

    override fun then(task: Task<Any?>): Any? {
        when (classType) {
            // Role 0: a failed upstream task is passed on as a failed task carrying the same
            // exception, since a failed Task always has one. On success the token from the
            // VerificationResult is required, and the task from submit is returned, so the chain
            // continues only once that request finishes.
            0 -> {
                val auth = secondary as FirebaseAuth
                val next: Task<*>
                if (!task.isSuccessful) {
                    val exception = task.exception
                    Preconditions.checkNotNull(exception)
                    next = Tasks.forException<Any?>(exception!!)
                } else {
                    val backend = auth.e
                    val target = primary as String?
                    val token = (task.result as VerificationResult).token
                    Preconditions.checkNotNull(token)
                    val tenantId = auth.k
                    next = backend.submit(com.google.android.gms.internal.firebase_auth_api.n_2(target, token, tenantId, 4))
                }
                return next
            }
            // Role 4 turns a configuration result into a reCAPTCHA client task. Every failure is
            // returned as a failed task rather than thrown, so callers see errors through the
            // Task.
            4 -> {
                val next: Task<RecaptchaTasksClient>
                if (!task.isSuccessful) {
                    val exception: Throwable? = task.exception
                    Preconditions.checkNotNull(exception)
                    val message = exception!!.message
                    Preconditions.checkNotNull(message)
                    // The upstream exception's message is wrapped in a RecaptchaConfigException so
                    // callers get one exception type for configuration failures.
                    next = Tasks.forException(RecaptchaConfigException(message))
                } else {
                    val result = task.result as p1_2
                    val siteKeyPath = result.a
                    // When the check on the path fails, the error message names the tenant or
                    // project held in primary.
                    if (b5_2.q0(siteKeyPath)) {
                        val message = MessageFormatter.concat(
                            "No Recaptcha Enterprise siteKey configured for tenant/project ",
                            primary as String?
                        )
                        next = Tasks.forException(RecaptchaConfigException(message))
                    } else {
                        val split = d9.u('/').w(siteKeyPath)
                        // The site key is the last segment of a four-part resource path.
                        val siteKey: String? = if (split.size != 4) null else split.get(3)
                        // Any split result other than four parts gives null, and TextUtils.isEmpty
                        // treats null as empty. So a three-part path fails here with the raw path
                        // in the message, while a four-part path with a non-empty last part goes
                        // on.
                        if (TextUtils.isEmpty(siteKey)) {
                            next = Tasks.forException(Exception("Invalid siteKey format " + siteKeyPath))
                        } else {
                            if (Log.isLoggable("RecaptchaHandler", Log.INFO)) {
                                Log.i("RecaptchaHandler", "Successfully obtained site key for tenant " + (primary as String?))
                            }
                            val clients = secondary as RecaptchaClients
                            val app = clients.app as AppInstance
                            // The app instance is checked before its application context is used
                            // to create the client.
                            app.checkNotDeleted()
                            val application = app.applicationContext as Application
                            next = Recaptcha.fetchTaskClient(application, siteKey!!)
                            val tenant = primary as String?
                            synchronized(clients.lock) {
                                clients.config = result
                                clients.clients.put(tenant, next)
                            }
                        }
                    }
                }
                return next
            }
            else -> {
                val client = primary as RpcClient
                val data = secondary as Bundle?
                var current: Task<*> = task
                if (task.isSuccessful) {
                    val result = task.result as Bundle?
                    if (result != null && result.containsKey("google.messenger")) {
                        current = client.send(data).onSuccessTask(ExecutorHolder.direct, MessengerContinuation.instance)
                    }
                }
                return current
            }
        }
    }

    override fun onFailure(exception: CredentialException) {
        // Each known exception subtype maps to its own error code, and any other
        // CredentialException, including a base instance, becomes UNKNOWN.
        val code = if (exception is CredentialCancelledException) CredentialErrorCode.CANCELED else if (exception is CredentialInterruptedException) CredentialErrorCode.INTERRUPTED else if (exception is ProviderConfigurationException) CredentialErrorCode.PROVIDER_CONFIGURATION_ISSUE else if (exception is UnsupportedCredentialException) CredentialErrorCode.UNSUPPORTED else if (exception is NoCredentialException) CredentialErrorCode.NO_CREDENTIAL else CredentialErrorCode.UNKNOWN
        // The failure goes back through the reply callback in primary, and the exception message
        // may be null.
        Replies.send(primary as ReplyCallback, CredentialError(code, exception.message, null))
    }

    override fun onComplete(task: Task<Any?>) {
        when (classType) {
            // Role 2 opens the identity-provider sign-in link. The else branch does the same for
            // the reCAPTCHA flow. task.result must be the Uri to open, and reading the result of a
            // failed task throws.
            2 -> {
                val activity = secondary as GenericIdpActivity
                val packageName = primary as String?
                val intent = Intent("android.intent.action.VIEW")
                // A VIEW intent with no data only checks that some activity can handle VIEW at
                // all.
                if (activity.packageManager.resolveActivity(intent, 0) != null) {
                    val list = activity.packageManager
                        .queryIntentServices(Intent("android.support.customtabs.action.CustomTabsService"), 0)
                    if (list != null && !list.isEmpty()) {
                        val tabs = TabsIntentBuilder(0).build()
                        Log.i("GenericIdpActivity", "Opening IDP Sign In link in a custom chrome tab.")
                        val result = task.result as Uri?
                        val tabsIntent = tabs.intent
                        tabsIntent.setData(result)
                        activity.startActivity(tabsIntent, tabs.startAnimationBundle)
                    } else {
                        val browserIntent = Intent("android.intent.action.VIEW", task.result as Uri?)
                        // This extra tells the browser which app sent the link, so repeated opens
                        // can reuse the same browser tab.
                        browserIntent.putExtra("com.android.browser.application_id", packageName)
                        Log.i("GenericIdpActivity", "Opening IDP Sign In link in a browser window.")
                        // NO_HISTORY keeps the browser page off the back stack, and NEW_TASK
                        // starts it in its own task.
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        activity.startActivity(browserIntent)
                    }
                } else {
                    // With no activity able to handle VIEW, nothing is launched; only an error is
                    // logged and the activity's q() is called.
                    Log.e("GenericIdpActivity", "Device cannot resolve intent for: android.intent.action.VIEW")
                    activity.q()
                }
            }
            else -> {
                val activity = secondary as RecaptchaActivity
                val packageName = primary as String?
                val intent = Intent("android.intent.action.VIEW")
                if (activity.packageManager.resolveActivity(intent, 0) != null) {
                    val list = activity.packageManager
                        .queryIntentServices(Intent("android.support.customtabs.action.CustomTabsService"), 0)
                    if (list != null && !list.isEmpty()) {
                        val tabs = TabsIntentBuilder(0).build()
                        val tabsIntent = tabs.intent
                        // Unlike the identity-provider branch, the reCAPTCHA custom tab also gets
                        // NO_HISTORY and NEW_TASK.
                        tabsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                        tabsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        tabsIntent.setData(task.result as Uri?)
                        activity.startActivity(tabsIntent, tabs.startAnimationBundle)
                    } else {
                        val browserIntent = Intent("android.intent.action.VIEW", task.result as Uri?)
                        browserIntent.putExtra("com.android.browser.application_id", packageName)
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        activity.startActivity(browserIntent)
                    }
                } else {
                    // Same fallback as above: log the error and call the activity's q() when no
                    // VIEW handler exists.
                    Log.e("RecaptchaActivity", "Device cannot resolve intent for: android.intent.action.VIEW")
                    activity.q()
                }
            }
        }
    }

    override fun onResult(response: CredentialResponse) {
        val callback = primary as ReplyCallback
        val credential = response.credential
        // Only a custom credential of the Google ID token type is parsed. Any other credential
        // gets an UNEXPECTED_CREDENTIAL_TYPE error reply.
        if (credential is CustomCredential && credential.type == "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL") {
            val shared: Shared = (secondary as CredentialPlugin).shared
            val data = credential.data
            val token: IdTokenCredential
            try {
                val id = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID")
                val idToken = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN")
                val displayName = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_DISPLAY_NAME")
                val familyName = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_FAMILY_NAME")
                val givenName = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_GIVEN_NAME")
                // From Android 13 the typed getParcelable is used through the helper. Older
                // releases use the untyped call.
                val pictureUri: Uri? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) BundleParcels.getProfilePictureUri(data)
                else data.getParcelable<Uri>("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI")
                val phoneNumber = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PHONE_NUMBER")
                // id and idToken are required: a missing one throws from the !! check, and that is
                // caught below. The name fields, picture and phone number may be null.
                token = IdTokenCredential(id!!, idToken!!, displayName, familyName, givenName, pictureUri, phoneNumber)
            } catch (e: Exception) {
                // Any parsing failure is rethrown as IdTokenParsingException, so no reply at all
                // goes to the callback on this path.
                throw IdTokenParsingException(e)
            }
            // The picture URI travels as a string, or null when absent.
            val picture = token.profilePictureUri?.toString()
            val user = GoogleIdUser(
                token.displayName,
                token.familyName,
                token.givenName,
                token.id,
                token.idToken,
                token.phoneNumber,
                picture
            )
            Replies.send(callback, GoogleIdSuccess(user))
            return
        }
        // The message embeds the credential's own toString so the unexpected type can be
        // identified.
        val message = "Unexpected credential type: " + credential
        Replies.send(callback, CredentialError(CredentialErrorCode.UNEXPECTED_CREDENTIAL_TYPE, message, null))
    }

    /**
     * A result of 0 runs the typeface delivery on the executor in secondary. Any other value is
     * handed with the callback to a separate runnable on the same executor, so the callback is
     * never invoked on the calling thread here.
     */
    fun onFontLoaded(typefaceResult: TypefaceResult) {
        val executor = secondary as com.google.android.gms.common.api.internal.v_2
        val callback = primary as TypefaceCallback
        val result = typefaceResult.result
        if (result == 0) {
            executor.execute(IndexedRunnable(callback, typefaceResult.typeface, 10, false))
            return
        }
        executor.execute(com.google.android.gms.common.api.internal.d0_2(callback, result))
    }

    /**
     * Needs role 16. The value from client.g() is the cache key, and -1 marks a missing entry. For
     * example, with the cache holding 200→0, a key of 150 returns 0 without a check and caches it,
     * while a key of 250 finds no larger key and calls checkAvailability.
     */
    fun resolveAvailability(context: Context, client: com.google.android.gms.common.internal.a_2): Int {
        Preconditions.checkNotNull(context)
        Preconditions.checkNotNull(client)
        val version: Int = client.g()
        val cache = primary as SparseIntArray
        val cached: Int = synchronized(cache) {
            cache.get(version, -1)
        }
        if (cached != -1) {
            return cached
        }
        val lockedCache = primary as SparseIntArray
        // The first lookup and this block take the lock separately, so two threads that both miss
        // can each compute and store a result. The later put replaces the earlier one.
        synchronized(lockedCache) {
            var result = 0
            var index = 0
            // A newer version already known to be available means this one is too.
            while (true) {
                if (index >= lockedCache.size()) {
                    result = -1
                    break
                }
                val key: Int = lockedCache.keyAt(index)
                if (key > version && lockedCache.get(key) == 0) {
                    break
                }
                index++
            }
            if (result == -1) {
                result = (secondary as ServicesAvailability).checkAvailability(context, version)
            }
            lockedCache.put(version, result)
            return result
        }
    }

    override suspend fun collect(flowCollector: StreamCollector<Any?>) {
        when (classType) {
            10 -> {
                // Runs the start action on a checked collector, then collects upstream.
                val checked = CheckedCollector(flowCollector, coroutineContext)
                try {
                    val action = primary as suspend (StreamCollector<Any?>) -> Unit
                    action(checked)
                } finally {
                    // The intercepted state is released even when the start action throws, before
                    // the exception propagates.
                    checked.releaseIntercepted()
                }
                (secondary as Stream<Any?>).collect(flowCollector)
            }
            // Role 11: each collect gets a fresh flag, so separate collections do not share match
            // state. The upstream is the handler in primary, and its items pass through the
            // FlagCollector with the MatchStep from secondary.
            11 -> {
                val flag = kotlin.jvm.internal.Ref.BooleanRef()
                (primary as DispatchHandler).collect(FlagCollector(flag, flowCollector, secondary as MatchStep))
            }
            else -> {
                // The default role wraps the downstream collector with the TransformStep from
                // secondary before collecting the upstream handler in primary.
                val guarded = GuardedCollector(secondary as TransformStep, flowCollector)
                try {
                    (primary as DispatchHandler).collect(guarded)
                } catch (abort: AbortCollectException) {
                    // Only swallow the abort raised by this collector.
                    if (abort.owner !== guarded) {
                        throw abort
                    }
                }
            }
        }
    }

    override fun toString(): String {
        // Only role 14 has a custom text. Every other role uses the default Object text.
        if (classType != 14) {
            return super.toString()
        }
        // Renders the owner's simple class name and the entries, for example "Foo{x=1, y=2}", or
        // "Foo{}" when appendPair was never called. secondary must be non-null, or the !! throws.
        val stringBuilder = StringBuilder(100)
        stringBuilder.append(secondary!!.javaClass.simpleName)
        stringBuilder.append('{')
        val entries = primary as ArrayList<*>
        val size: Int = entries.size
        for (index in 0 until size) {
            stringBuilder.append(entries.get(index) as String?)
            if (index < size - 1) {
                stringBuilder.append(", ")
            }
        }
        return stringBuilder.append('}').toString()
    }

    /**
     * Role 6 with an Animator: the animator is wrapped in a new AnimatorSet held in secondary, and
     * primary stays null.
     */
    constructor(animator: Animator) : this(6) {
        this.primary = null
        val set = AnimatorSet()
        this.secondary = set
        set.play(animator)
    }

    /**
     * Role 6 with a view Animation: the animation sits in primary and secondary is null, so the
     * null field tells the two kinds apart.
     */
    constructor(animation: Animation) : this(6) {
        this.primary = animation
        this.secondary = null
    }
}
