/*
 * Runs the receiver's home screen, where temple gestures move focus among five buttons and a click
 * acts on the focused one. Gestures arrive from templeActionViewModel while the screen is resumed:
 * swipes step the FocusHolder back or forth, and all other actions go to the FixPosFocusTracker,
 * while each button's FocusInfo reacts to a Click. The sender id returned by the QR scanner screen
 * is kept as plain text in a private file. The connect button reads it back to open screen
 * sharing, or falls back to scanning when none is stored. The chosen language is kept in shared
 * preferences and reapplied at start, and a release check may open the update screen.
 */
package com.aldator.screenreceive

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.priveto.mercury.android.sdk.focus.reqFocus
import com.priveto.mercury.android.sdk.touch.TempleAction
import com.priveto.mercury.android.sdk.ui.activity.BaseMirrorActivity
import com.priveto.mercury.android.sdk.ui.toast.FToast
import com.priveto.mercury.android.sdk.ui.util.FixPosFocusTracker
import com.priveto.mercury.android.sdk.ui.util.FocusHolder
import com.priveto.mercury.android.sdk.ui.util.FocusInfo
import com.aldator.screenreceive.databinding.ActivityMainBinding
import java.io.File
import kotlinx.coroutines.launch

class MainActivity: BaseMirrorActivity<ActivityMainBinding>() {

    /**
     * Registered as a field so it exists before the activity starts, which the Activity Result API
     * requires. A non-OK result, such as backing out of the scanner, changes nothing.
     */
    private val qrScannerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // A blank or missing extra falls back to the saved id. A failed scan with an existing
            // connection therefore still reports saved and rewrites the same value, and the code
            // is called invalid only when both are absent.
            val senderId = result.data?.getStringExtra(EXTRA_SENDER_ID)?.trim()
                ?.takeIf { it.isNotEmpty() } ?: getSavedSenderId()

            if (!senderId.isNullOrBlank()) {
                saveSenderId(senderId)
                FToast.show("Connection Saved!")
            } else {
                Toast.makeText(this, "Invalid QR code", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun startQrScanner() {
        val scanIntent = Intent(this, QRScannerActivity::class.java)
        qrScannerLauncher.launch(scanIntent)
    }

    private fun startScreenShare(senderId: String) {
        val intent = Intent(this, ScreenShareActivity::class.java).apply {
            putExtra(ScreenShareActivity.EXTRA_ROOM_ID, senderId)
        }
        startActivity(intent)
    }

    /**
     * Lives in the app-private files directory and holds only the trimmed sender id as text.
     */
    private fun configFile() = File(filesDir, CONFIG_FILE_NAME)

    private fun saveSenderId(senderId: String) {
        configFile().writeText(senderId.trim())
    }

    /**
     * Null means no connection: a missing file and a file holding only whitespace both count as
     * none.
     */
    private fun getSavedSenderId(): String? {
        val file = configFile()
        return if (file.exists()) file.readText().trim().takeIf { it.isNotEmpty() } else null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the UI is set up, so a saved language that differs from the applied one
        // takes effect at once.
        applySavedLanguageIfNeeded()
        checkUpdates()

        initEvent()
        initFocusTarget()
    }

    private fun initEvent() {
        lifecycleScope.launch {
            // Collection restarts on each resume and stops on pause, so gestures are handled only
            // in the foreground. Because it first runs after onCreate, the tracker set by
            // initFocusTarget already exists.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                templeActionViewModel.state.collect { action ->
                    when (action) {
                        is TempleAction.DoubleClick -> finish()
                        is TempleAction.SlideUpwards -> {
                            // Upward and forward swipes both step to the previous target, and
                            // downward and backward swipes both step to the next.
                            action.consumed = true
                            fixPosFocusTracker?.focusHolder?.previous()
                        }
                        is TempleAction.SlideForward -> {
                            action.consumed = true
                            fixPosFocusTracker?.focusHolder?.previous()
                        }
                        is TempleAction.SlideDownwards -> {
                            action.consumed = true
                            fixPosFocusTracker?.focusHolder?.next()
                        }
                        is TempleAction.SlideBackward -> {
                            action.consumed = true
                            fixPosFocusTracker?.focusHolder?.next()
                        }

                        else -> {
                            // other actions go to the focus tracker
                            fixPosFocusTracker?.handleFocusTargetEvent(action)
                        }
                    }
                }
            }
        }
    }

    private fun triggerFocus(hasFocus: Boolean, view: View, isLeft: Boolean) {
        view.setBackgroundColor(getColor(if (hasFocus) R.color.purple_700 else R.color.black))
    }

    /**
     * Set once in initFocusTarget; the null-safe calls in initEvent drop actions while it is still
     * unset.
     */
    var fixPosFocusTracker: FixPosFocusTracker? = null
    private fun initFocusTarget() {
        // five focus targets: btnLangEn, btnLangCn, newConnectionButton, connectButton, exitButton
        val focusHolder = FocusHolder(true)
        // 1, register the focus targets on the left binding
        mBindingPair.setLeft {
            val englishLangInfo = FocusInfo(target=btnLangEn, onAction = { action ->
                if (action is TempleAction.Click) {
                    setAppLanguage(LANG_EN)
                }
            }, onFocusChange = { isFocus ->
                mBindingPair.updateView {
                    triggerFocus(isFocus, btnLangEn, mBindingPair.checkIsLeft(this))
                }
            })

            val chineseLangInfo = FocusInfo(target=btnLangCn, onAction = { action ->
                if (action is TempleAction.Click) {
                    setAppLanguage(LANG_ZH)
                }
            }, onFocusChange = { isFocus ->
                mBindingPair.updateView {
                    triggerFocus(isFocus, btnLangCn, mBindingPair.checkIsLeft(this))
                }
            })

            val newConnectionInfo = FocusInfo(target = newConnectionButton, onAction = { action ->
                if (action is TempleAction.Click) {
                    startQrScanner()
                }
            }, onFocusChange = { isFocus ->
                mBindingPair.updateView {
                    triggerFocus(isFocus, newConnectionButton, mBindingPair.checkIsLeft(this))
                }
            })
            // Without a stored id there is nothing to share, so it shows a notice and opens the
            // scanner instead.
            val connectInfo = FocusInfo(target = connectButton, onAction = { action ->
                if (action is TempleAction.Click) {
                    val senderId = getSavedSenderId()
                    if (senderId != null) {
                        startScreenShare(senderId)
                    } else {
                        FToast.show(R.string.no_existing_connections)
                        startQrScanner()
                    }
                }
            }, onFocusChange = { isFocus ->
                mBindingPair.updateView {
                    triggerFocus(isFocus, connectButton, mBindingPair.checkIsLeft(this))
                }
            })

            val exitInfo = FocusInfo(target = exitButton, onAction = { action ->
                if (action is TempleAction.Click) {
                    finish()
                }
            }, onFocusChange = { isFocus ->
                mBindingPair.updateView {
                    triggerFocus(isFocus, exitButton, mBindingPair.checkIsLeft(this))
                }
            })

            // add focus targets
            focusHolder.addFocusTarget(
                englishLangInfo,
                chineseLangInfo,
                newConnectionInfo, connectInfo,exitInfo
            )
            // default focus
            val firstFocus = mBindingPair.left.connectButton
            // Initial focus goes to the connect button, the fourth registered target, rather than
            // the first.
            focusHolder.currentFocus(firstFocus)
        }

        // 2, create and initialize fix position focus tracker
        fixPosFocusTracker = FixPosFocusTracker(
            focusHolder = focusHolder,
            shouldLoop = false,
            dragStep = 50
        ).also {
            // 3, request the focus
            it.focusObj.reqFocus()
        }
    }

    /**
     * Falls back to English when nothing is stored, so on first run the saved tag reads as en.
     */
    private fun getSavedLangTag(): String =
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
            .getString(KEY_LANG_TAG, DEFAULT_LANG_TAG) ?: DEFAULT_LANG_TAG

    private fun saveLangTag(tag: String) {
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
            .edit().putString(KEY_LANG_TAG, tag).apply()
    }

    private fun applySavedLanguageIfNeeded() {
        val saved = getSavedLangTag()
        // Compared first because setApplicationLocales recreates the activity on a change. On
        // first run the applied list gives an empty tag, which differs from en, so English is set
        // once; later starts with matching tags skip the call.
        val appliedTag = AppCompatDelegate.getApplicationLocales().toLanguageTags()
        if (appliedTag != saved) {
            AppCompatDelegate.setApplicationLocales(
                LocaleListCompat.forLanguageTags(saved)
            )
        }
    }

    private fun setAppLanguage(tag: String) {
        // Choosing the language already saved does nothing. The tag is stored before it is
        // applied, so the recreated activity's onCreate finds the two equal and leaves them alone.
        if (getSavedLangTag() == tag) return
        saveLangTag(tag)
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(tag))
    }

    private fun checkUpdates() {
        // Runs on lifecycleScope, so the coroutine is cancelled if the activity is destroyed
        // before the reply arrives.
        lifecycleScope.launch {
            val url = "https://www.release-host.example/ar/phone_mirror_x3"
            val info = NetworkClient.fetchReleaseInfo(url)

            // A missing key gives an empty string, which never ranks above VERSION, so no update
            // screen opens. A null info leaves latest null, with the same result.
            val latest    = info?.optString("latest")
            // These values pass through as strings, or as null when info is null, and matter only
            // once latest ranks higher.
            val mandatory = info?.optString("mandatory")
            val downloadUrl = info?.optString("url")
            val note      = info?.optString("note")

            if (latest != null && isNewerVersion(latest, VERSION)) {
                val intent = Intent(this@MainActivity, UpdateActivity::class.java).apply {
                    putExtra(UpdateActivity.EXTRA_LATEST, latest)
                    putExtra(UpdateActivity.EXTRA_MANDATORY, mandatory)
                    putExtra(UpdateActivity.EXTRA_URL, downloadUrl)
                    putExtra(UpdateActivity.EXTRA_NOTE, note)
                }
                startActivity(intent)
            }
        }
    }

    // version names compare part by part as numbers, so "3.10.0" ranks above "3.9.0"
    private fun isNewerVersion(latest: String, current: String): Boolean {
        // Each part is read as a number, and a non-numeric part counts as 0. A shorter list is
        // padded with 0, so 3.1 equals 3.1.0 and the method returns false.
        val l = latest.split(".").map { it.toIntOrNull() ?: 0 }
        val c = current.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(l.size, c.size)) {
            val a = l.getOrElse(i) { 0 }
            val b = c.getOrElse(i) { 0 }
            // The first differing part decides: for 3.2.0 against 3.1.0, index 1 gives 2 > 1, so
            // the result is true.
            if (a != b) return a > b
        }
        return false
    }

    companion object {
        private const val LANG_EN = "en"
        private const val LANG_ZH = "zh"

        const val CONFIG_FILE_NAME = "sender.config"
        /**
         * Key under which the scanner screen returns the scanned id.
         */
        const val EXTRA_SENDER_ID = "extra_sender_id"

        /**
         * Compared part by part as numbers with the server's latest value, for example "3.2.0" or
         * "3.10.0" above "3.1.0" opens the update screen.
         */
        const val VERSION = "3.1.0"

        // application preferences
        private const val DEFAULT_LANG_TAG = LANG_EN
        private const val PREFS_NAME = "app_prefs"
        private const val KEY_LANG_TAG = "langTag"
    }
}
