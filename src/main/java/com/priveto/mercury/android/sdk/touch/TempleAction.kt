/*
 * Lists the temple gestures as one sealed type, so a when over them can cover every kind. The
 * consumed flag is mutable state on the instance, seen by every collector that receives the same
 * object.
 */
package com.priveto.mercury.android.sdk.touch

/**
 * A gesture on the temple's touch pad. Each gesture is a new instance, so the same gesture made
 * twice is two actions; a collector that handles one sets [consumed].
 */
sealed class TempleAction {
    /**
     * Set by a handler and never cleared here; later collectors of the same instance can read it
     * and skip the action.
     */
    var consumed: Boolean = false

    class Click : TempleAction()
    class DoubleClick : TempleAction()
    class TripleClick : TempleAction()
    class LongClick : TempleAction()
    class SlideUpwards : TempleAction()
    class SlideDownwards : TempleAction()
    class SlideForward : TempleAction()
    class SlideBackward : TempleAction()

    /**
     * A slide that is still going on: [distance] is how far the finger moved along the temple
     * since the last one, positive forward.
     */
    class SlideContinuous(val distance: Float) : TempleAction()

    /**
     * Prints only the subclass name, for example SlideContinuous, without the distance.
     */
    override fun toString(): String = javaClass.simpleName
}
