/*
 * Robolectric tests for SDK pieces: TouchDispatcher's gestures on both device models, focus moving
 * through FocusHolder and FixPosFocusTracker, the MobileState flow, LED broadcasts, the
 * SpeechResult parcel and ignoreException. Touch tests call the dispatcher directly with a clock
 * of their own. They step the main looper by the same time, so gestures that are settled later
 * still get reported. Each recognised action is appended to actions as text.
 */
package com.priveto.mercury.android.sdk

import android.os.Parcel
import android.os.SystemClock
import android.provider.Settings
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import com.obrilio.mercury.ipc.speech.SpeechResult
import com.priveto.mercury.android.sdk.api.MobileState
import com.priveto.mercury.android.sdk.focus.reqFocus
import com.priveto.mercury.android.sdk.touch.TempleAction
import com.priveto.mercury.android.sdk.touch.TouchDispatcher
import com.priveto.mercury.android.sdk.ui.util.FixPosFocusTracker
import com.priveto.mercury.android.sdk.ui.util.FocusHolder
import com.priveto.mercury.android.sdk.ui.util.FocusInfo
import com.priveto.mercury.android.sdk.util.DeviceUtil
import com.priveto.mercury.android.sdk.util.LedBroadcastUtils
import com.priveto.mercury.android.sdk.util.ignoreException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SdkPartsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val actions = mutableListOf<String>()
    /**
     * Built on first use, which in the X3 test comes after the model is set.
     */
    private val dispatcher by lazy { TouchDispatcher(TouchDispatcher.Source.Activity) }
    private var time = SystemClock.uptimeMillis()

    /**
     * Continuous slides are recorded with their distance, so a slide of 40 reads Continuous40.0.
     */
    private fun event(action: Int, downTime: Long, at: Long, x: Float, y: Float = 0f) = dispatcher.onMotionEvent(
        MotionEvent.obtain(downTime, at, action, x, y, 0)) {
        actions += if (it is TempleAction.SlideContinuous) "Continuous${it.distance}" else it.toString()
    }

    /** A touch of [ms] from x = 0 to [dx], [dy]; then [gap] ms pass, with the main looper. */
    private fun touch(dx: Float, dy: Float = 0f, ms: Long = 50, gap: Long = 100) {
        val down = time
        event(MotionEvent.ACTION_DOWN, down, down, 0f)
        event(MotionEvent.ACTION_MOVE, down, down + ms, dx, dy)
        event(MotionEvent.ACTION_UP, down, down + ms, dx, dy)
        // Clock and looper advance together by ms + gap, which is 150 ms for a default touch.
        time += ms + gap
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms + gap))
    }

    @Test
    fun tapsPressesAndSlidesAreRecognisedOnTheX2() {
        // A tap followed by 400 ms gives Click, and two taps 100 ms apart give DoubleClick. Three
        // taps give TripleClick, and a 600 ms hold gives LongClick. On this model a 100-unit move
        // along x is SlideBackward.
        touch(0f, gap = 400); touch(0f); touch(0f, gap = 400); repeat(3) { touch(0f) }
        touch(0f, ms = 600); touch(0f, 100f); touch(0f, -100f); touch(100f); touch(100f)
        assertEquals(listOf("Click", "DoubleClick", "TripleClick", "LongClick", "SlideDownwards",
            "SlideUpwards", "SlideBackward", "SlideBackward"), actions)
    }

    @Test
    fun theX3ReadsTheAxisTheOtherWayAndReportsSlowSlidesAndKeys() {
        ShadowBuild.setModel("ARGF20")
        assertTrue(DeviceUtil.isX3Device())
        // On the X3 the same 100-unit x move gives SlideForward.
        touch(100f)
        val down = time
        event(MotionEvent.ACTION_DOWN, down, down, 0f)
        // Continuous distances are the change since the last move: first 40, then 30 - 40 = -10.
        // The up adds nothing.
        event(MotionEvent.ACTION_MOVE, down, down + 600, 40f)
        event(MotionEvent.ACTION_MOVE, down, down + 700, 30f)
        event(MotionEvent.ACTION_UP, down, down + 800, 30f)
        // On the X3, releasing DPAD_LEFT reports SlideBackward.
        dispatcher.onKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT)) { actions += it.toString() }
        assertEquals(listOf("SlideForward", "Continuous40.0", "Continuous-10.0", "SlideBackward"), actions)
    }

    @Test
    fun focusMovesAlongTheTargetsLoopsOnlyWhereAskedAndDragsByStep() {
        val changes = mutableListOf<String>()
        val views = List(3) { View(app) }
        val holder = FocusHolder(true)
        holder.addFocusTarget(*Array(3) { i ->
            FocusInfo(views[i], { changes += "action$i" }, { focus -> changes += "$i=$focus" })
        })
        // Target 2 gains focus, and next() from the last target wraps to the first.
        holder.currentFocus(views[2])
        holder.next()
        assertEquals(listOf("2=true", "2=false", "0=true"), changes)
        val tracker = FixPosFocusTracker(holder, shouldLoop = false, dragStep = 50)
        // Until tracker.focusObj has focus, the tracker passes the Click to no target, so nothing
        // is added.
        tracker.handleFocusTargetEvent(TempleAction.Click())
        assertEquals(3, changes.size)
        tracker.focusObj.reqFocus()
        holder.previous()
        // The list must end with focus on target 2 and its action run. At a step of 50, a drag of
        // 120 covers two whole steps.
        tracker.handleFocusTargetEvent(TempleAction.SlideContinuous(120f))
        tracker.handleFocusTargetEvent(TempleAction.Click())
        assertEquals(listOf("0=true", "0=false", "1=true", "1=false", "2=true", "action2"), changes.drop(3))
    }

    @Test
    fun mobileStateEmitsTheSettingAndItsChange() = runBlocking {
        assertEquals(false, MobileState.isMobileConnected().first())
        Settings.Global.putInt(app.contentResolver, "ble_connect_state", 1)
        val states = mutableListOf<Boolean>()
        val job = launch { MobileState.isMobileConnected().take(2).toList(states) }
        // The launched collector runs only when this coroutine yields. This loop makes sure the
        // first value, true, is in before the setting changes back to 0.
        while (states.isEmpty()) kotlinx.coroutines.yield()
        Settings.Global.putInt(app.contentResolver, "ble_connect_state", 0)
        app.contentResolver.notifyChange(android.net.Uri.parse(
            "content://com.obrilio.mercury.launcher.InteractProvider/mobileConnectState"), null)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        job.join()
        assertEquals(listOf(true, false), states)
    }

    @Test
    fun ledEventsSpeechResultsAndIgnoredExceptions() {
        LedBroadcastUtils.notifyCapture(app)
        LedBroadcastUtils.notifyRecordingStart(app)
        LedBroadcastUtils.notifyRecordingEnd(app)
        val sent = shadowOf(app).broadcastIntents
        // Each LED call sends one CAMERA_LIGHTS broadcast, in call order, with event 1, 2 or 3; a
        // missing extra would read 0.
        assertEquals(listOf(1, 2, 3), sent.map { it.getIntExtra("android.intent.extra.CAMERA_EVENT", 0) })
        assertTrue(sent.all { it.action == "android.intent.action.CAMERA_LIGHTS" })

        val parcel = Parcel.obtain()
        SpeechResult("open camera").apply { eventType = 2; arg1 = 3; arg2 = 4; info = "i" }.writeToParcel(parcel, 0)
        // The parcel is rewound before reading, and the read must give back every field written.
        parcel.setDataPosition(0)
        val read = SpeechResult.CREATOR.createFromParcel(parcel)
        assertEquals(listOf("open camera", 2, 3, 4, "i"), listOf(read.nlpResult, read.eventType, read.arg1, read.arg2, read.info))

        assertFalse(DeviceUtil.isX3Device())
        // ignoreException returns the fallback when the block throws, and logs the exception as an
        // error with its message.
        assertEquals("fallback", ignoreException("fallback") { throw IllegalStateException("boom") })
        assertTrue(ShadowLog.getLogs().any { it.type == android.util.Log.ERROR && it.msg == "boom" })
    }
}
