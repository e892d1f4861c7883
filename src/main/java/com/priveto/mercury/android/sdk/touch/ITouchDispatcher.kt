package com.priveto.mercury.android.sdk.touch

import android.view.KeyEvent
import android.view.MotionEvent

/**
 * Turns the temple's touch and key events into [TempleAction]s handed to the callback.
 */
interface ITouchDispatcher {
    /**
     * A null callback still lets the dispatcher track the gesture; only the resulting actions are
     * not delivered.
     */
    fun onKeyEvent(event: KeyEvent, callback: CommonTouchCallback?)

    /**
     * Fed every motion event of the screen, in order, so the dispatcher can follow a gesture from
     * down to up.
     */
    fun onMotionEvent(event: MotionEvent, callback: CommonTouchCallback?)

    /**
     * Turns the click sound of that AudioManager sound-effect type on or off.
     */
    fun toggleClickSoundEffect(type: Int, enable: Boolean)
}

/**
 * Receives each recognised gesture once.
 */
fun interface CommonTouchCallback {
    fun onTempleAction(action: TempleAction)
}
