// The README's start command: runs the app in Robolectric, its host here, with the stub server.
package stubs

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the Application, then the manifest's launcher activity, as the device does, and prints
 * what both halves of the screen show ("*" marks the focused item) and which screen opens next.
 */
@RunWith(RobolectricTestRunner::class)
class RunApp {
    @Test
    fun run() {
        StubServer().start().use {
            val app = RuntimeEnvironment.getApplication()
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            val activity = Robolectric.buildActivity(
                Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch
            ).setup().get()
            repeat(30) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
            println("== ${app.javaClass.simpleName} started ${activity.javaClass.simpleName}")
            val halves = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
            for (i in 0 until halves.childCount) {
                println(if (i == 0) "-- left half" else "-- right half")
                printTexts(halves.getChildAt(i), activity.getColor(com.aldator.screenreceive.R.color.purple_700))
            }
            shadowOf(activity).nextStartedActivity?.let { println("== next screen: ${it.component?.className} ${it.extras}") }
        }
    }

    private fun printTexts(view: View, focusColor: Int) {
        if (view is TextView) {
            val focused = (view.background as? ColorDrawable)?.color == focusColor
            println("${if (focused) "* " else "  "}${view.text}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), focusColor)
    }
}
