/*
 * Forwards key events, motion events and click-sound toggles to one device-specific dispatcher,
 * picked once by DeviceUtil.isX3Device() and given the same Source.
 */
package com.priveto.mercury.android.sdk.touch

import android.view.KeyEvent
import android.view.MotionEvent

import com.priveto.mercury.android.sdk.util.DeviceUtil

class TouchDispatcher(source: Source) : ITouchDispatcher {

    /**
     * Each of the three kinds is a singleton, passed unchanged to the chosen dispatcher.
     */
    sealed class Source {
        object Global : Source()
        object Activity : Source()
        object Window : Source()
    }

    companion object {
        private const val TAG = "TouchDispatcher"
    }

    /**
     * Evaluated once at construction, so every later call on this instance reaches the same
     * implementation.
     */
    private val dispatcherProxy: ITouchDispatcher =
        if (DeviceUtil.isX3Device()) {
            TouchDispatcherX3(source)
        } else {
            TouchDispatcherX2(source)
        }

    override fun onKeyEvent(event: KeyEvent, callback: CommonTouchCallback?) {
        dispatcherProxy.onKeyEvent(event, callback)
    }

    override fun onMotionEvent(event: MotionEvent, callback: CommonTouchCallback?) {
        dispatcherProxy.onMotionEvent(event, callback)
    }

    override fun toggleClickSoundEffect(type: Int, enable: Boolean) {
        dispatcherProxy.toggleClickSoundEffect(type, enable)
    }

}
