/*
 * Robolectric tests for the update check that MainActivity makes at start, and for
 * UpdateActivity's download, install and leave paths. startMainWith serves a release JSON through
 * StubServer, or runs with no server, and returns whatever activity MainActivity started within 3
 * s. The UpdateActivity tests build it with fixed extras and check DownloadManager requests,
 * toasts and the installer intent.
 */
package com.aldator.screenreceive

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private val app = RuntimeEnvironment.getApplication()
    private val apkUrl = "https://updates.example/ar/latest_apk/latest.apk"

    private fun startMainWith(release: String?): Intent? {
        val file = File.createTempFile("release", ".json").apply { writeText(release ?: "") }
        // With no release there is no server for the check to reach. The server is closed in
        // finally, even if starting the activity throws.
        val server = if (release != null) StubServer(releaseFile = file).start() else null
        try {
            val main = shadowOf(Robolectric.buildActivity(MainActivity::class.java).setup().get())
            val end = System.currentTimeMillis() + 3000
            // peek leaves the intent in place; nextStartedActivity then takes it, or gives null
            // after 3 s with none.
            while (main.peekNextStartedActivity() == null && System.currentTimeMillis() < end) idle(100)
            return main.nextStartedActivity
        } finally {
            server?.close()
        }
    }

    @Test
    fun aNewerReleaseOpensTheUpdateScreenAndNoOtherAnswerDoes() {
        val next = startMainWith("""{"latest":"3.2.0","mandatory":"true","url":"$apkUrl","note":"n"}""")!!
        assertEquals(UpdateActivity::class.java.name, next.component!!.className)
        assertEquals("3.2.0", next.getStringExtra("latest"))
        assertEquals("true", next.getStringExtra("mandatory"))
        assertEquals(apkUrl, next.getStringExtra("downloadUrl"))
        assertEquals("n", next.getStringExtra("note"))
        // 10.0.0 must count as newer although it sorts before 3.2.0 as a string, so the test
        // requires a numeric comparison; 3.1.0 opens nothing.
        assertEquals("10.0.0", startMainWith("""{"latest":"10.0.0"}""")!!.getStringExtra("latest"))
        assertNull(startMainWith("""{"latest":"3.1.0"}"""))
        // A release with no latest field, and no server at all, both start nothing.
        assertNull(startMainWith("{}"))
        assertNull(startMainWith(null))
    }

    private fun startUpdate() = Robolectric.buildActivity(UpdateActivity::class.java,
        Intent(app, UpdateActivity::class.java).putExtra("latest", "3.2.0")
            .putExtra("mandatory", "false").putExtra("downloadUrl", apkUrl).putExtra("note", "")
    ).setup().get().also { idle(100) }

    @Test
    fun downloadEnqueuesTheApkChangesBothLabelsAndASecondClickClosesTheApp() {
        val activity = startUpdate()
        activity.tap()
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // getRequest(0) is the first request enqueued, so the tap must have asked for the APK at
        // apkUrl.
        assertEquals(apkUrl, shadowOf(downloads.getRequest(0)).uri.toString())
        for (half in listOf(activity.mBindingPair.left, activity.mBindingPair.right)) {
            assertEquals(app.getString(R.string.download_completed), half.downloadUpdate.text.toString())
            assertEquals(app.getString(R.string.updateInstructions), half.updateInstructions.text.toString())
        }
        assertFalse(activity.isFinishing)
        activity.tap()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theDownloadCompleteBroadcastOpensTheInstallerOrSaysTheDownloadFailed() {
        val activity = startUpdate()
        activity.tap()
        // Sent before the file exists, the completion gives the failure toast.
        val complete = Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L)
        app.sendBroadcast(complete)
        idle(100)
        assertEquals("Update download failed", ShadowToast.getLatestToast().view.findViewById<android.widget.TextView>(
            com.priveto.mercury.android.sdk.R.id.tv_toast).text.toString())

        StubServer().start().use {
            val apk = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "x3_phone_mirror.apk")
            apk.parentFile!!.mkdirs()
            // as on a device, the public Downloads folder lies in the external storage
            ShadowEnvironment.setExternalStorageDirectory(apk.parentFile!!.parentFile!!.toPath())
            // Fetches the APK bytes from StubServer through the app's own NetworkClient, so the
            // file at the Downloads path holds what the server serves.
            NetworkClient.client.newCall(Request.Builder().url(apkUrl).build()).execute().use { apk.writeBytes(it.body!!.bytes()) }
        }
        app.sendBroadcast(complete)
        idle(100)
        val installer = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("application/vnd.android.package-archive", installer.type)
        // The installer gets the file through the app's content provider, not through a file path.
        assertEquals("content://com.aldator.screenreceive.provider/downloads/x3_phone_mirror.apk", installer.data.toString())
    }

    @Test
    fun postponeAndATripleClickLeave() {
        val activity = startUpdate()
        activity.swipe(0f, 200f)
        // After a downward slide a double tap leaves; on a fresh screen a triple tap does.
        activity.tap(2)
        assertTrue(activity.isFinishing)
        val other = startUpdate()
        other.tap(3)
        assertTrue(other.isFinishing)
    }
}
