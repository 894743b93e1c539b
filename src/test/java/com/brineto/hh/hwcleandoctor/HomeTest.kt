/*
 * Drives the home screen as a user would: it reads the cache figure and its label, presses the
 * clean controls, tiles and function rows, and follows each started screen. Home is reached
 * through the splash screen with consent stored. A stored scanStp time decides whether home shows
 * 0KB or a fresh figure. Each read of the started-activity queue removes one intent, so assertions
 * take the intents in the order they were started.
 */
package com.brineto.hh.hwcleandoctor

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import android.provider.Settings
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieTask
import com.professionalcleaning.cleanupdoctor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.Executor

/**
 * h1000dp makes the screen tall enough that all five function rows are laid out, so row can fetch
 * them as children 0 to 4.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class HomeTest {
    private val scanPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * Both results are PERMISSION_GRANTED, which is 0; the denials below use -1, which is
     * PERMISSION_DENIED.
     */
    private val granted = intArrayOf(0, 0)

    private fun cache(home: Activity) =
        home.findViewById<TextView>(R.id.tv_cache_size).text.toString() to home.findViewById<TextView>(R.id.tv_cache_clean).text.toString()

    /**
     * Matches a formatted size such as 1.91MB: digits, optional decimals, then KB, MB or GB.
     */
    private fun figure(text: String) = Regex("""\d+(\.\d+)?[KMG]B""").matches(text)

    private fun row(home: Activity, index: Int) = home.findViewById<RecyclerView>(R.id.fun_recycle).getChildAt(index)

    private fun startedAction(activity: Activity) = shadowOf(activity).nextStartedActivity?.action

    @Before
    fun parseAnimationsOnTheCallingThread() {
        // Lottie loads compositions on this executor; running each task in place gives a view its
        // composition as soon as an asset is set.
        LottieTask.EXECUTOR = Executor { it.run() }
    }

    /**
     * Backdates the last clean by secondsAgo, and commit writes before returning. 181 s lies just
     * past the three-minute window, and 120 s lies inside it.
     */
    private fun storeScan(secondsAgo: Int) =
        prefs().edit().putLong("scanStp", System.currentTimeMillis() - secondsAgo * 1000L).commit()

    /**
     * Runs the main-looper work that is due now, so posted reactions to the click are done before
     * the test asserts.
     */
    private fun press(home: Activity, id: Int) {
        home.click(id)
        idleFor(0)
    }

    @Test
    fun cleanThenWindowThenShortScan() {
        val home = home()
        val (size, label) = cache(home)
        assertTrue(size, figure(size))
        assertEquals("立即优化", label)

        // Cleaning opens the animation with type 1, stores the clean time and resets the figure to
        // 0KB beside the rescan label.
        press(home, R.id.top_lottie)
        val clean = shadowOf(home).nextStartedActivity
        assertEquals(LottiePreManagerActivity::class.java.name, clean.component!!.className)
        assertEquals(1, clean.getIntExtra("type", 0))
        assertTrue(prefs().getLong("scanStp", 0L) > 0L)
        assertEquals("0KB" to "重新扫描", cache(home))

        // Inside the window, pressing the label only shows a toast and starts nothing.
        press(home, R.id.tv_cache_clean)
        assertEquals("手机很干净，请稍后再试", toast())
        assertNull(shadowOf(home).nextStartedActivity)

        // Past the window, fun_clean rescans: the label shows scanning, then after 500 ms a new
        // figure and the idle label appear, and no screen is started.
        storeScan(secondsAgo = 181)
        press(home, R.id.fun_clean)
        assertEquals("扫描中...", cache(home).second)
        idleFor(500)
        assertTrue(figure(cache(home).first))
        assertEquals("立即优化", cache(home).second)
        assertNull(shadowOf(home).nextStartedActivity)

        press(home, R.id.top_lottie)
        assertEquals(1, shadowOf(home).nextStartedActivity.getIntExtra("type", 0))
        assertEquals("0KB" to "重新扫描", cache(home))
    }

    @Test
    fun homeOpensWithZeroOnlyWithinThreeMinutesOfAClean() {
        // 120 s ago is inside the window, so home opens at 0KB; at 181 s a freshly built home
        // measures again.
        storeScan(secondsAgo = 120)
        assertEquals("0KB" to "重新扫描", cache(home()))
        storeScan(secondsAgo = 181)
        val (size, label) = cache(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        assertTrue(size, figure(size))
        assertEquals("立即优化", label)
    }

    @Test
    fun tilesOpenTheAnimationOfTheirTypeAndItsResult() {
        val home = home()
        for ((tile, type) in listOf(R.id.fun_jiasu to 2, R.id.fun_cool to 3)) {
            // Under Robolectric the animation plays to its end while the screen opens.
            val animation = follow(home.click(tile))
            assertEquals(type, animation.intent.getIntExtra("type", 0))
            assertTrue(animation.isFinishing)
            // The animation passes its type on to the screen it opens next.
            assertEquals(type, follow(animation).intent.getIntExtra("type", 0))
        }
    }

    @Test
    fun animationAndResultShowTheirType() {
        // Expected hint, asset and result texts for each type; type 9 expects exactly what type 1
        // does.
        val hints = mapOf(1 to "极效清理中...", 2 to "闪电加速中...", 3 to "冷霆降温中...", 9 to "极效清理中...")
        val assets = mapOf(1 to "清理.json", 2 to "加速.json", 3 to "降温.json", 9 to "清理.json")
        val results = mapOf(1 to ("极效速清" to "清理完成"), 2 to ("闪电加速" to "加速完毕"), 3 to ("冷霆降温" to "降温完成"), 9 to ("极效速清" to "清理完成"))
        for (type in hints.keys) {
            val intent = Intent(app, LottiePreManagerActivity::class.java).putExtra("type", type)
            val opening = Robolectric.buildActivity(LottiePreManagerActivity::class.java, intent).create()
            val animation = opening.get()
            // The screen runs fullscreen, and back is ignored while the animation plays.
            assertTrue(animation.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
            animation.onBackPressed()
            assertFalse(animation.isFinishing)
            assertEquals(hints[type], animation.findViewById<TextView>(R.id.lottie_pre_hint).text)
            // The view's composition must print the same as one parsed from the asset mapped to
            // its type.
            assertEquals(
                LottieCompositionFactory.fromAssetSync(app, assets[type]).value.toString(),
                animation.findViewById<LottieAnimationView>(R.id.lottie_manager_container).composition.toString()
            )
            // Starting and showing the screen lets the animation play; 2000 ms of looper time lets
            // it finish and open the result.
            opening.start().resume().visible()
            idleFor(2000)
            assertTrue(animation.isFinishing)
            val result = follow(animation)
            assertEquals(results[type], result.findViewById<TextView>(R.id.result_title).text.toString() to
                result.findViewById<TextView>(R.id.result_content).text.toString())
            // Type 1's result closes from lottie_end_back, and the other types close from a press
            // on result_content.
            assertTrue(result.click(if (type == 1) R.id.lottie_end_back else R.id.result_content).isFinishing)
        }
    }

    @Test
    fun functionRowsShowAndOpenTheirScreens() {
        val home = home()
        val names = (0..4).map { row(home, it).findViewById<TextView>(R.id.item_name).text.toString() }
        assertEquals(listOf("应用管理", "极速扫描", "诗词赏析", "悬浮窗管理", "电池性能"), names)
        val icons = (0..4).map { shadowOf(row(home, it).findViewById<ImageView>(R.id.item_icon).drawable).createdFromResId }
        assertEquals(listOf(R.drawable.qlbs_8, R.drawable.qlbs_5, R.drawable.qlbs_6, R.drawable.qlbs_7, R.drawable.qlbs_4), icons)
        assertEquals("手机APP精准管理", row(home, 0).findViewById<TextView>(R.id.item_des).text)
        assertEquals("精准管理", row(home, 0).findViewById<TextView>(R.id.item_hint).text)
        val layout = home.findViewById<RecyclerView>(R.id.fun_recycle).layoutManager!!
        val tops = (0..4).map { layout.getTopDecorationHeight(row(home, it)) }
        // The first row has no top gap, and each later row is offset by 10 dp converted to pixels.
        assertEquals(listOf(0) + List(4) { UiUtils.dpToPx(10f).toInt() }, tops)

        row(home, 0).performClick()
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, startedAction(home))
        row(home, 2).performClick()
        assertEquals(PoetryActivity::class.java.name, nextStarted(home))
        row(home, 3).performClick()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, startedAction(home))
        // While nothing resolves the battery intent, row 4 shows a toast and starts nothing; once
        // the package manager resolves it, the same press starts it.
        row(home, 4).performClick()
        assertNull(startedAction(home))
        assertEquals("您的手机不支持该功能", toast())
        val battery = Intent(Intent.ACTION_POWER_USAGE_SUMMARY)
        shadowOf(app.packageManager).addResolveInfoForIntent(battery, ResolveInfo())
        row(home, 4).performClick()
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, startedAction(home))

        // Without both permissions, the scan row requests them under the SCAN_QR_CODE code, which
        // must lie in 0 to 0xFFFF, the range activity request codes allow. Once the permissions
        // are granted, the same press opens the scanner.
        row(home, 1).performClick()
        val request = shadowOf(home).lastRequestedPermission
        assertEquals(scanPermissions.toList(), request.requestedPermissions.toList())
        assertEquals(UiUtils.getRequestCode("SCAN_QR_CODE"), request.requestCode)
        assertTrue(request.requestCode in 0..0xFFFF)
        shadowOf(app as android.app.Application).grantPermissions(*scanPermissions)
        row(home, 1).performClick()
        assertEquals(ScanQrCodeActivity::class.java.name, nextStarted(home))
    }

    @Test
    fun permissionResultOpensScannerOnlyWhenAllAreGranted() {
        val home = home()
        val code = UiUtils.getRequestCode("SCAN_QR_CODE")
        // A result for another code, or one with empty arrays, starts nothing; both permissions
        // granted under the scan code opens the scanner.
        home.onRequestPermissionsResult(code + 1, scanPermissions, granted)
        home.onRequestPermissionsResult(code, arrayOf(), intArrayOf())
        assertNull(shadowOf(home).nextStartedActivity)
        home.onRequestPermissionsResult(code, scanPermissions, granted)
        assertEquals(ScanQrCodeActivity::class.java.name, nextStarted(home))

        // Camera is denied while a rationale may still be shown, so no dialog appears and nothing
        // starts.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        home.onRequestPermissionsResult(code, scanPermissions, intArrayOf(-1, 0))
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(shadowOf(home).nextStartedActivity)

        // Storage is denied with no rationale to show, which is Robolectric's default for it. This
        // brings up a dialog whose positive button opens this app's details page through a
        // package: URI.
        home.onRequestPermissionsResult(code, scanPermissions, intArrayOf(0, -1))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertNull(shadowOf(home).nextStartedActivity)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleFor(0)
        val settings = shadowOf(home).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + app.packageName, settings.dataString)
    }

    @Test
    fun formatFileSizeStepsBy1024AndSwitchesAt1000() {
        // 1536 / 1024 = 1.5, shown as 1.50KB; 2,000,000 / 1024 = 1953.1 KB, which is at least
        // 1000, so it is divided again to 1.907, giving 1.91MB.
        assertEquals("1.50KB", AppUtils.formatFileSize(1536))
        assertEquals("1.91MB", AppUtils.formatFileSize(2_000_000))
        // Sizes under 1 KB still show KB: 500 / 1024 = 0.488 gives 0.49KB. 1,024,000 bytes are
        // exactly 1000 KB, which already switches to MB as 0.98MB.
        assertEquals("0.49KB", AppUtils.formatFileSize(500))
        assertEquals("0.98MB", AppUtils.formatFileSize(1_024_000))
    }
}
