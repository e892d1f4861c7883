/*
 * Robolectric tests that drive MainActivity's menu with the slides, taps and keys of TestSupport,
 * then check focus, language, connection and scanner results. Each test builds a fresh activity
 * through start(), which lets posted work settle before anything is read. Focus is read from the
 * button backgrounds of both halves, and the tests expect the halves to agree. Saved state lives
 * in the config file in filesDir and in the app_prefs preferences, which later starts of the
 * activity read back.
 */
package com.aldator.screenreceive

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.priveto.mercury.android.sdk.MercurySDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainMenuTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * setup() runs create, start and resume, and the extra idle lets work posted on the main
     * looper, or from other threads, run before the test looks.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /**
     * Gives one string per half, left then right, joining the labels of the focused buttons with
     * commas. Both halves on Connect give [Connect, Connect], and a half with nothing focused
     * gives an empty string. A button whose background is not a ColorDrawable never counts as
     * focused.
     */
    private fun MainActivity.focused(): List<String> {
        val purple = getColor(R.color.purple_700)
        return listOf(mBindingPair.left, mBindingPair.right).map { half ->
            val items = listOf(half.btnLangEn, half.btnLangCn, half.newConnectionButton, half.connectButton, half.exitButton)
            items.filter { it.backgroundColor() == purple }.joinToString { it.text }
        }
    }

    /**
     * Reads the latest toast through its own view, whose first child must be a TextView, or the
     * cast throws.
     */
    private fun toastText() = (ShadowToast.getLatestToast().view as ViewGroup).getChildAt(0).let { (it as TextView).text.toString() }

    @Test
    fun startShowsTheMenuOnBothHalvesWithConnectFocused() {
        // This is checked before any activity is built, so the SDK must already hold the test
        // application.
        assertSame(app, MercurySDK.mApplication)
        val activity = start()
        val halves = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertEquals(2, halves.childCount)
        assertEquals("Phone Screen Mirror", activity.mBindingPair.right.tv0.text.toString())
        assertEquals(listOf("Connect", "Connect"), activity.focused())
    }

    @Test
    fun slidesMoveTheFocusWithoutWrappingAndKeysDoTheSame() {
        val activity = start()
        // From Connect a downward slide reaches Exit, and a second one stays there because focus
        // does not wrap. Two upward slides then reach New connection, and DPAD_DOWN moves one item
        // down.
        activity.swipe(0f, 200f)
        assertEquals(listOf("Exit", "Exit"), activity.focused())
        activity.swipe(0f, 200f)
        assertEquals(listOf("Exit", "Exit"), activity.focused())
        activity.swipe(0f, -200f)
        activity.swipe(0f, -200f)
        assertEquals(listOf("New connection", "New connection"), activity.focused())
        activity.key(android.view.KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals(listOf("Connect", "Connect"), activity.focused())
    }

    @Test
    fun clickOnExitAndDoubleClickCloseTheApp() {
        val activity = start()
        activity.swipe(0f, 200f)
        activity.tap()
        assertTrue(activity.isFinishing)
        val other = start()
        other.tap(2)
        assertTrue(other.isFinishing)
    }

    @Test
    fun languageIsSavedAppliedAndKeptWhenTheAppStartsAgain() {
        val activity = start()
        activity.swipe(0f, -200f)
        activity.swipe(-200f, 0f) // forward on this device (not an X3): previous item
        assertEquals(listOf("中文", "中文"), activity.focused())
        activity.tap()
        val prefs = app.getSharedPreferences("app_prefs", Activity.MODE_PRIVATE)
        assertEquals("zh", prefs.getString("langTag", null))
        assertEquals("zh", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        // on API 33+ the system applies the app's locales to its configuration; Robolectric doesn't
        RuntimeEnvironment.setQualifiers("+zh")
        val chinese = start()
        assertEquals("连接", chinese.mBindingPair.right.connectButton.text.toString())

        // Clearing the locales first shows that the next start takes zh from the saved preference.
        AppCompatDelegate.setApplicationLocales(androidx.core.os.LocaleListCompat.getEmptyLocaleList())
        start() // the app starts again: the saved language is applied
        assertEquals("zh", AppCompatDelegate.getApplicationLocales().toLanguageTags())

        // Three upward slides from Connect pass New connection and 中文 to reach English.
        repeat(3) { chinese.swipe(0f, -200f) }
        chinese.tap()
        assertEquals("en", prefs.getString("langTag", null))
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags())
    }

    @Test
    fun connectWithoutASavedIdToastsAndOpensTheScanner() {
        val activity = start()
        activity.tap()
        assertEquals(app.getString(R.string.no_existing_connections), toastText())
        assertEquals(QRScannerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun connectWithASavedIdStartsScreenShare() {
        // The saved id has spaces and a newline around it, and the started intent must carry it
        // trimmed.
        File(app.filesDir, MainActivity.CONFIG_FILE_NAME).writeText(" phone-7 \n")
        val activity = start()
        activity.tap()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ScreenShareActivity::class.java.name, next.component!!.className)
        assertEquals("phone-7", next.getStringExtra("extra_room_id"))
    }

    @Test
    fun scannerResultIsSavedABlankOneKeepsTheSavedIdAndNoneIsInvalid() {
        val activity = start()
        val config = File(app.filesDir, MainActivity.CONFIG_FILE_NAME)
        // Each call opens the scanner from New connection and returns id as its result. It then
        // slides back down so that the next call starts from Connect again.
        fun scan(id: String?) {
            activity.swipe(0f, -200f) // New connection
            activity.tap()
            val scanIntent = shadowOf(activity).nextStartedActivity
            shadowOf(activity).receiveResult(scanIntent, Activity.RESULT_OK, Intent().putExtra(MainActivity.EXTRA_SENDER_ID, id))
            shadowOf(Looper.getMainLooper()).idle()
            activity.swipe(0f, 200f)
        }
        scan("  ")
        assertFalse(config.exists())
        assertEquals("Invalid QR code", ShadowToast.getTextOfLatestToast())
        scan(" room-42 ")
        assertEquals("room-42", config.readText())
        assertEquals("Connection Saved!", toastText())
        // A null id leaves the file as it was. scan() already took the scanner intent, so null
        // here means the result started nothing else.
        scan(null)
        assertEquals("room-42", config.readText())
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
