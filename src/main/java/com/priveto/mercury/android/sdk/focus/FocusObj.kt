/*
 * Holds a focus flag that only reqFocus sets. Setting it runs the callback given at construction
 * each time, and nothing here clears it again.
 */
package com.priveto.mercury.android.sdk.focus

/**
 * What holds the gesture focus of a screen part, such as a focus tracker.
 */
class FocusObj(private val onFocusGained: () -> Unit) {
    var hasFocus = false
        private set

    internal fun gainFocus() {
        hasFocus = true
        onFocusGained()
    }
}

/** Gives this part the gesture focus and shows it on its focused target. */
fun FocusObj.reqFocus() = gainFocus()
