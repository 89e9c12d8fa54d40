// Stand-in for the Firebase sign-in service: no server is reached. The backend answers each request with a
// completed task that carries the request it was sent, so a caller sees what was asked.
package com.google.firebase.auth

import com.google.android.gms.internal.firebase_auth_api.n_2
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/** k: the tenant id; e: the auth backend. */
class FirebaseAuth(@JvmField val k: String?) {
    @JvmField
    val e = AuthBackend()
}

class AuthBackend {
    fun submit(request: n_2): Task<n_2> = Tasks.forResult(request)
}
