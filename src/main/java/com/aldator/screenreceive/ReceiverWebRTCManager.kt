/*
 * Receives the phone's screen over WebRTC and draws it on two SurfaceViewRenderers that share one
 * EGL context. Callers set the callbacks, then call initPeerConnectionFactory, then
 * createPeerConnection. Next come handleRemoteOffer and addRemoteIceCandidate as signaling
 * delivers them, and stop at the end. Remote candidates are queued until the offer is set; the
 * queue and its flag share one lock, because candidates can arrive from another thread. The video
 * reaches the renderers once the remote track exists, either on onTrack or on CONNECTED.
 * detachVideoSinks undoes this until the next of those events.
 */
package com.aldator.screenreceive

import android.content.Context
import android.util.Log
import org.webrtc.DataChannel
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RendererCommon
import org.webrtc.RtpTransceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The receiving side of the screen share: answers the phone's offer, trades ICE candidates and
 * shows the phone's video on both renderers (one per eye).
 */
class ReceiverWebRTCManager(
    private val context: Context,
    private val leftRenderer: SurfaceViewRenderer,
    private val rightRenderer: SurfaceViewRenderer,
) {
    companion object {
        private const val TAG = "ReceiverWebRTCManager"
    }

    /**
     * One EGL context shared by the decoder factory and both renderers; it is released last, in
     * stop.
     */
    private val eglBase: EglBase = EglBase.create()
    private var factory: PeerConnectionFactory? = null
    private var peerConnection: PeerConnection? = null
    private var remoteVideoTrack: VideoTrack? = null
    /**
     * Keeps the track from getting each renderer as a sink twice when onTrack and CONNECTED both
     * call attachVideoSinks.
     */
    private var sinksAttached = false
    /**
     * Both renderers share one events object and each reports its own first frame. compareAndSet
     * lets only the first report through, even when they come on different render threads.
     */
    private val firstFrameReported = AtomicBoolean(false)

    /** Remote candidates that arrive before the offer is set; added once it is. */
    private val pendingCandidates = mutableListOf<IceCandidate>()
    /**
     * Read and written only under the pendingCandidates lock.
     */
    private var remoteDescriptionSet = false

    /**
     * Each callback is invoked on the thread WebRTC or the renderer calls it from, not on the main
     * thread.
     */
    private var onLocalIceCandidate: ((IceCandidate) -> Unit)? = null
    private var onConnectionStateChanged: ((PeerConnection.PeerConnectionState) -> Unit)? = null
    private var onFirstFrameRendered: (() -> Unit)? = null

    fun setOnLocalIceCandidate(callback: (IceCandidate) -> Unit) {
        onLocalIceCandidate = callback
    }

    fun setOnConnectionStateChanged(callback: (PeerConnection.PeerConnectionState) -> Unit) {
        onConnectionStateChanged = callback
    }

    fun setOnFirstFrameRendered(callback: () -> Unit) {
        onFirstFrameRendered = callback
    }

    /**
     * Must run before createPeerConnection. Without it the factory is null, and
     * createPeerConnection leaves peerConnection null, so every later call does nothing.
     */
    fun initPeerConnectionFactory() {
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(context).createInitializationOptions())
        factory = PeerConnectionFactory.builder()
            .setVideoDecoderFactory(DefaultVideoDecoderFactory(eglBase.eglBaseContext))
            .createPeerConnectionFactory()
        val events = object : RendererCommon.RendererEvents {
            override fun onFirstFrameRendered() {
                if (firstFrameReported.compareAndSet(false, true)) onFirstFrameRendered?.invoke()
            }

            override fun onFrameResolutionChanged(width: Int, height: Int, rotation: Int) {}
        }
        // Both renderers get the same events object; see firstFrameReported.
        leftRenderer.init(eglBase.eglBaseContext, events)
        rightRenderer.init(eglBase.eglBaseContext, events)
    }

    fun createPeerConnection() {
        // The server list is empty, so no STUN or TURN server is asked for candidates. Unified
        // Plan semantics deliver the remote video through onTrack.
        val config = PeerConnection.RTCConfiguration(emptyList()).apply {
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
        }
        // observer is a property declared further down, but it is initialised during construction,
        // before this method can be called.
        peerConnection = factory?.createPeerConnection(config, observer)
    }

    /** Sets the offer, creates the answer, sets it locally and sends it through [client]. */
    fun handleRemoteOffer(offer: SessionDescription, client: SignalingClient) {
        // Without a peer connection the offer is dropped with no answer.
        val pc = peerConnection ?: return
        pc.setRemoteDescription(object : LoggingSdpObserver("set offer") {
            override fun onSetSuccess() {
                // Runs only once the offer is set, so queued candidates are added to a connection
                // that can accept them.
                addPendingCandidates()
                pc.createAnswer(object : LoggingSdpObserver("create answer") {
                    override fun onCreateSuccess(answer: SessionDescription) {
                        pc.setLocalDescription(object : LoggingSdpObserver("set answer") {
                            override fun onSetSuccess() {
                                // The answer is sent only after it has been set locally, so the
                                // phone never gets an answer this side hasn't applied.
                                client.sendAnswer(answer)
                            }
                        }, answer)
                    }
                }, MediaConstraints())
            }
        }, offer)
    }

    fun addRemoteIceCandidate(candidate: IceCandidate) {
        // The flag check and the queueing happen together under the lock. A candidate therefore
        // can't slip in while addPendingCandidates is flipping the flag, and be lost.
        synchronized(pendingCandidates) {
            if (!remoteDescriptionSet) {
                pendingCandidates.add(candidate)
                return
            }
        }
        // Added outside the lock; at this point the remote description is known to be set.
        peerConnection?.addIceCandidate(candidate)
    }

    private fun addPendingCandidates() {
        val pending = synchronized(pendingCandidates) {
            // Setting the flag and draining the queue under one lock means later candidates go
            // straight to the connection.
            remoteDescriptionSet = true
            pendingCandidates.toList().also { pendingCandidates.clear() }
        }
        // The copy is added outside the lock, so addIceCandidate never runs while the lock is
        // held.
        pending.forEach { peerConnection?.addIceCandidate(it) }
    }

    /** Stops the video reaching the renderers; a new connection and first frame bring it back. */
    fun detachVideoSinks() {
        remoteVideoTrack?.let {
            it.removeSink(leftRenderer)
            it.removeSink(rightRenderer)
        }
        sinksAttached = false
        // Re-arms the first-frame report, so the next frame after a reattach is reported again.
        firstFrameReported.set(false)
        // Without clearing, the renderers would keep showing the last frame.
        leftRenderer.clearImage()
        rightRenderer.clearImage()
    }

    private fun attachVideoSinks() {
        // Without a track yet there is nothing to attach; onTrack calls this again when one
        // arrives.
        val track = remoteVideoTrack ?: return
        if (sinksAttached) return
        sinksAttached = true
        track.addSink(leftRenderer)
        track.addSink(rightRenderer)
    }

    /**
     * The sinks come off the track before the connection is disposed, and the renderers are
     * released before eglBase. With eglBase released, this manager can't be used again.
     */
    fun stop() {
        detachVideoSinks()
        peerConnection?.dispose()
        peerConnection = null
        factory?.dispose()
        factory = null
        leftRenderer.release()
        rightRenderer.release()
        eglBase.release()
    }

    private val observer = object : PeerConnection.Observer {
        override fun onIceCandidate(candidate: IceCandidate) {
            onLocalIceCandidate?.invoke(candidate)
        }

        override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) {
            // Reattaches after detachVideoSinks when the connection comes back. The state callback
            // runs after the sinks are in place.
            if (newState == PeerConnection.PeerConnectionState.CONNECTED) attachVideoSinks()
            onConnectionStateChanged?.invoke(newState)
        }

        override fun onTrack(transceiver: RtpTransceiver) {
            // Audio and other non-video tracks are ignored; the latest video track replaces the
            // one held before.
            val track = transceiver.receiver.track() as? VideoTrack ?: return
            Log.d(TAG, "remote video track ${track.id()}")
            remoteVideoTrack = track
            attachVideoSinks()
        }

        override fun onSignalingChange(state: PeerConnection.SignalingState) {}
        override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {}
        override fun onIceConnectionReceivingChange(receiving: Boolean) {}
        override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) {}
        override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {}
        override fun onAddStream(stream: MediaStream) {}
        override fun onRemoveStream(stream: MediaStream) {}
        override fun onDataChannel(channel: DataChannel) {}
        override fun onRenegotiationNeeded() {}
    }

    /**
     * No-op successes by default; each use overrides only the step it follows, and failures are
     * only logged with the step's name.
     */
    private open class LoggingSdpObserver(private val step: String) : SdpObserver {
        override fun onCreateSuccess(description: SessionDescription) {}
        override fun onSetSuccess() {}
        override fun onCreateFailure(error: String) {
            Log.e(TAG, "$step failed: $error")
        }

        override fun onSetFailure(error: String) {
            Log.e(TAG, "$step failed: $error")
        }
    }
}
