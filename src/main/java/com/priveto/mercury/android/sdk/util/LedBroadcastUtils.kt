/*
 * Sends camera-event broadcasts whose Int extra lets a receiver drive LED state; each notify
 * method maps to one event code and goes through senBroadcast.
 */
package com.priveto.mercury.android.sdk.util

import android.content.Context
import android.content.Intent
import android.util.Log

object LedBroadcastUtils {

    private const val TAG = "LedBroadcastUtils"
    // 控制 LED 灯状态的 Intent
    //动作
    private const val LED_CONTROL_ACTION = "android.intent.action.CAMERA_LIGHTS"
    //参数
    private const val EXTRA_NAME = "android.intent.extra.CAMERA_EVENT"

    /**
     * Event codes for the extra: shutter for a photo, then start and stop of recording.
     */
    private const val EXTRA_CAMERA_SHUTTER = 1
    private const val EXTRA_CAMERA_START_PHOTOGRAHYING = 2
    private const val EXTRA_CAMERA_STOP_PHOTOGRAHYING = 3

    /**
     * The intent sets no package, so any receiver registered for this action gets it; the code is
     * logged first.
     */
    private fun senBroadcast(context: Context, message:Int) {
        Log.i(TAG, "broadcast message = $message")
        val intent = Intent(LED_CONTROL_ACTION).apply {
            putExtra(EXTRA_NAME, message)
        }
        context.sendBroadcast(intent)
    }

    fun notifyCapture(context: Context) {
        senBroadcast(context,EXTRA_CAMERA_SHUTTER)
    }

    /**
     * 停止录像
     */
    fun notifyRecordingEnd(context: Context) {
        senBroadcast(context,EXTRA_CAMERA_STOP_PHOTOGRAHYING)
    }

    fun notifyRecordingStart(context: Context) {
        senBroadcast(context,EXTRA_CAMERA_START_PHOTOGRAHYING)
    }
}
