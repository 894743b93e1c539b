// Stand-in for the QR-code view library (cn.bingoogolapple.qrcode), which no registry here serves:
// only the members that this app calls, written from those calls.
package cn.bingoogolapple.qrcode.core

import android.content.Context
import android.widget.TextView

/**
 * The scan box: shows its tip text on screen.
 */
class ScanBoxView(context: Context) : TextView(context) {
    /**
     * Only text shows here; the library's view draws a scan frame.
     */
    var tipText: String
        get() = text.toString()
        set(value) {
            text = value
        }
}
