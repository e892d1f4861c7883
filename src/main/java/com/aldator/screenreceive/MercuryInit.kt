/*
 * Application subclass that hands itself to MercurySDK.init when the process starts.
 */
package com.aldator.screenreceive

import android.app.Application
import com.priveto.mercury.android.sdk.MercurySDK

class MercuryInit : Application() {
    override fun onCreate() {
        super.onCreate()
        MercurySDK.init(this)
    }
}
