/*
 * Binds the back camera to this activity with a preview and a frame analyzer, asking for the
 * camera permission first when it is missing. Each frame is copied on a single background thread
 * and handed to a ZXing QR reader. A decoded text is posted to the UI thread, which sets the
 * result and finishes. Temple clicks are collected from the view model only while the activity is
 * resumed. The executor must exist before startCamera runs, and it is shut down in onDestroy.
 */
package com.aldator.screenreceive

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.aldator.screenreceive.databinding.ActivityQrScannerBinding
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.priveto.mercury.android.sdk.touch.TempleAction
import com.priveto.mercury.android.sdk.ui.activity.BaseMirrorActivity
import com.priveto.mercury.android.sdk.ui.toast.FToast
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.launch

/**
 * Shows the camera and reads the phone's QR code; the first code read ends the screen with
 * RESULT_OK and its text in MainActivity.EXTRA_SENDER_ID. A click on the temple leaves without one.
 */
class QRScannerActivity : BaseMirrorActivity<ActivityQrScannerBinding>() {

    companion object {
        private const val TAG = "QRScannerActivity"
    }

    /**
     * Set in onCreate before startCamera can run, because the analyzer is bound to it there.
     */
    private lateinit var analysisExecutor: ExecutorService

    /**
     * Registered as a field initializer, so the registration happens before the activity is
     * started, as registerForActivityResult requires. A refusal closes the screen with no result,
     * which the caller sees as RESULT_CANCELED.
     */
    private val cameraPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            startCamera()
        } else {
            FToast.show("Camera permission refused")
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before initEvent and the permission check, since a granted permission leads
        // straight to startCamera, which needs it.
        analysisExecutor = Executors.newSingleThreadExecutor()
        initEvent()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else {
            cameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    private fun startCamera() {
        // The provider arrives asynchronously; the listener below runs on the main thread once the
        // future completes.
        val providerFuture = ProcessCameraProvider.getInstance(this)
        providerFuture.addListener({
            try {
                val provider = providerFuture.get()
                val preview = Preview.Builder().build()
                // Only the left half's PreviewView gets the camera picture.
                preview.setSurfaceProvider(mBindingPair.left.previewView.surfaceProvider)
                // While the analyzer is still decoding, newer frames replace the waiting one, so
                // decoding never falls behind the camera.
                val analysis = ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build()
                // The analyzer runs on analysisExecutor. The result is moved to the UI thread
                // because setResult and finish belong there.
                analysis.setAnalyzer(analysisExecutor, QrCodeAnalyzer { text ->
                    runOnUiThread { onQrCodeRead(text) }
                })
                // Clears any earlier binding, so a second startCamera call does not leave a
                // previous use case bound.
                provider.unbindAll()
                // The camera follows this activity's lifecycle and stops when the activity is
                // destroyed.
                provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
            } catch (e: Exception) {
                Log.e(TAG, "camera can't start", e)
                FToast.show("Camera can't start")
                finish()
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun onQrCodeRead(text: String) {
        // The analyzer can read more frames before finish takes effect. Without this guard a later
        // code could overwrite the first one's result.
        if (isFinishing) return
        setResult(RESULT_OK, Intent().putExtra(MainActivity.EXTRA_SENDER_ID, text))
        finish()
    }

    private fun initEvent() {
        lifecycleScope.launch {
            // Collects only while resumed, so clicks made while paused are not acted on here.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                templeActionViewModel.state.collect { action ->
                    if (action is TempleAction.Click) {
                        // Marks the click as handled for any other collector of the same action
                        // before leaving.
                        action.consumed = true
                        finish()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the analysis thread after the camera has been unbound by the lifecycle.
        analysisExecutor.shutdown()
    }

    /** Reads a QR code from the luminance (Y) plane of each camera frame. */
    private class QrCodeAnalyzer(private val onRead: (String) -> Unit) : ImageAnalysis.Analyzer {
        private val reader = QRCodeReader()

        override fun analyze(image: ImageProxy) {
            image.use {
                // Plane 0 of a YUV frame is the luminance, which is all the QR reader needs.
                val plane = it.planes[0]
                // Copies the frame's bytes, because the buffer belongs to the ImageProxy that use
                // closes at the end.
                val data = ByteArray(plane.buffer.remaining()).also { bytes -> plane.buffer.get(bytes) }
                // rowStride is the data width, so padding at the end of each row is stepped over.
                // The crop of width × height starting at (0, 0) keeps only the visible pixels.
                val source = PlanarYUVLuminanceSource(
                    data, plane.rowStride, it.height, 0, 0, it.width, it.height, false)
                try {
                    // decode throws ReaderException when no code is found, so onRead is called
                    // only for frames that contain a readable code.
                    onRead(reader.decode(BinaryBitmap(HybridBinarizer(source))).text)
                } catch (e: ReaderException) {
                    // no QR code in this frame
                } finally {
                    // Clears the reader's state between frames, on both success and failure.
                    reader.reset()
                }
            }
        }
    }
}
