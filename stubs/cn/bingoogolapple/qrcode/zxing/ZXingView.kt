// Stand-in for the QR-code view library (cn.bingoogolapple.qrcode), which no registry here serves:
// only the members that this app calls, written from those calls.
package cn.bingoogolapple.qrcode.zxing

import android.content.Context
import android.util.AttributeSet
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/**
 * Decodes QR codes in the preview frames with zxing.
 */
class ZXingView(context: Context, attrs: AttributeSet?) : QRCodeView(context, attrs) {
    /**
     * Reads QR codes only, while the library's ZXingView can also read other barcode formats.
     */
    private val reader = QRCodeReader()

    override fun processData(data: ByteArray, width: Int, height: Int): String? {
        val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
        return try {
            reader.decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            null
        } finally {
            reader.reset()
        }
    }
}
