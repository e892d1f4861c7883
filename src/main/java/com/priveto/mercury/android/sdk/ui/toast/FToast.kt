/*
 * Both overloads inflate the SDK's toast layout from the application and show it as a short Toast.
 * They need MercurySDK to be initialised.
 */
package com.priveto.mercury.android.sdk.ui.toast

import android.view.LayoutInflater
import android.widget.Toast
import androidx.annotation.StringRes
import com.priveto.mercury.android.sdk.MercurySDK
import com.priveto.mercury.android.sdk.databinding.PrivetoToastBinding

/**
 * A short message in the SDK's toast layout, shown from the application, with no activity at hand.
 */
object FToast {

    fun show(text: CharSequence) {
        val app = MercurySDK.mApplication
        val binding = PrivetoToastBinding.inflate(LayoutInflater.from(app))
        binding.tvToast.text = text
        // Toast.setView is deprecated; it is used here to show the SDK's own layout.
        @Suppress("DEPRECATION")
        Toast(app).apply {
            view = binding.root
            duration = Toast.LENGTH_SHORT
        }.show()
    }

    fun show(@StringRes resId: Int) {
        // getText keeps any styling in the string resource.
        show(MercurySDK.mApplication.getText(resId))
    }
}
