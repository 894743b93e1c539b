/*
 * Drives the QR scanner by feeding synthetic frames to the scanner view's camera preview callback.
 * frame builds a 240 x 240 luminance plane that is either plain grey or a QR code, and camera
 * fixes the preview size the view reads. show delivers one frame, runs the posted callbacks and
 * returns the dialog if one is showing.
 */
package com.brineto.hh.hwcleandoctor

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.hardware.Camera
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.professionalcleaning.cleanupdoctor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ScanTest {
    private val size = 240
    /**
     * Text the screen appends to the scan box tip while the picture is dark.
     */
    private val darkHint = "\n监测到当前环境较暗，请打开闪光灯"

    private fun scanner(activity: Activity) = activity.findViewById<ZXingView>(R.id.scan_qr_code_container)

    /** The back camera the scanner opened, giving frames of size x size as a device's would. */
    private fun camera(activity: Activity): Camera =
        ReflectionHelpers.getField<Camera>(scanner(activity), "camera").apply {
            parameters = parameters.apply { setPreviewSize(size, size) }
        }

    /** An NV21 frame: a luminance plane of one grey level, or of the QR code of [text]. */
    private fun frame(luminance: Int, text: String? = null): ByteArray {
        // NV21 holds a full luminance plane plus half as much chroma: 240 * 240 * 3 / 2 = 86,400
        // bytes, all set to the grey level.
        val frame = ByteArray(size * size * 3 / 2) { luminance.toByte() }
        val code = text?.let { QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, size, size) }
        // Only the luminance plane carries the code: a set module becomes 0 (black) and an empty
        // one 255 (white), while the chroma keeps the grey level.
        if (code != null) for (y in 0 until size) for (x in 0 until size) {
            frame[y * size + x] = if (code[x, y]) 0 else 255.toByte()
        }
        return frame
    }

    private fun show(activity: Activity, frame: ByteArray): AlertDialog? {
        // idleFor(0) runs what the view posts, so a decoded text's dialog is shown before this
        // returns.
        shadowOf(camera(activity)).invokePreviewCallback(frame)
        idleFor(0)
        // A dismissed dialog counts as no dialog.
        return (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing }
    }

    private fun scanScreen(): Activity {
        // With both permissions granted, the scan row opens the scanner instead of requesting
        // permissions.
        shadowOf(app as Application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        val home = home()
        home.findViewById<RecyclerView>(R.id.fun_recycle).getChildAt(1).performClick()
        return follow(home)
    }

    @Test
    fun decodedCodeShowsItsTextToCopyOrOpen() {
        val scan = scanScreen()
        assertTrue(shadowOf(camera(scan)).isPreviewing)
        // The preview is running, and a plain grey frame decodes to nothing, so no dialog shows.
        assertNull(show(scan, frame(200)))

        val url = "https://example.com/qr?id=7"
        // A URL gets a dialog showing its text, with a neutral button that views the URL in a
        // fixed browser component.
        val opened = show(scan, frame(200, url))!!
        assertEquals("扫描结果", opened.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        assertEquals(url, opened.findViewById<TextView>(android.R.id.message)!!.text)
        opened.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        idleFor(0)
        val browse = shadowOf(scan).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertEquals(url, browse.dataString)
        assertEquals("com.huawei.browser.Main", browse.component!!.className)

        val copied = show(scan, frame(200, "hello"))!!
        // Plain text hides the neutral button; the positive button copies the text, shows a toast
        // and closes the dialog.
        assertEquals(View.GONE, copied.getButton(AlertDialog.BUTTON_NEUTRAL).visibility)
        copied.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleFor(0)
        val clipboard = scan.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("hello", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", toast())
        assertFalse(copied.isShowing)
    }

    @Test
    fun lightTogglesTheTorchButNotTwiceWithinHalfASecond() {
        val opening = Robolectric.buildActivity(ScanQrCodeActivity::class.java).setup()
        val scan = opening.get()
        val camera = camera(scan)
        val light = scan.findViewById<ImageView>(R.id.scan_qr_light)
        fun icon() = shadowOf(light.drawable).createdFromResId

        // The first press turns the torch on, and a second press within half a second only shows a
        // toast. After waiting in real time, not on the looper clock, a third press turns the
        // torch off.
        scan.click(R.id.scan_qr_light)
        assertEquals(R.drawable.light_on, icon())
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.parameters.flashMode)
        scan.click(R.id.scan_qr_light)
        assertEquals("操作频繁，请您稍后再试", toast())
        assertEquals(R.drawable.light_on, icon())
        Thread.sleep(500)
        scan.click(R.id.scan_qr_light)
        assertEquals(R.drawable.light_off, icon())
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.parameters.flashMode)

        opening.pause().stop()
        // Pausing and stopping the screen releases the camera.
        assertTrue(shadowOf(camera).isReleased)
    }

    @Test
    fun darkPictureAddsTheHintOnceAndBrightRemovesIt() {
        val scan = Robolectric.buildActivity(ScanQrCodeActivity::class.java).setup().get()
        val box = scanner(scan).scanBoxView
        val tip = box.tipText
        // Luminance 10 averages under the view's dark level of 60, and 200 averages over it. Two
        // dark frames in a row still add the hint only once, and a bright frame restores the
        // original tip.
        show(scan, frame(10))
        show(scan, frame(10))
        assertEquals(tip + darkHint, box.tipText)
        show(scan, frame(200))
        assertEquals(tip, box.tipText)
    }
}
