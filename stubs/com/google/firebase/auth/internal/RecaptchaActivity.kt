// Stand-in for the sign-in service's reCAPTCHA activity: only q(), which finishes it.
package com.google.firebase.auth.internal

import android.app.Activity

class RecaptchaActivity : Activity() {
    fun q() {
        finish()
    }
}
