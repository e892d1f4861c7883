// Stand-in for the release, statistics and download servers and the signaling server (see README).
package stubs

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.json.JSONObject
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * One HTTPS and WSS server on 127.0.0.1:443, reached through the host names in stubs/hosts:
 * the release JSON from [releaseFile], the ids posted to the start log ([postedIds]), the update
 * APK ([apkFile]), and signaling rooms at /ws/<room>, where each message goes to the other
 * peers, a peer that joins hears {"type": "peer_joined"} with those already there, and the
 * others hear {"type": "peer_left"} when one leaves.
 */
class StubServer(
    private val releaseFile: File = File("stubs/release.json"),
    private val apkFile: File = File("target/resources.ap_"),
) : Closeable {
    val postedIds: MutableList<String> = CopyOnWriteArrayList()
    private val rooms = HashMap<String, MutableList<WebSocket>>()
    private val server = MockWebServer()

    fun start(): StubServer {
        val password = "stubpass".toCharArray()
        val keys = KeyStore.getInstance("PKCS12")
        File("target/stub-tls/keys.p12").inputStream().use { keys.load(it, password) }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keys, password) }.keyManagers
        server.useHttps(SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) }.socketFactory, false)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path ?: ""
                return when {
                    path == "/ar/phone_mirror_x3" && releaseFile.exists() ->
                        MockResponse().setBody(releaseFile.readText())
                    path == "/ar/x3_phone_mirror_start" && request.method == "POST" -> {
                        postedIds += JSONObject(request.body.readUtf8()).getString("clientId")
                        MockResponse()
                    }
                    path == "/ar/latest_apk/latest.apk" -> MockResponse()
                        .setHeader("Content-Type", "application/vnd.android.package-archive")
                        .setBody(Buffer().write(apkFile.readBytes()))
                    path.startsWith("/ws/") -> MockResponse().withWebSocketUpgrade(RoomPeer(path.removePrefix("/ws/")))
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 443)
        return this
    }

    override fun close() {
        server.shutdown()
    }

    private inner class RoomPeer(private val room: String) : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(rooms) {
                val peers = rooms.getOrPut(room) { mutableListOf() }
                for (peer in peers) {
                    peer.send(JOINED)
                    webSocket.send(JOINED)
                }
                peers += webSocket
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            synchronized(rooms) { rooms[room].orEmpty().filter { it != webSocket } }.forEach { it.send(text) }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
            leave(webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            leave(webSocket)
        }

        private fun leave(webSocket: WebSocket) {
            synchronized(rooms) {
                val peers = rooms[room] ?: return
                if (peers.remove(webSocket)) peers.forEach { it.send(LEFT) }
            }
        }
    }

    private companion object {
        const val JOINED = """{"type":"peer_joined"}"""
        const val LEFT = """{"type":"peer_left"}"""
    }
}
