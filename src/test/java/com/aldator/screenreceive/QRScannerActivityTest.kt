/*
 * Robolectric tests for QRScannerActivity on the camera provider from the stubs folder, whose
 * feed() hands a frame to the activity's analyzer on that analyzer's executor. Because analysis
 * runs off the main looper, the tests wait with idleUntil rather than a fixed idle. The first test
 * then passes the scanner's result to MainActivity to check that the id is saved.
 */
package com.aldator.screenreceive

import android.Manifest
import android.app.Activity
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.LuminanceFrame

@RunWith(RobolectricTestRunner::class)
class QRScannerActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The camera flag is a companion field, so it is set back to true before every test in case an
     * earlier one cleared it.
     */
    @Before
    fun grantCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        ProcessCameraProvider.cameraPresent = true
    }

    private fun start() = Robolectric.buildActivity(QRScannerActivity::class.java).setup().get().also { idle(100) }

    /** A camera frame: a white field with [text] as a QR code in it, or an empty one. */
    private fun frame(text: String?): LuminanceFrame {
        // Builds a 240-pixel square of 0xFF luminance with a 160-pixel code drawn at offset 40,
        // leaving a 40-pixel white margin on every side. The code's (0, 0) pixel lands at index 40
        // * 240 + 40 = 9640, and dark pixels are written as 0.
        val size = 240
        val pixels = ByteArray(size * size) { -1 }
        if (text != null) {
            val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160)
            for (y in 0 until 160) for (x in 0 until 160) if (code[x, y]) pixels[(y + 40) * size + x + 40] = 0
        }
        return LuminanceFrame(size, size, pixels)
    }

    @Test
    fun aFrameWithAQrCodeEndsWithItsIdWhichMainActivitySaves() {
        val scanner = start()
        val empty = frame(null)
        assertTrue(ProcessCameraProvider.instance.feed(empty))
        // Waits for the frame's closed flag, then checks that a frame with no code did not end the
        // scan.
        idleUntil { empty.closed }
        assertFalse(scanner.isFinishing)

        assertTrue(ProcessCameraProvider.instance.feed(frame("phone-1234")))
        idleUntil { scanner.isFinishing }
        val result = shadowOf(scanner)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("phone-1234", result.resultIntent.getStringExtra(MainActivity.EXTRA_SENDER_ID))

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.swipe(0f, -200f)
        main.tap()
        // Hands the scanner's own result code and intent to MainActivity as the answer to its New
        // connection scan.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivity, result.resultCode, result.resultIntent)
        assertEquals("phone-1234", java.io.File(app.filesDir, MainActivity.CONFIG_FILE_NAME).readText())
    }

    @Test
    fun aClickLeavesWithoutAResult() {
        val scanner = start()
        scanner.tap()
        assertTrue(scanner.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).resultCode)
    }

    @Test
    fun aRefusedPermissionOrNoCameraTellsTheWearerAndLeaves() {
        ProcessCameraProvider.cameraPresent = false
        val noCamera = start()
        assertTrue(noCamera.isFinishing)

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val scanner = start()
        // With the permission refused, the activity asks for it. The denial is then delivered by
        // hand, and the two runs show two toasts between them.
        val request = shadowOf(scanner).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0])
        scanner.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(android.content.pm.PackageManager.PERMISSION_DENIED))
        assertTrue(scanner.isFinishing)
        assertEquals(2, ShadowToast.shownToastCount())
    }
}
