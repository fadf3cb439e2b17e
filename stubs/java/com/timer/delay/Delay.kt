// Stand-in for com.timer.delay, which is not served here. Written from its callers: a Long is a
// number of milliseconds after which the block runs on the main thread.
package com.timer.delay

import android.os.Handler
import android.os.Looper

/** Runs block on the main thread after this many milliseconds. */
fun Long.delay(block: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(block, this)
}

/** The same as delay: runs block on the main thread after this many milliseconds. */
fun Long.runDelayed(block: () -> Unit) = delay(block)
