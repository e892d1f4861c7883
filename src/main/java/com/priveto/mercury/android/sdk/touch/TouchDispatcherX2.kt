/*
 * Overrides only forwardSignX, so forward slides and D-pad keys swap direction.
 */
package com.priveto.mercury.android.sdk.touch

/**
 * The X2 recognises gestures as the X3 does; only its pad's x axis runs the other way.
 */
class TouchDispatcherX2(source: TouchDispatcher.Source) : TouchDispatcherX3(source) {
    override val forwardSignX = -1
}
