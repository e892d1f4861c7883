/*
 * Inflates the subclass's binding twice and places the two roots side by side in equal halves.
 * Both stay reachable through mBindingPair. Every touch and key event passes through a
 * TouchDispatcher before normal dispatch. Recognised actions are emitted on an activity-scoped
 * TempleActionViewModel that subclasses collect.
 */
package com.priveto.mercury.android.sdk.ui.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.priveto.mercury.android.sdk.core.BaseMirrorAction
import com.priveto.mercury.android.sdk.touch.CommonTouchCallback
import com.priveto.mercury.android.sdk.touch.TempleActionViewModel
import com.priveto.mercury.android.sdk.touch.TouchDispatcher
import java.lang.reflect.ParameterizedType

/**
 * A screen for binocular glasses: binding B is inflated twice and shown side by side, the left
 * half for the left eye and the right half for the right eye. The temple's touch and key events
 * become TempleActions on [templeActionViewModel].
 */
abstract class BaseMirrorActivity<B : ViewBinding> : AppCompatActivity() {

    /**
     * Set in onCreate, so a subclass can use it only after calling super.onCreate.
     */
    lateinit var mBindingPair: BaseMirrorAction<B>

    /**
     * Scoped to this activity, so the same instance is returned as long as this activity's
     * ViewModelStore is kept.
     */
    val templeActionViewModel: TempleActionViewModel by lazy {
        ViewModelProvider(this)[TempleActionViewModel::class.java]
    }

    private val touchDispatcher by lazy { TouchDispatcher(TouchDispatcher.Source.Activity) }
    /**
     * Forwards each recognised gesture to the view model's flow.
     */
    private val touchCallback = CommonTouchCallback { templeActionViewModel.emit(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val left = inflateBinding()
        val right = inflateBinding()
        mBindingPair = object : BaseMirrorAction<B>(left, right) {}
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            // Zero width with weight 1 gives each half exactly half of the width.
            addView(left.root, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            addView(right.root, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        })
    }

    @Suppress("UNCHECKED_CAST")
    private fun inflateBinding(): B {
        // Walks up the superclass chain until it reaches BaseMirrorActivity<…> and reads its type
        // argument. Example: for QRScannerActivity the first superclass is already
        // BaseMirrorActivity<ActivityQrScannerBinding>. A deeper subclass takes more steps. The
        // argument must be a concrete class, or the Class cast fails.
        var type = javaClass.genericSuperclass
        while (type !is ParameterizedType || type.rawType != BaseMirrorActivity::class.java) {
            type = ((if (type is ParameterizedType) type.rawType else type) as Class<*>).genericSuperclass
        }
        val bindingClass = type.actualTypeArguments[0] as Class<B>
        // Calls the generated binding's static inflate(LayoutInflater). Each call builds a
        // separate view tree, which is why the left and right halves are distinct views.
        return bindingClass.getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as B
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The dispatcher sees every event first, and super's result is returned unchanged, so
        // views still receive the event.
        touchDispatcher.onMotionEvent(ev, touchCallback)
        return super.dispatchTouchEvent(ev)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        touchDispatcher.onKeyEvent(event, touchCallback)
        return super.dispatchKeyEvent(event)
    }
}
