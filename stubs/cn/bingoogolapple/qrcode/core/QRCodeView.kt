// Stand-in for the QR-code view library (cn.bingoogolapple.qrcode), which no registry here serves:
// only the members that this app calls, written from those calls.
package cn.bingoogolapple.qrcode.core

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class QRCodeView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface Delegate {
        fun onScanQRCodeSuccess(result: String?)
        fun onCameraAmbientBrightnessChanged(isDark: Boolean)
        fun onScanQRCodeOpenCameraError()
    }

    private var delegate: Delegate? = null

    val scanBoxView = ScanBoxView(context)

    init {
        addView(scanBoxView)
    }

    fun setDelegate(delegate: Delegate?) {
        this.delegate = delegate
    }

    fun startCamera() {
    }

    fun stopCamera() {
    }

    fun startSpot() {
    }

    fun startSpotAndShowRect() {
    }

    fun openFlashlight() {
    }

    fun closeFlashlight() {
    }

    fun onDestroy() {
        delegate = null
    }
}
