// Stand-in for the phone that shares its screen (see README).
package stubs

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import java.io.Closeable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Joins [roomId] on the signaling server; when the glasses join too, it sends its SDP offer (one
 * video section, sent only) and its ICE candidate. It keeps the answer, the glasses' candidates
 * and the control actions, hears the glasses leave, and can leave.
 */
class PhoneSender(roomId: String) : Closeable {
    val answers = LinkedBlockingQueue<String>()
    val candidates = LinkedBlockingQueue<String>()
    val controlActions = LinkedBlockingQueue<String>()
    val peerLeft = CountDownLatch(1)
    private val joined = CountDownLatch(1)

    private val webSocket: WebSocket = OkHttpClient().newWebSocket(
        Request.Builder().url("wss://signal.example/ws/$roomId").build(),
        object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                joined.countDown()
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                val message = JSONObject(text)
                when (message.getString("type")) {
                    "peer_joined" -> sendOffer(webSocket)
                    "answer" -> answers += message.getString("sdp")
                    "candidate" -> candidates += message.getString("candidate")
                    "control" -> controlActions += message.getString("action")
                    "peer_left" -> peerLeft.countDown()
                }
            }
        })

    fun awaitJoined(): PhoneSender {
        check(joined.await(10, TimeUnit.SECONDS)) { "the phone could not join the room" }
        return this
    }

    private fun sendOffer(webSocket: WebSocket) {
        webSocket.send(JSONObject().put("type", "offer").put("sdp", OFFER).toString())
        webSocket.send(JSONObject().put("type", "candidate").put("sdpMid", "0").put("sdpMLineIndex", 0)
            .put("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 50000 typ host").toString())
    }

    fun leave() {
        webSocket.close(1000, "phone left")
    }

    override fun close() = leave()

    private companion object {
        // Every peer_joined gets this same fixed offer and one fixed loopback host candidate,
        // whereas a WebRTC peer builds its offer and ICE credentials for each session and gathers
        // its candidates from its own network interfaces.
        val OFFER = listOf(
            "v=0",
            "o=- 4611731400430051336 2 IN IP4 127.0.0.1",
            "s=-",
            "t=0 0",
            "a=group:BUNDLE 0",
            "m=video 9 UDP/TLS/RTP/SAVPF 96 97",
            "c=IN IP4 0.0.0.0",
            "a=ice-ufrag:phn1",
            "a=ice-pwd:phonepasswordstandin12",
            "a=setup:actpass",
            "a=mid:0",
            "a=sendonly",
            "a=msid:screen screen-video",
            "a=rtcp-mux",
            "a=rtpmap:96 VP8/90000",
            "a=rtpmap:97 rtx/90000",
            "",
        ).joinToString("\r\n")
    }
}
