// Stand-in for the sign-in service's IDP activity: only q(), which finishes it.
package com.google.firebase.auth.internal

import android.app.Activity

class GenericIdpActivity : Activity() {
    fun q() {
        finish()
    }
}
