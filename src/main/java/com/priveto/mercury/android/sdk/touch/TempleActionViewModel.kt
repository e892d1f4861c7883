/*
 * Passes TempleActions from the touch dispatcher to screen code through a hot SharedFlow kept in a
 * ViewModel.
 */
package com.priveto.mercury.android.sdk.touch

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The screen's gestures as a stream: each action reaches the collectors once, none is replayed.
 */
class TempleActionViewModel : ViewModel() {
    /**
     * With no collector, tryEmit drops the action. With collectors, up to 64 wait for slow ones,
     * and beyond that tryEmit returns false and the action is lost.
     */
    private val actions = MutableSharedFlow<TempleAction>(extraBufferCapacity = 64)

    val state: SharedFlow<TempleAction> = actions.asSharedFlow()

    fun emit(action: TempleAction) {
        actions.tryEmit(action)
    }
}
