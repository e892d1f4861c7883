/*
 * mApplication must be set through init before any SDK part reads it. Reading it earlier throws
 * UninitializedPropertyAccessException.
 */
package com.priveto.mercury.android.sdk

import android.app.Application

/**
 * Entry point of the SDK: holds the application, so SDK parts (toasts, settings observers) work
 * without an activity at hand.
 */
object MercurySDK {

    lateinit var mApplication: Application

    fun init(application: Application) {
        mApplication = application
    }
}
