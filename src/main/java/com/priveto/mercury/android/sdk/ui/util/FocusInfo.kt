package com.priveto.mercury.android.sdk.ui.util

import android.view.View
import com.priveto.mercury.android.sdk.touch.TempleAction

/**
 * One focus target: the view, what a gesture on it does, and how it shows gaining or losing focus.
 */
class FocusInfo(
    val target: View,
    val onAction: (TempleAction) -> Unit,
    val onFocusChange: (Boolean) -> Unit
)
