/*
 * Runs a camera QR scanner through ZXingView and reacts to its callbacks, showing each decoded
 * text in a dialog with a copy action and, for web links, an open action. The camera follows the
 * activity's visibility: it starts in onStart and stops in onStop, and the view is released in
 * onDestroy. Detection pauses after a result. It restarts when the dialog is dismissed, or at once
 * for an empty result, and the dialog field keeps a second result from stacking another dialog.
 */
package com.brineto.hh.hwcleandoctor

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView

import com.professionalcleaning.cleanupdoctor.R

/**
 * 二维码扫描详情页面
 *
 */
class ScanQrCodeActivity : BaseActivity(R.layout.activity_scan_qr_code),QRCodeView.Delegate {

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, ScanQrCodeActivity::class.java))
        }
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.scan_qr_back).setOnClickListener(this::finishOnClick)
        findViewById<ImageView>(R.id.scan_qr_light).setOnClickListener(this::toggleFlashlight)
    }

    private fun finishOnClick(view: View) {
        finish()
    }

    private fun toggleFlashlight(view: View) {
        // A tap inside the AppUtils.isFastClick window only shows a toast and leaves the light
        // unchanged.
        if (AppUtils.isFastClick()) {
            with(UiUtils) { "操作频繁，请您稍后再试".showToast() }
        } else {
            // The button's tag holds the light state: null means off and "on" means on, so each
            // tap flips both the icon and the flashlight.
            if (findViewById<ImageView>(R.id.scan_qr_light).tag == null) {
                findViewById<ImageView>(R.id.scan_qr_light).setImageResource(R.drawable.light_on)
                findViewById<ImageView>(R.id.scan_qr_light).tag = "on"

                findViewById<ZXingView>(R.id.scan_qr_code_container).openFlashlight()
            } else {
                findViewById<ImageView>(R.id.scan_qr_light).setImageResource(R.drawable.light_off)
                findViewById<ImageView>(R.id.scan_qr_light).tag = null

                findViewById<ZXingView>(R.id.scan_qr_code_container).closeFlashlight()
            }

        }
    }

    /**
     * Holds the result dialog that is showing, or null. The dismiss listener clears it so the next
     * scan can open a new one.
     */
    var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ZXingView>(R.id.scan_qr_code_container).setDelegate(this)
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<ZXingView>(R.id.scan_qr_code_container).onDestroy()
    }

    override fun onStart() {
        super.onStart()
        findViewById<ZXingView>(R.id.scan_qr_code_container).startCamera()
        // Decoding starts together with the camera, so returning to the screen resumes scanning.
        findViewById<ZXingView>(R.id.scan_qr_code_container).startSpotAndShowRect()
    }

    override fun onStop() {
        super.onStop()
        findViewById<ZXingView>(R.id.scan_qr_code_container).stopCamera()
        // Stopping the camera turns the light off, so the button shows off again.
        findViewById<ImageView>(R.id.scan_qr_light).setImageResource(R.drawable.light_off)
        findViewById<ImageView>(R.id.scan_qr_light).tag = null
    }

    override fun onScanQRCodeSuccess(result: String?) {
        // While a result dialog is open, further results are ignored and detection is not
        // restarted for them.
        if (dialog?.isShowing != true) {
            if (!result.isNullOrEmpty()) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("扫描结果")
                builder.setMessage(result)
                builder.setNegativeButton("取消") { _, _ -> }
                builder.setPositiveButton("复制") { _, _ ->
                    try {
                        val clipboard =
                            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clipData = ClipData.newPlainText("二维码扫描", result)
                        clipboard.setPrimaryClip(clipData)

                        with(UiUtils) { "复制成功".showToast() }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                if ((result.startsWith("http://") || result.startsWith("https://"))) {
                    builder.setNeutralButton("打开") { _, _ ->
                        AppUtils.openInHuaweiBrowser(this, result)
                    }
                }

                dialog = builder.create()
                dialog?.setOnDismissListener {
                    // A dismissal while the activity is finishing skips the restart, so the
                    // scanner is not asked to spot during teardown.
                    if (!isFinishing) {
                        dialog = null

                        findViewById<ZXingView>(R.id.scan_qr_code_container).startSpot()
                    }
                }
                dialog?.show()
            } else {
                findViewById<ZXingView>(R.id.scan_qr_code_container).startSpot()
            }
        }
    }

    /**
     * Keeps the scan box tip in step with the ambient light. When it is dark, the warning suffix
     * is appended once. When it is bright again, the tip is cut at the start of the suffix, which
     * restores the text that came before it.
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        // 这里是通过修改提示文案来展示环境是否过暗的状态
        var tipText = findViewById<ZXingView>(R.id.scan_qr_code_container).scanBoxView.tipText
        val ambientBrightnessTip = "\n监测到当前环境较暗，请打开闪光灯"
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                findViewById<ZXingView>(R.id.scan_qr_code_container).scanBoxView.tipText = tipText + ambientBrightnessTip
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip))
                findViewById<ZXingView>(R.id.scan_qr_code_container).scanBoxView.tipText = tipText
            }
        }
    }

    override fun onScanQRCodeOpenCameraError() {
    }

}
