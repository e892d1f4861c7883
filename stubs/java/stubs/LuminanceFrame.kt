// Stand-in for the camera (see README): a camera frame of luminance only.
package stubs

import android.graphics.Rect
import android.media.Image
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import java.nio.ByteBuffer

/** A grey frame in YUV_420_888's Y plane, one byte per pixel, row after row. */
class LuminanceFrame(private val width: Int, private val height: Int, private val luminance: ByteArray) : ImageProxy {
    private var crop = Rect(0, 0, width, height)
    var closed = false
        private set

    override fun close() {
        closed = true
    }

    override fun getCropRect() = crop

    override fun setCropRect(rect: Rect?) {
        crop = rect ?: Rect(0, 0, width, height)
    }

    override fun getFormat() = android.graphics.ImageFormat.YUV_420_888

    override fun getHeight() = height

    override fun getWidth() = width

    /**
     * Only the Y plane is given, while a real YUV_420_888 frame has Y, U and V planes;
     * getImageInfo also throws here.
     */
    override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(object : ImageProxy.PlaneProxy {
        override fun getRowStride() = width
        override fun getPixelStride() = 1
        override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(luminance)
    })

    override fun getImageInfo(): ImageInfo = throw UnsupportedOperationException("no image info")

    override fun getImage(): Image? = null
}
