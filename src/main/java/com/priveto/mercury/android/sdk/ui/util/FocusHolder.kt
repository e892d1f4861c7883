/*
 * Targets are kept in an ordered list with an index into it. -1 means no target is focused. Moving
 * the index tells the old target it lost focus before the new one gains it.
 */
package com.priveto.mercury.android.sdk.ui.util

import android.view.View

/**
 * The focus targets of a screen in the order they were added, and which one has the focus.
 * [loop]: next() after the last target goes to the first, previous() before the first to the
 * last; without it both stop at the ends.
 */
class FocusHolder(var loop: Boolean) {

    private val targets = mutableListOf<FocusInfo>()
    /**
     * -1 until the first move; current is null then.
     */
    private var index = -1

    val current: FocusInfo?
        get() = targets.getOrNull(index)

    fun addFocusTarget(vararg infos: FocusInfo) {
        targets.addAll(infos)
    }

    /** Focuses the target whose view is [view]. */
    fun currentFocus(view: View) {
        // Matches by equals on the view; the first matching target wins, and an unknown view
        // changes nothing.
        val found = targets.indexOfFirst { it.target == view }
        if (found >= 0) moveTo(found)
    }

    fun next() = step(1)

    fun previous() = step(-1)

    private fun step(delta: Int) {
        if (targets.isEmpty()) return
        // From no focus (-1), next() lands on index 0. A step off the end stops unless loop is
        // set.
        var to = index + delta
        if (to !in targets.indices) {
            if (!loop) return
            // Adding size keeps the result positive. Example with 3 targets: from index 2, next
            // gives (3 + 3) % 3 = 0; from index 0, previous gives (-1 + 3) % 3 = 2.
            to = (to + targets.size) % targets.size
        }
        moveTo(to)
    }

    private fun moveTo(to: Int) {
        // Moving to the focused target sends no callbacks.
        if (to == index) return
        // The old target hears false before the new one hears true.
        current?.onFocusChange?.invoke(false)
        index = to
        targets[to].onFocusChange(true)
    }
}
