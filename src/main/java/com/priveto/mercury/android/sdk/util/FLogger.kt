/*
 * Writes debug lines and exceptions to android.util.Log under a given or fixed tag; an exception
 * without a message logs its class name.
 */
package com.priveto.mercury.android.sdk.util

import android.util.Log

/**
 * The SDK's logger, on top of android.util.Log.
 */
object FLogger {

    private const val TAG = "MercurySDK"

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun e(e: Throwable) {
        Log.e(TAG, e.message ?: e.javaClass.name, e)
    }
}
