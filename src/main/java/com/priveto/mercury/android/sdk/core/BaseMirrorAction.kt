/*
 * Holds a left and a right value, so a block can run on the left alone or on both.
 */
package com.priveto.mercury.android.sdk.core

abstract class BaseMirrorAction<T>(
    val left: T,
    val right: T
){

    fun checkIsLeft(t: T): Boolean {
        return left == t
    }

    fun setLeft(block: (T.() -> Unit)) {
        block(left)
    }

    fun updateView(block: (T.() -> Unit)) {
        block(left)
        block(right)
    }
}
