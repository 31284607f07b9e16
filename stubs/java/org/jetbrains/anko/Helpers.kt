// Stand-in for Anko's Context.runOnUiThread (org.jetbrains.anko): runs a block on the main thread.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Runs [f] at once when called on the main thread, otherwise posts it to the main looper.
 */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        f()
    } else {
        Handler(Looper.getMainLooper()).post { f() }
    }
}
