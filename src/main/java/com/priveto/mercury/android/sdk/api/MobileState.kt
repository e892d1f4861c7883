/*
 * Exposes, as a Flow, whether the mobile link reads as connected. observeStateOfUri reads the
 * state once, keeps it in a MutableStateFlow, and registers a ContentObserver on the main looper
 * when collection starts. Every change notification for the URI re-runs the query, and the
 * observer is removed when collection ends. isMobileConnected supplies the URI and the query.
 */
package com.priveto.mercury.android.sdk.api

import android.app.Application
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.priveto.mercury.android.sdk.MercurySDK
import com.priveto.mercury.android.sdk.util.FLogger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

object MobileState {

    private const val AUTHORITY = "com.obrilio.mercury.launcher.InteractProvider"
    const val METHOD_MOBILE_CONNECT_STATE = "mobileConnectState"

    private fun <T> observeStateOfUri(
        application: Application,
        uri: Uri,
        queryState: () -> T
    ): Flow<T> {
        // The first value is read when the flow is built, not when it is collected.
        val initState = queryState()
        val flow = MutableStateFlow(initState)
        val handler = Handler(Looper.getMainLooper())
        val contentObserver = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean) {
                // StateFlow skips a value equal to the current one, so a notification that leaves
                // the setting unchanged emits nothing.
                flow.value = queryState()
            }
        }

        return flow.buffer()
            .onStart {
                FLogger.d("registerContentObserver for uri = $uri, initState = $initState ")
                // With notifyForDescendants false, only changes to this exact URI trigger the
                // observer, not changes to paths below it.
                application.contentResolver.registerContentObserver(uri, false, contentObserver)
            }
            .onCompletion {
                FLogger.d("unregisterContentObserver for uri = $uri")
                // onCompletion also runs on cancellation and failure, so the observer is removed
                // whenever the collector stops.
                application.contentResolver.unregisterContentObserver(contentObserver)
            }
    }

    fun isMobileConnected(): Flow<Boolean> {
        val application = MercurySDK.mApplication
        val uri = Uri.parse("content://$AUTHORITY/$METHOD_MOBILE_CONNECT_STATE")

        return observeStateOfUri(application, uri) {
            // The provider URI only signals a change; the value itself is read from this global
            // setting, and an absent setting counts as not connected.
            when (Settings.Global.getInt(
                MercurySDK.mApplication.contentResolver,
                "ble_connect_state",
                0
            )) {
                1 -> true
                else -> false
            }
        }
    }
}
