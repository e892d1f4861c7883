/*
 * Follows one touch from down to up with the down point, down time and last x. Taps are counted
 * and held on a main-looper timer, so a double or triple tap can still complete. Any other
 * gesture, or the timer running out, first hands on the held count as Click or DoubleClick. A
 * third tap is sent at once as TripleClick. Keys on the D-pad take the same paths on key up.
 */
package com.priveto.mercury.android.sdk.touch

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import com.priveto.mercury.android.sdk.MercurySDK
import com.priveto.mercury.android.sdk.util.FLogger
import kotlin.math.abs

/**
 * Gesture recognition for the X3's temple pad: taps counted within a time window (single, double,
 * triple), a long press, slides by axis and sign, and a slow slide that keeps moving reported as
 * continuous with its distance; the temple's D-pad keys map to the same actions.
 */
open class TouchDispatcherX3(source: TouchDispatcher.Source) : ITouchDispatcher {

    companion object {
        private const val TAG = "TouchDispatcherX3"
        /** A finger that moves no further than this is a tap. */
        const val TAP_SLOP_PX = 20f
        /** The next tap must start within this time after the last one ended. */
        const val MULTI_TAP_WINDOW_MS = 300L
        /**
         * A press held this long or longer, down to up, is a LongClick. It is judged on release,
         * with no timer, so it is reported only when the finger lifts.
         */
        const val LONG_PRESS_MS = 500L
        /** A slide still moving after this time is continuous. */
        const val CONTINUOUS_SLIDE_MS = 500L
    }

    /** +1: the pad's x grows toward the front of the glasses. */
    protected open val forwardSignX = 1

    /**
     * On the main looper, so held taps are flushed on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * AudioManager sound-effect types played on each Click; see toggleClickSoundEffect.
     */
    private val clickSoundTypes = mutableSetOf<Int>()
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    /**
     * Down time in the event's uptime clock, compared with later eventTime values.
     */
    private var downTime = 0L
    /**
     * Once true, the touch ends with no final action on ACTION_UP.
     */
    private var continuous = false
    /**
     * Taps held and not yet sent: 0, 1 or 2. It is reset to 0 whenever they are handed on.
     */
    private var tapCount = 0
    private var lastTapUpTime = 0L
    /**
     * The timer that will flush the held taps, if one is waiting.
     */
    private var pendingTaps: Runnable? = null

    init {
        FLogger.d(TAG, "source = $source")
    }

    override fun onMotionEvent(event: MotionEvent, callback: CommonTouchCallback?) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                lastX = event.x
                downTime = event.eventTime
                continuous = false
                // held taps wait for this gesture: it may be one more tap
                pendingTaps?.let { handler.removeCallbacks(it) }
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - downX
                // A horizontal move that goes on long enough turns continuous. Example: down at t
                // = 1000 and at (0, 0), a move at t = 1500 to (30, 10) qualifies. A move at t =
                // 1400 does not, and neither does one to (15, 40).
                if (!continuous && event.eventTime - downTime >= CONTINUOUS_SLIDE_MS &&
                    abs(dx) > TAP_SLOP_PX && abs(dx) >= abs(event.y - downY)) {
                    // Held taps from before this slide are sent first, so they keep their order
                    // ahead of the slide.
                    flushTaps(callback)
                    continuous = true
                }
                // Reports the x change since the last reported event. Example: x 100 → 130 with
                // forwardSignX 1 gives distance 30; on the X2 it gives -30.
                if (continuous && event.x != lastX) {
                    emit(TempleAction.SlideContinuous((event.x - lastX) * forwardSignX), callback)
                    lastX = event.x
                }
            }
            MotionEvent.ACTION_UP -> {
                // The slide's steps were already reported one by one.
                if (continuous) return
                val dx = event.x - downX
                val dy = event.y - downY
                when {
                    // Both axes within 20 px make a tap, whatever its length; onTap decides
                    // between tap and long press.
                    abs(dx) <= TAP_SLOP_PX && abs(dy) <= TAP_SLOP_PX ->
                        onTap(downTime, event.eventTime, callback)
                    // A slide that is at least as wide as it is tall is horizontal; a tie counts
                    // as horizontal.
                    abs(dx) >= abs(dy) -> emitAfterHeldTaps(
                        if (dx * forwardSignX > 0) TempleAction.SlideForward() else TempleAction.SlideBackward(),
                        callback
                    )
                    else -> emitAfterHeldTaps(
                        if (dy < 0) TempleAction.SlideUpwards() else TempleAction.SlideDownwards(),
                        callback
                    )
                }
            }
            // A cancelled touch ends any continuous slide and sends the held taps at once rather
            // than waiting.
            MotionEvent.ACTION_CANCEL -> {
                continuous = false
                flushTaps(callback)
            }
        }
    }

    override fun onKeyEvent(event: KeyEvent, callback: CommonTouchCallback?) {
        // Only key releases act, so a held key reports once, on release.
        if (event.action != KeyEvent.ACTION_UP) return
        val forwardKey = if (forwardSignX > 0) KeyEvent.KEYCODE_DPAD_RIGHT else KeyEvent.KEYCODE_DPAD_LEFT
        when (event.keyCode) {
            // The key's own down time is used, so holding center or enter for 500 ms or more gives
            // a LongClick.
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER ->
                onTap(event.downTime, event.eventTime, callback)
            KeyEvent.KEYCODE_DPAD_UP -> emitAfterHeldTaps(TempleAction.SlideUpwards(), callback)
            KeyEvent.KEYCODE_DPAD_DOWN -> emitAfterHeldTaps(TempleAction.SlideDownwards(), callback)
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> emitAfterHeldTaps(
                if (event.keyCode == forwardKey) TempleAction.SlideForward() else TempleAction.SlideBackward(),
                callback
            )
        }
    }

    override fun toggleClickSoundEffect(type: Int, enable: Boolean) {
        if (enable) clickSoundTypes.add(type) else clickSoundTypes.remove(type)
    }

    private fun onTap(tapDownTime: Long, tapUpTime: Long, callback: CommonTouchCallback?) {
        // A long press sends any held taps first and is never counted as a tap.
        if (tapUpTime - tapDownTime >= LONG_PRESS_MS) {
            emitAfterHeldTaps(TempleAction.LongClick(), callback)
            return
        }
        // A tap that starts more than 300 ms after the previous one ended closes the earlier run
        // first. Example: a single held tap is sent as Click, and this tap starts a new count.
        if (tapCount > 0 && tapDownTime - lastTapUpTime > MULTI_TAP_WINDOW_MS) flushTaps(callback)
        tapCount++
        lastTapUpTime = tapUpTime
        // The third tap needs no wait, since nothing longer than a triple is counted.
        if (tapCount == 3) {
            tapCount = 0
            emit(TempleAction.TripleClick(), callback)
            return
        }
        // Flushes after 300 ms with no new touch. ACTION_DOWN and flushTaps remove it, so only the
        // latest timer is ever waiting.
        val pending = Runnable { flushTaps(callback) }
        pendingTaps = pending
        handler.postDelayed(pending, MULTI_TAP_WINDOW_MS)
    }

    /** Any gesture other than a tap first hands on the taps that are held. */
    private fun emitAfterHeldTaps(action: TempleAction, callback: CommonTouchCallback?) {
        flushTaps(callback)
        emit(action, callback)
    }

    /**
     * Removes the waiting timer first, so the same taps are never flushed twice. A count of 0
     * sends nothing.
     */
    private fun flushTaps(callback: CommonTouchCallback?) {
        pendingTaps?.let { handler.removeCallbacks(it) }
        pendingTaps = null
        val count = tapCount
        tapCount = 0
        when (count) {
            1 -> emit(TempleAction.Click(), callback)
            2 -> emit(TempleAction.DoubleClick(), callback)
        }
    }

    private fun emit(action: TempleAction, callback: CommonTouchCallback?) {
        // Only a single Click plays the enabled sound effects, and it needs MercurySDK to be
        // initialised.
        if (action is TempleAction.Click && clickSoundTypes.isNotEmpty()) {
            val audio = MercurySDK.mApplication.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            clickSoundTypes.forEach { audio.playSoundEffect(it) }
        }
        callback?.onTempleAction(action)
    }
}
