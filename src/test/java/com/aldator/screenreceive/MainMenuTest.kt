package com.aldator.screenreceive

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.priveto.mercury.android.sdk.MercurySDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainMenuTest {

    @Test
    fun startShowsTheMenuOnBothHalvesWithConnectFocused() {
        assertSame(RuntimeEnvironment.getApplication(), MercurySDK.mApplication)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val halves = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertEquals(2, halves.childCount)
        for (binding in listOf(activity.mBindingPair.left, activity.mBindingPair.right)) {
            assertEquals("Phone Screen Mirror", binding.tv0.text.toString())
            assertEquals(activity.getColor(R.color.purple_700), (binding.connectButton.background as ColorDrawable).color)
        }
    }
}
