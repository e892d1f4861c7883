/*
 * Receives a screen share over WebRTC for the room id passed in the intent, rendering into the
 * remote views of both the left and right bindings. The signaling client delivers the sender's
 * offer to the manager on the UI thread, and the manager answers through that same client. ICE
 * candidates pass both ways between the manager and the client. Video stays behind an overlay
 * until both a CONNECTED state and a first rendered frame have been seen. Temple swipe gestures
 * are sent over signaling as control actions while the activity is resumed, and onDestroy raises a
 * flag so late callbacks stop touching the UI.
 */
package com.aldator.screenreceive

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.priveto.mercury.android.sdk.touch.TempleAction
import com.priveto.mercury.android.sdk.ui.activity.BaseMirrorActivity
import com.priveto.mercury.android.sdk.ui.toast.FToast
import com.priveto.mercury.android.sdk.ui.util.FixPosFocusTracker
import com.aldator.screenreceive.databinding.ScreenShareActivityBinding
import kotlinx.coroutines.launch
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription
import org.webrtc.SurfaceViewRenderer

class ScreenShareActivity : BaseMirrorActivity<ScreenShareActivityBinding>() {

    companion object {
        private const val TAG = "ScreenShareActivity"
        private const val SIGNALING_SERVER = "signal.example"
        const val EXTRA_ROOM_ID = "extra_room_id"
    }
    var fixPosFocusTracker: FixPosFocusTracker? = null
    private var webRTCManager: ReceiverWebRTCManager? = null
    private var signalingClient: SignalingClient? = null
    private lateinit var remoteView: SurfaceViewRenderer
    private lateinit var statusText: TextView
    /**
     * Set first in onDestroy and checked by callbacks from other threads and by delayed posts, so
     * none of them updates views or calls finish after teardown.
     */
    private var isDestroyed = false
    /**
     * The overlay is removed only when this and isFirstFrameReady are both true; hideVideoSurfaces
     * clears both.
     */
    private var isConnected = false
    private var isFirstFrameReady = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both calls run before the room id is checked, so the start post is sent even when the id
        // is missing or blank.
        initEvent()
        logStart()
        // 0.07 is 7% of full brightness; setWindowBrightness clamps the value to 0..1.
        setWindowBrightness(0.07f)
        val roomId = intent.getStringExtra(EXTRA_ROOM_ID)
        // A null or blank id (for example "  ") ends the activity before any WebRTC or signaling
        // object exists; onDestroy copes because it only uses those fields through ?.
        if (roomId.isNullOrBlank()) {
            FToast.show(R.string.missing_phone_id)
            finish()
            return
        }

        Log.d(TAG, "Starting screen share for room: $roomId")

        // Initialize views
        remoteView = findViewById(R.id.remoteView)
        statusText = findViewById(R.id.statusText)

        mBindingPair.setLeft {
            updateStatus(getString(R.string.status_initializing))
        }

        // Initialize WebRTC manager
        webRTCManager = ReceiverWebRTCManager(
            context = applicationContext,
            mBindingPair.left.remoteView,
            mBindingPair.right.remoteView,
        ).apply {
            // The state callback may arrive off the main thread, so it is posted to the UI thread
            // before views change.
            setOnConnectionStateChanged { state ->
                if (!isDestroyed) {
                    runOnUiThread { handleConnectionStateChange(state) }
                }
            }
            setOnFirstFrameRendered {
                if (!isDestroyed) {
                    runOnUiThread {
                        isFirstFrameReady = true
                        revealVideoIfReady()
                    }
                }
            }
        }

        // Initialize WebRTC
        webRTCManager?.initPeerConnectionFactory()
        // The factory must be initialised before the peer connection is created from it.
        webRTCManager?.createPeerConnection()

        updateStatus(getString(R.string.status_connecting_phone))

        // Initialize signaling client
        signalingClient = SignalingClient(
            serverUrl = "wss://$SIGNALING_SERVER/ws/",
            roomId = roomId,
            listener = object : SignalingClient.Listener {
                override fun onOffer(offer: SessionDescription) {
                    if (isDestroyed) return
                    Log.d(TAG, "Offer received, handling on UI thread")
                    // The client is read inside the posted block; if it has been cleared by then,
                    // the offer is dropped.
                    runOnUiThread {
                        updateStatus(getString(R.string.status_offer_received))
                        signalingClient?.let { client ->
                            webRTCManager?.handleRemoteOffer(offer, client)
                        }
                    }
                }

                // This side only answers offers, so an incoming answer is logged and ignored.
                override fun onAnswer(answer: SessionDescription) {
                    Log.w(TAG, "Unexpected answer received (receiver side)")
                }

                override fun onIceCandidate(candidate: IceCandidate) {
                    if (isDestroyed) return
                    Log.d(TAG, "Remote ICE candidate received")
                    // Not posted to the UI thread; the candidate goes straight to the manager on
                    // the calling thread.
                    webRTCManager?.addRemoteIceCandidate(candidate)
                }

                override fun onPeerDisconnected() {
                    if (isDestroyed) return
                    runOnUiThread {
                        hideVideoSurfaces()
                        updateStatus(getString(R.string.status_sender_disconnected))
                        FToast.show(getString(R.string.status_sender_disconnected))
                        // Close after a pause
                        statusText.postDelayed({
                            // isDestroyed is checked again because the activity may have been torn
                            // down during the 2000 ms wait.
                            if (!isDestroyed) finish()
                        }, 2000)
                    }
                }
            }
        )

        // Set up ICE candidate forwarding
        webRTCManager?.setOnLocalIceCandidate { candidate ->
            signalingClient?.sendIceCandidate(candidate)
        }
    }

    fun setWindowBrightness(value: Float) {
        val params = window.attributes
        // Clamped, for example 1.5 becomes 1.0 and -0.2 becomes 0.0.
        params.screenBrightness = value.coerceIn(0f, 1f)
        window.attributes = params
    }

    fun resetToSystemBrightness() {
        val params = window.attributes
        // BRIGHTNESS_OVERRIDE_NONE drops the window override so the system brightness applies
        // again.
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        window.attributes = params
    }

    /**
     * Both flags are reset, so after a reconnect the video stays covered until a fresh CONNECTED
     * state and a fresh first frame arrive.
     */
    private fun hideVideoSurfaces() {
        isConnected = false
        isFirstFrameReady = false
        webRTCManager?.detachVideoSinks()
        mBindingPair.updateView { videoOverlay.visibility = View.VISIBLE }
    }

    private fun revealVideoIfReady() {
        // Example: CONNECTED arrives first, so isConnected is true but no frame has been drawn and
        // the overlay stays. The later first-frame callback sets its flag, calls this again, and
        // the overlay goes.
        if (isConnected && isFirstFrameReady) {
            mBindingPair.updateView { videoOverlay.visibility = View.GONE }
        }
    }

    private fun handleConnectionStateChange(state: PeerConnection.PeerConnectionState) {
        Log.d(TAG, "Connection state changed: $state")

        // NEW and any other unlisted state fall through to else and change nothing.
        when (state) {
            PeerConnection.PeerConnectionState.CONNECTED -> {
                isConnected = true
                revealVideoIfReady()
                // hide = true schedules the label's removal 2000 ms later.
                updateStatus(getString(R.string.status_connected), hide = true)
            }
            PeerConnection.PeerConnectionState.CONNECTING -> {
                updateStatus(getString(R.string.status_connecting))
            }
            PeerConnection.PeerConnectionState.DISCONNECTED -> {
                hideVideoSurfaces()
                updateStatus(getString(R.string.status_reconnecting))
            }
            PeerConnection.PeerConnectionState.FAILED -> {
                hideVideoSurfaces()
                updateStatus(getString(R.string.status_connection_failed))
                FToast.show(getString(R.string.expanded_status_connection_failed))
            }
            PeerConnection.PeerConnectionState.CLOSED -> {
                hideVideoSurfaces()
                updateStatus(getString(R.string.status_connection_closed))
            }
            else -> {}
        }
    }

    private fun updateStatus(message: String, hide: Boolean = false) {
        Log.d(TAG, "Status: $message")
        mBindingPair.updateView {
            statusText.text = message
            statusText.visibility = View.VISIBLE
        }
        // Only a hide request schedules removal. The label is hidden 2000 ms later, unless the
        // activity is destroyed or a newer status is shown by then.
        if (hide) {
            statusText.postDelayed({
                // Any later updateStatus call replaces the text, so a stale hide request finds a
                // different message and leaves the newer status visible.
                if (!isDestroyed && statusText.text.toString() == message) {
                    mBindingPair.updateView { statusText.visibility = View.GONE }
                }
            }, 2000)
        }
    }

    override fun onDestroy() {
        // Set before super and teardown so callbacks that arrive during teardown bail out.
        isDestroyed = true
        Log.d(TAG, "Activity destroying")
        super.onDestroy()
        // The fields are nulled after stop and close, so later ?. calls on them do nothing.
        webRTCManager?.stop()
        webRTCManager = null
        signalingClient?.close()
        signalingClient = null
    }

    private fun initEvent() {
        lifecycleScope.launch {
            // Collection is cancelled when the activity leaves RESUMED and restarts on resume, so
            // gestures are not sent while it is in the background.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                templeActionViewModel.state.collect {
                    Log.i(TAG, "action = $it")
                    when(it) {
                        is TempleAction.SlideUpwards -> {
                            // Upward and downward swipes map to slide_up and slide_down. Forward
                            // maps to slide_left and backward to slide_right.
                            signalingClient?.sendControlAction("slide_up")
                            // Setting consumed marks the action as handled by this screen.
                            it.consumed = true
                            return@collect
                        }
                        is TempleAction.SlideDownwards -> {
                            signalingClient?.sendControlAction("slide_down")
                            it.consumed = true
                            return@collect
                        }
                        is TempleAction.SlideForward -> {
                            signalingClient?.sendControlAction("slide_left")
                            it.consumed = true
                            return@collect
                        }
                        is TempleAction.SlideBackward -> {
                            signalingClient?.sendControlAction("slide_right")
                            it.consumed = true
                            return@collect
                        }
                        is TempleAction.SlideContinuous -> {

                        }
                        is TempleAction.Click -> {

                        }
                        is TempleAction.DoubleClick -> {
                            // A double click ends the screen share; this action is not marked
                            // consumed.
                            finish()
                        }
                        is TempleAction.TripleClick -> {

                        }
                        is TempleAction.LongClick -> {

                        }
                        else -> {
                            // Every other action is passed to the focus tracker, which does
                            // nothing while the field is null.
                            fixPosFocusTracker?.handleFocusTargetEvent(it)
                        }
                    }
                }
            }
        }
    }

    private fun logStart() {
        lifecycleScope.launch {
            // Runs in lifecycleScope, so it is cancelled with the activity. The id read here can
            // be null, because this runs before onCreate checks it.
            NetworkClient.postClientId(
                "https://stats.example/ar/x3_phone_mirror_start",
                intent.getStringExtra(EXTRA_ROOM_ID))
        }
    }

}
