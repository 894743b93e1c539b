// Stand-in for the QR-code view library (cn.bingoogolapple.qrcode), which no registry here serves:
// only the members that this app calls, written from those calls.
package cn.bingoogolapple.qrcode.zxing

import android.content.Context
import android.util.AttributeSet
import cn.bingoogolapple.qrcode.core.QRCodeView

class ZXingView(context: Context, attrs: AttributeSet?) : QRCodeView(context, attrs)
