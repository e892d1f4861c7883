/*
 * Robolectric tests for ScreenShareActivity against a signalling server and a phone sender from
 * the stubs package, both made per test instance and closed after each test. The phone has joined
 * room-9 before the activity starts with that room id, and connect() then waits until the right
 * half's video overlay is hidden. Answers, candidates and control actions are read from the
 * phone's queues with a 5-second limit.
 */
package com.aldator.screenreceive

import android.content.Intent
import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.PhoneSender
import stubs.StubServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ScreenShareActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Fields initialise top to bottom, so the server is running before the phone is created.
     */
    private val server = StubServer().start()
    private val phone = PhoneSender("room-9").awaitJoined()

    @After
    fun stop() {
        phone.close()
        server.close()
    }

    /**
     * Kept as a field so the double-click test can drive the same activity through pause, stop and
     * destroy.
     */
    private val controller = Robolectric.buildActivity(ScreenShareActivity::class.java,
        Intent(app, ScreenShareActivity::class.java).putExtra("extra_room_id", "room-9"))

    private fun connect(): ScreenShareActivity {
        val activity = controller.setup().get()
        idleUntil { activity.mBindingPair.right.videoOverlay.visibility == View.GONE }
        return activity
    }

    @Test
    fun theAppAnswersConnectsAndShowsThePhonesVideoOnBothHalves() {
        val activity = connect()
        // poll returns null after 5 s without a message, and the !! then fails the test.
        assertTrue(phone.answers.poll(5, TimeUnit.SECONDS)!!.contains("a=recvonly"))
        assertTrue(phone.candidates.poll(5, TimeUnit.SECONDS)!!.contains("typ host"))
        assertEquals(app.getString(R.string.status_connected), activity.mBindingPair.left.statusText.text.toString())
        assertEquals(View.GONE, activity.mBindingPair.left.videoOverlay.visibility)
        assertEquals(1, activity.mBindingPair.right.remoteView.framesRendered)
        assertEquals(0.07f, activity.window.attributes.screenBrightness)
        // The status line must be hidden once 2100 ms of looper time have passed.
        idle(2100)
        assertEquals(View.GONE, activity.mBindingPair.right.statusText.visibility)
        idleUntil { server.postedIds.contains("room-9") }
    }

    @Test
    fun eachSlideReachesThePhoneAsItsControlAction() {
        val activity = connect()
        activity.swipe(0f, -200f)
        activity.swipe(0f, 200f)
        activity.swipe(-200f, 0f) // forward on this device (not an X3)
        activity.swipe(200f, 0f)
        // Up, down, left and right slides must arrive in that order as slide_up, slide_down,
        // slide_left and slide_right.
        val actions = List(4) { phone.controlActions.poll(5, TimeUnit.SECONDS) }
        assertEquals(listOf("slide_up", "slide_down", "slide_left", "slide_right"), actions)
    }

    @Test
    fun thePhoneLeavingShowsTheToastAndClosesAfterTwoSeconds() {
        val activity = connect()
        phone.leave()
        idleUntil { activity.mBindingPair.left.videoOverlay.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.status_sender_disconnected), ShadowToast.getLatestToast().view
            .findViewById<android.widget.TextView>(com.priveto.mercury.android.sdk.R.id.tv_toast).text.toString())
        // The close must come after 1500 ms and by 2100 ms of looper time from the overlay's
        // return.
        idle(1500)
        assertTrue(!activity.isFinishing)
        idle(600)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aDoubleClickLeavesAndClosesTheSignaling() {
        val activity = connect()
        activity.tap(2)
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
        assertTrue(phone.peerLeft.await(5, TimeUnit.SECONDS))
    }

    @Test
    fun aBlankRoomIdShowsMissingPhoneIdAndCloses() {
        // A room id of only a space counts as missing, and the activity finishes at once.
        val activity = Robolectric.buildActivity(ScreenShareActivity::class.java,
            Intent(app, ScreenShareActivity::class.java).putExtra("extra_room_id", " ")).setup().get()
        assertTrue(activity.isFinishing)
        assertEquals(app.getString(R.string.missing_phone_id), ShadowToast.getLatestToast().view
            .findViewById<android.widget.TextView>(com.priveto.mercury.android.sdk.R.id.tv_toast).text.toString())
    }
}
