/*
 * Runs the app's two one-shot HTTP requests on the IO dispatcher through one shared OkHttpClient
 * with 10-second connect and read timeouts. Every exception becomes a warning log and a null or
 * Unit result, so callers never need a try block. The signaling WebSocket built from the same
 * client gets the same timeouts.
 */
package com.aldator.screenreceive

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * The app's HTTP calls: the release check and the start log. Neither throws; the signaling
 * WebSocket shares [client].
 */
object NetworkClient {
    private const val TAG = "NetworkClient"

    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    /** The release JSON at [url], or null when the server can't be reached or answers badly. */
    suspend fun fetchReleaseInfo(url: String): JSONObject? = withContext(Dispatchers.IO) {
        try {
            // use closes the response, and its body, on every path. A non-2xx status gives null
            // without reading the body. A missing body, or text that isn't a JSON object, throws
            // and lands in the catch below.
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (response.isSuccessful) JSONObject(response.body!!.string()) else null
            }
        } catch (e: Exception) {
            Log.w(TAG, "release info from $url: $e")
            null
        }
    }

    /** Sends the client id to the statistics server; a failure is only logged. */
    suspend fun postClientId(url: String, clientId: String?) = withContext(Dispatchers.IO) {
        try {
            // A null id is sent as the empty string, so the JSON always carries a string value
            // under clientId.
            val body = JSONObject().put("clientId", clientId ?: "").toString()
                .toRequestBody("application/json".toMediaType())
            // close() frees the connection at once. The status is not read, so any answer that
            // arrives ends the call without a log.
            client.newCall(Request.Builder().url(url).post(body).build()).execute().close()
        } catch (e: Exception) {
            Log.w(TAG, "start log to $url: $e")
        }
    }
}
