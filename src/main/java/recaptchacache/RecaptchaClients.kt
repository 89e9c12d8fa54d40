package recaptchacache

import appcore.AppInstance
import com.google.android.gms.internal.firebase_auth_api.p1_2
import com.google.android.gms.tasks.Task
import com.google.android.recaptcha.RecaptchaTasksClient

/** The reCAPTCHA clients of one app, one task per tenant, and the last config read. */
class RecaptchaClients(@JvmField val app: AppInstance) {
    @JvmField
    val lock = Any()

    @JvmField
    var config: p1_2? = null

    @JvmField
    val clients = HashMap<String?, Task<RecaptchaTasksClient>>()
}
