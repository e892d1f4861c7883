/*
 * Keeps a FocusHolder and moves its focus in response to gestures, but only after focusObj has
 * been given the focus. Continuous slides are added up and become next or previous steps. Any
 * other action goes to the current target.
 */
package com.priveto.mercury.android.sdk.ui.util

import com.priveto.mercury.android.sdk.focus.FocusObj
import com.priveto.mercury.android.sdk.touch.TempleAction
import kotlin.math.abs

/**
 * Focus over targets that stay in place: gestures go to the focused target, and a continuous
 * slide moves the focus one target per [dragStep] of distance. Whether the focus wraps at the
 * ends is [shouldLoop], the holder's own setting unless given.
 */
class FixPosFocusTracker(
    val focusHolder: FocusHolder,
    shouldLoop: Boolean = focusHolder.loop,
    private val dragStep: Int = 100
) {
    /** Takes gestures only once it has requested the focus (focus.reqFocus). */
    val focusObj = FocusObj { focusHolder.current?.onFocusChange?.invoke(true) }

    private var dragDistance = 0f

    init {
        // Overwrites the holder's loop setting, which also affects every other user of the same
        // holder.
        focusHolder.loop = shouldLoop
    }

    fun handleFocusTargetEvent(action: TempleAction) {
        // Before reqFocus every action is ignored here and left unconsumed.
        if (!focusObj.hasFocus) return
        if (action is TempleAction.SlideContinuous) {
            dragDistance += action.distance
            // Takes whole steps and keeps the rest. Example: with dragStep 100, a total of 250
            // moves next twice and keeps 50; a total of -130 moves previous once and keeps -30.
            while (abs(dragDistance) >= dragStep) {
                if (dragDistance > 0) focusHolder.next() else focusHolder.previous()
                dragDistance -= if (dragDistance > 0) dragStep else -dragStep
            }
            // Slides are always consumed, even when no step was taken; other actions are passed on
            // without being marked.
            action.consumed = true
            return
        }
        focusHolder.current?.onAction?.invoke(action)
    }
}
