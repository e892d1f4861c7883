/*
 * Open base class that only keeps a view binding for its subclasses.
 */
package com.priveto.mercury.android.sdk.core

import androidx.viewbinding.ViewBinding

open class BaseScreenHolder<B : ViewBinding>(val binding: B)
