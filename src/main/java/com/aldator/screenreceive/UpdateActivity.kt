/*
 * Shows an update prompt on both halves of a mirrored display, downloads an APK through
 * DownloadManager and opens it for install once the matching completion broadcast arrives.
 * onCreate first copies the intent extras into the fields, then registers the completion receiver,
 * starts gesture handling and wires the two focusable buttons. The download button works in two
 * steps: the first click enqueues the download and relabels both halves, and the second click
 * closes the whole task. downloadId ties the enqueue in downloadApk to the receiver, which ignores
 * broadcasts for other downloads. The receiver stays registered until onDestroy.
 */
package com.aldator.screenreceive

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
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
import com.obrilio.mercury.ipc.Launcher
import com.aldator.screenreceive.databinding.UpdateActivityBinding

import java.io.File

import kotlinx.coroutines.launch

class UpdateActivity : BaseMirrorActivity<UpdateActivityBinding>() {
    private var mLauncher: Launcher? = null
    var fixPosFocusTracker: FixPosFocusTracker? = null
    /**
     * Fallback for downloadUrl when the launching intent carries no downloadUrl extra.
     */
    val DEFAULT_DOWNLOAD_URL = "https://updates.example/ar/latest_apk/latest.apk"
    private var latestVersion = "2.0.0"
    private var mandatory = "false"
    private var downloadUrl: String = DEFAULT_DOWNLOAD_URL
    private var note = "Update is available."
    /**
     * Holds the id returned by DownloadManager.enqueue. Until a download is queued it stays 0,
     * which the receiver's -1 default for a missing extra never matches.
     */
    private var downloadId: Long = 0
    /**
     * Switches what a click on the download button does: false queues the download, true closes
     * the task.
     */
    private var downloadFlag: Boolean = false

    /**
     * The same name is used for the download destination, the pre-download delete, the install
     * lookup and the toast, so all four point at one file in the public Downloads folder.
     */
    private val apkFileName = "x3_phone_mirror.apk"

    companion object {
        const val EXTRA_LATEST    = "latest"
        const val EXTRA_MANDATORY = "mandatory"
        const val EXTRA_URL       = "downloadUrl"
        const val EXTRA_NOTE      = "note"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before anything else reads the fields, so every later step sees the intent values
        // or their fallbacks.
        getUpdateParameters()
        ContextCompat.registerReceiver(this, onDownloadComplete,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_EXPORTED)
        initEvent()
        initFocusTarget()
    }

    private fun getUpdateParameters() {
        // A missing extra leaves the field as it was; for example, with no "latest" extra
        // latestVersion stays "2.0.0". mandatory and downloadUrl are reset to their literal
        // defaults instead.
        latestVersion = intent.getStringExtra(EXTRA_LATEST) ?: latestVersion
        mandatory     = intent.getStringExtra(EXTRA_MANDATORY) ?: "false"
        downloadUrl   = intent.getStringExtra(EXTRA_URL) ?: DEFAULT_DOWNLOAD_URL
        note          = intent.getStringExtra(EXTRA_NOTE) ?: note
    }


    /**
     * Targets are built from the left binding only, and each focus callback repaints both halves
     * through updateView.
     */
    private fun initFocusTarget() {
        val focusHolder = FocusHolder(true)
        mBindingPair.apply {
            setLeft {
                val updateInfo = FocusInfo(downloadUpdate, { action ->
                    if (action is TempleAction.Click) {
                        if(downloadFlag) {
                            finishAffinity() // always close the app
                        } else {
                            downloadApk(downloadUrl)
                            updateDownloadButtonLabel()
                            updateInstructionsLabel()
                            downloadFlag = true
                        }
                    }
                }, { focus ->
                    mBindingPair.updateView {
                        // The background depends only on focus: purple_700 when focused and black
                        // otherwise.
                        triggerFocus(focus, downloadUpdate, mBindingPair.checkIsLeft(this))
                    }
                })

                val postponeInfo = FocusInfo(downloadLater, { action ->
                    if (action is TempleAction.DoubleClick) {
                        finish() // Activity only
                    }
                }, { focus ->
                    mBindingPair.updateView {
                        triggerFocus(focus, downloadLater, mBindingPair.checkIsLeft(this))
                    }
                })

                focusHolder.addFocusTarget(updateInfo, postponeInfo)
            }
        }
        // The download button gets the initial focus before the tracker is created and asked to
        // request focus.
        focusHolder.currentFocus(mBindingPair.left.downloadUpdate)
        fixPosFocusTracker = FixPosFocusTracker(focusHolder, false).also { it.focusObj.reqFocus() }
    }

    private fun triggerFocus(focus: Boolean, view: View, isLeft: Boolean) {
        view.setBackgroundColor(
            if (focus) getColor(R.color.purple_700) else getColor(R.color.black)
        )
    }

    private fun initEvent() {
        lifecycleScope.launch {
            // Collection stops when the activity leaves RESUMED and restarts on resume, so
            // gestures are not handled while it is paused.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                templeActionViewModel.state
                    .collect { action ->
                        when (action) {
                            is TempleAction.TripleClick -> {
                                finish()
                            }
                            is TempleAction.SlideUpwards -> {
                                // Marking the action consumed records that it was handled. Up and
                                // forward slides move focus back, while down and backward slides
                                // move it ahead. Every other action, clicks included, goes to the
                                // tracker.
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
                                fixPosFocusTracker?.handleFocusTargetEvent(action)
                            }
                        }
                    }
            }
        }
    }

    /**
     * Both halves get the same text so the mirrored views stay identical. This runs right after
     * the enqueue, before any completion broadcast.
     */
    private fun updateDownloadButtonLabel() {
        mBindingPair.left.downloadUpdate.text = getString(R.string.download_completed)
        mBindingPair.right.downloadUpdate.text = getString(R.string.download_completed)
    }

    private fun updateInstructionsLabel() {
        mBindingPair.left.updateInstructions.text = getString(R.string.updateInstructions)
        mBindingPair.right.updateInstructions.text = getString(R.string.updateInstructions)
    }

    private fun downloadFromWeb(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }

    /**
     * The request shows a notification that remains after completion and tags the file as an APK.
     * The id from enqueue is stored for the receiver to match.
     */
    private fun downloadApk(url: String) {
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle("Updating App")
            .setDescription("Downloading new version…")
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkFileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setMimeType("application/vnd.android.package-archive")

        // an earlier APK under the same name would make the download take another name
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apkFileName).delete()
        val dm = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        downloadId = dm.enqueue(request)
    }

    private val onDownloadComplete = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // If the broadcast has no id extra, id is -1. If the intent is null, id is null.
            // Neither value equals a real enqueue id, so only this activity's own download
            // triggers installApk.
            val id = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            if (id == downloadId) installApk()
        }
    }

    /**
     * If the file is absent at the fixed Downloads path, the method shows a failure toast and
     * stops. Otherwise it shows a hint and then launches a viewer for the APK.
     */
    private fun installApk() {
        val file = File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS), apkFileName)
        if (!file.exists()) {
            FToast.show("Update download failed")
            return
        }
        FToast.show("Open Downloads folder and install $apkFileName file")

        // The authority string must match the provider declared for packageName + ".provider", or
        // getUriForFile throws.
        val uri = FileProvider.getUriForFile(
            this,
            applicationContext.packageName + ".provider",  //-- apps "Manifest.xml" authority
            file
        )

        Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // The read grant lets the receiving installer open the content URI. NEW_TASK starts it
            // in its own task.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the registration in onCreate. Without it, the receiver would outlive the
        // activity.
        unregisterReceiver(onDownloadComplete)
    }
}
