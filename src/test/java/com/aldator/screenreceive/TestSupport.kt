/*
 * Helpers that feed touches and keys to an activity and advance Robolectric's main looper, so
 * tests can wait for posted and background work.
 */
package com.aldator.screenreceive

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper for [ms] of clock time, in steps, so other threads' posts are taken too. */
fun idle(ms: Long = 500) {
    // Runs ms / 50 whole steps, so idle(120) covers 100 ms and anything under 50 ms does nothing.
    // The 5 ms real sleep gives other threads time to post.
    repeat((ms / 50).toInt()) {
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }
}

/** Runs the main looper until [done], for at most 10 s of wall time. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) idle(50)
    // done() is asked once more, so a wait that ends at the limit still passes; otherwise it
    // throws IllegalStateException.
    check(done()) { "timed out" }
}

/** A finger on the temple pad from (0, 0) to (dx, dy) in [ms], then lifted. */
fun Activity.swipe(dx: Float, dy: Float, ms: Long = 100) {
    val t = SystemClock.uptimeMillis()
    dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
    dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_MOVE, 100f + dx, 100f + dy, 0))
    dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 100f + dx, 100f + dy, 0))
    idle(100)
}

/** [count] taps in a row, then the wait that ends the tap sequence. */
fun Activity.tap(count: Int = 1) {
    // Each tap is a 50 ms touch with no movement.
    repeat(count) { swipe(0f, 0f, 50) }
    idle(400)
}

fun Activity.key(keyCode: Int) {
    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
    idle(400)
}

fun View.backgroundColor() = (background as? ColorDrawable)?.color
