/*
 * Opens the WebSocket as soon as the object is constructed, so connecting starts in the
 * constructor. Incoming text frames are parsed as JSON and dispatched by their type to the
 * Listener. The outgoing methods build the matching JSON and queue it on the same socket. close
 * ends the session with a normal closure.
 */
package com.aldator.screenreceive

import android.util.Log
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

/**
 * Joins the room [roomId] on the signaling server over a WebSocket (serverUrl + roomId) and trades
 * JSON messages with the phone: {"type": "offer" | "answer", "sdp"}, {"type": "candidate",
 * "sdpMid", "sdpMLineIndex", "candidate"}, {"type": "control", "action"}; the server sends
 * {"type": "peer_left"} when the phone leaves.
 */
class SignalingClient(serverUrl: String, roomId: String, private val listener: Listener) {

    interface Listener {
        fun onOffer(offer: SessionDescription)
        fun onAnswer(answer: SessionDescription)
        fun onIceCandidate(candidate: IceCandidate)
        fun onPeerDisconnected()
    }

    companion object {
        private const val TAG = "SignalingClient"
    }

    /**
     * Shares NetworkClient's client and its 10-second timeouts. The URL is the plain concatenation
     * serverUrl + roomId, so serverUrl must end where the room id belongs.
     */
    private val webSocket: WebSocket = NetworkClient.client.newWebSocket(
        Request.Builder().url(serverUrl + roomId).build(),
        object : WebSocketListener() {
            // Runs on OkHttp's WebSocket thread, so every Listener method is called from there,
            // not from the main thread.
            override fun onMessage(webSocket: WebSocket, text: String) {
                val message = JSONObject(text)
                // optString gives an empty string for a missing type. A missing or unknown type
                // matches no branch and the message is dropped.
                when (message.optString("type")) {
                    "offer" -> listener.onOffer(
                        SessionDescription(SessionDescription.Type.OFFER, message.getString("sdp")))
                    "answer" -> listener.onAnswer(
                        SessionDescription(SessionDescription.Type.ANSWER, message.getString("sdp")))
                    "candidate" -> listener.onIceCandidate(IceCandidate(
                        message.getString("sdpMid"), message.getInt("sdpMLineIndex"),
                        message.getString("candidate")))
                    "peer_left" -> listener.onPeerDisconnected()
                }
            }

            // A failure is only logged; no reconnect is attempted, and the Listener is not told.
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                Log.e(TAG, "signaling failed: $t")
            }
        })

    fun sendAnswer(answer: SessionDescription) {
        send(JSONObject().put("type", "answer").put("sdp", answer.description))
    }

    fun sendIceCandidate(candidate: IceCandidate) {
        send(JSONObject().put("type", "candidate").put("sdpMid", candidate.sdpMid)
            .put("sdpMLineIndex", candidate.sdpMLineIndex).put("candidate", candidate.sdp))
    }

    fun sendControlAction(action: String) {
        send(JSONObject().put("type", "control").put("action", action))
    }

    fun close() {
        // 1000 is the WebSocket code for a normal closure.
        webSocket.close(1000, "receiver left")
    }

    private fun send(message: JSONObject) {
        // send only queues the text. Its Boolean result, false once the socket is closing or
        // closed, is not checked.
        webSocket.send(message.toString())
    }
}
