// Stand-in for the reCAPTCHA service: no server is reached; a client is made for the site key it is given.
package com.google.android.recaptcha

import android.app.Application
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class RecaptchaTasksClient(val siteKey: String)

object Recaptcha {
    @JvmStatic
    fun fetchTaskClient(application: Application, siteKey: String): Task<RecaptchaTasksClient> =
        Tasks.forResult(RecaptchaTasksClient(siteKey))
}
