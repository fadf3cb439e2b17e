// Stand-in for Anko's Context helpers (runOnUiThread, windowManager). Anko is not served here, so
// this is written from the app's callers (the services and ScreenUtils).
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.WindowManager

/** Queues f on the main looper; it runs with this context as its receiver. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    // Always posts, even on the main thread, where Anko runs f at once.
    Handler(Looper.getMainLooper()).post { f() }
}

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager
