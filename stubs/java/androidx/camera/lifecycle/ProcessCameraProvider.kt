// Stand-in for the camera (see README): these machines have no camera device. Placed ahead of
// CameraX on the test and run class path; the preview gets no picture.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.UseCase
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.lang.reflect.Proxy
import java.util.concurrent.Executor

/**
 * Binds the screen's use cases to a stand-in camera, which hands each frame given to [feed] to
 * the bound ImageAnalysis' analyzer, on that analyzer's executor.
 */
class ProcessCameraProvider private constructor() {
    private var analysis: ImageAnalysis? = null

    fun unbindAll() {
        analysis = null
    }

    /**
     * Owner and selector are ignored, only the first ImageAnalysis is kept, and every call on the
     * returned Camera throws. CameraX chooses a camera by the selector, binds all use cases to the
     * owner's lifecycle and returns a working Camera.
     */
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera {
        if (!cameraPresent) throw IllegalArgumentException("No available camera can be found")
        analysis = useCases.filterIsInstance<ImageAnalysis>().firstOrNull()
        return Proxy.newProxyInstance(Camera::class.java.classLoader, arrayOf(Camera::class.java)) { _, _, _ ->
            throw UnsupportedOperationException("the stand-in camera has no controls")
        } as Camera
    }

    /** One camera frame to the bound analysis; false when nothing is bound. */
    fun feed(frame: ImageProxy): Boolean {
        val bound = analysis ?: return false
        val analyzer = field(bound, "mSubscribedAnalyzer") as ImageAnalysis.Analyzer? ?: return false
        (field(bound, "mSubscribedAnalyzerExecutor") as Executor).execute { analyzer.analyze(frame) }
        return true
    }

    private fun field(owner: Any, name: String): Any? =
        ImageAnalysis::class.java.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    companion object {
        val instance = ProcessCameraProvider()

        /** Whether the stand-in device has a camera; a test sets it to try a device without one. */
        var cameraPresent = true

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            CallbackToFutureAdapter.getFuture { it.set(instance); "stand-in camera provider" }
    }
}
