// Stand-in for the QR-code view library (cn.bingoogolapple.qrcode), which no registry here serves:
// only the members that this app calls, written from those calls.
package cn.bingoogolapple.qrcode.core

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Runs the back camera's preview, hands its frames to [processData] while spotting, and tells the
 * delegate of decoded texts and of changes between a dark and a bright picture.
 */
abstract class QRCodeView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), Camera.PreviewCallback {

    interface Delegate {
        fun onScanQRCodeSuccess(result: String?)
        fun onCameraAmbientBrightnessChanged(isDark: Boolean)
        fun onScanQRCodeOpenCameraError()
    }

    private var delegate: Delegate? = null
    private var camera: Camera? = null
    private var spotting = false
    private var dark = false
    /** The open camera's preview size, read from its parameters on the first frame. */
    private var previewSize: Camera.Size? = null

    val scanBoxView = ScanBoxView(context)

    init {
        addView(scanBoxView)
    }

    /**
     * Decodes one frame of width x height whose first width * height bytes are its luminance;
     * null when it holds no code.
     */
    protected abstract fun processData(data: ByteArray, width: Int, height: Int): String?

    fun setDelegate(delegate: Delegate?) {
        this.delegate = delegate
    }

    fun startCamera() {
        if (camera != null) return
        try {
            camera = Camera.open().apply {
                setPreviewCallback(this@QRCodeView)
                startPreview()
            }
        } catch (e: Exception) {
            camera = null
            delegate?.onScanQRCodeOpenCameraError()
        }
    }

    fun stopCamera() {
        spotting = false
        camera?.apply {
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
        previewSize = null
    }

    fun startSpot() {
        spotting = true
    }

    fun startSpotAndShowRect() {
        scanBoxView.visibility = VISIBLE
        startSpot()
    }

    fun openFlashlight() = setFlashMode(Camera.Parameters.FLASH_MODE_TORCH)

    fun closeFlashlight() = setFlashMode(Camera.Parameters.FLASH_MODE_OFF)

    private fun setFlashMode(mode: String) {
        camera?.apply { parameters = parameters.apply { flashMode = mode } }
    }

    fun onDestroy() {
        stopCamera()
        delegate = null
    }

    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        val size = previewSize ?: camera.parameters.previewSize.also { previewSize = it }
        val pixels = size.width * size.height
        var sum = 0L
        for (i in 0 until pixels) sum += data[i].toInt() and 0xFF
        val isDark = sum < DARK_LUMINANCE * pixels
        if (isDark != dark) {
            dark = isDark
            delegate?.onCameraAmbientBrightnessChanged(isDark)
        }
        if (!spotting) return
        // This stub decodes on the preview callback itself, unlike the library, which hands each
        // frame to a background task and reports the result on the main thread.
        val result = processData(data, size.width, size.height) ?: return
        spotting = false
        post { delegate?.onScanQRCodeSuccess(result) }
    }

    private companion object {
        /** Average luminance (0 to 255) below which the picture counts as dark. */
        const val DARK_LUMINANCE = 60
    }
}
