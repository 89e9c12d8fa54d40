// Stand-ins for Google Play services' internal executor and failure runnable of font loading.
package com.google.android.gms.common.api.internal

import android.os.Handler
import java.util.concurrent.Executor
import typefaces.TypefaceCallback

/** Runs its tasks on the handler's looper. */
class v_2(private val handler: Handler) : Executor {
    override fun execute(command: Runnable) {
        handler.post(command)
    }
}

/** Hands the failure code to the callback. */
class d0_2(private val callback: TypefaceCallback, private val code: Int) : Runnable {
    override fun run() {
        callback.onTypefaceRequestFailed(code)
    }
}
