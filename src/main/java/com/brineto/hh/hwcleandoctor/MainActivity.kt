/*
 * Runs the home screen: a cache scan-and-clean cycle that shows a random cache size, buttons that
 * open the other feature screens, and the permission flow for QR scanning. Three click targets all
 * call startScanAndClean. That method, refreshCacheInfo and isScanExpired all read a "scanStp"
 * timestamp from shared preferences, and startScanAndClean also uses two in-memory flags. The
 * function list reports row clicks through invoke, which passes the position to handleFunction.
 * Row 1 may request permissions, and the result comes back through onRequestPermissionsResult and
 * checkPermissions.
 */
package com.brineto.hh.hwcleandoctor

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.professionalcleaning.cleanupdoctor.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.LinkedList

class MainActivity : BaseActivity(R.layout.activity_main), Function1<Int, Unit> {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }

    /**
     * Built once on first use and then reused; checkPermissions replaces its message before each
     * show, so the text here is only the starting one.
     */
    private val permissionDialog: AlertDialog by lazy {
        AlertDialog.Builder(this)
            .setMessage("没有该权限，此应用程序可能无法正常工作。打开应用设置以修改应用权限")
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            .setPositiveButton("开启") { dialog, _ ->
                dialog.dismiss()
                PermissionUtil.jumpSysSetting(this)
            }.create()
    }

    /**
     * Starts true, so the first expired press in each activity instance opens the clean screen
     * directly instead of running the timed scan step.
     */
    private var scanCompleted = true
    /**
     * Set when a scan finishes. Within the three-minute window the next press uses it up and opens
     * the clean screen; without it, that press only shows a toast.
     */
    private var cleanPending = false

    private fun onTopLottieClick(view: View) {
        startScanAndClean()
    }

    private fun onCacheTextClick(view: View) {
        startScanAndClean()
    }

    private fun onFunCleanClick(view: View) {
        startScanAndClean()
    }

    private fun onAccelerateClick(view: View) {
        LottiePreManagerActivity.start(this, 2)
    }

    private fun onCoolClick(view: View) {
        LottiePreManagerActivity.start(this, 3)
    }

    private fun onSettingsClick(view: View) {
        SettingActivity.start(this)
    }

    /**
     * This activity is the adapter's click listener, so positions reach handleFunction through
     * invoke. The order of the rows added below must match the indices 0 to 4 handled there.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initFunctionList() {
        val data = LinkedList<FunctionBean>().apply {
            add(FunctionBean("应用管理", "手机APP精准管理", R.drawable.qlbs_8, "精准管理"))
            add(FunctionBean("极速扫描", "二维码扫描器", R.drawable.qlbs_5, "立即扫描"))
            add(FunctionBean("诗词赏析", "品味经典诗词", R.drawable.qlbs_6, "开始鉴赏"))
            add(FunctionBean("悬浮窗管理", "悬浮窗管家", R.drawable.qlbs_7, "一键管理"))
            add(FunctionBean("电池性能", "电池使用详细", R.drawable.qlbs_4, "即刻查看"))
        }
        val adapter = FunctionAdapter(this, data)
        adapter.onItemClickListener = this
        findViewById<RecyclerView>(R.id.fun_recycle).apply {
            setAdapter(adapter)
            addItemDecoration(TopSpacingDecoration())
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@MainActivity)
            this.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * A denied result with no rationale means the system won't ask again, so the settings
     * dialog is shown instead. The callback runs only if every result was granted. An empty array,
     * as from a cancelled request, never runs it.
     */
    private fun checkPermissions(
        permissions: Array<out String>,
        grantResults: IntArray,
        message: String,
        requestCode: Int,
        callback: (() -> Unit)? = null
    ) {
        var granted = true
        // Every denied entry is checked, so the dialog may be shown again for a later denial, and
        // any denial clears granted.
        for (i in permissions.indices) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    permissionDialog.setMessage(message)
                    permissionDialog.show()
                    // getButton returns the buttons only once the dialog has been shown, which is
                    // why the padding is set after show().
                    val buttonLRPadding = UiUtils.dpToPx(20f).toInt()
                    permissionDialog.getButton(AlertDialog.BUTTON_POSITIVE).setPadding(
                        buttonLRPadding, buttonLRPadding, buttonLRPadding, buttonLRPadding
                    )
                    permissionDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setPadding(
                        buttonLRPadding, buttonLRPadding, buttonLRPadding, buttonLRPadding
                    )
                }
                granted = false
            }
        }
        if (granted && permissions.isNotEmpty()) {
            callback?.invoke()
        }
    }

    /**
     * Restores the texts that startScanAndClean leaves. After expiry it shows a random size of
     * 100000 to 700000 KiB (for example 300000 * 1024 bytes); within the window it shows the 0KB
     * state.
     */
    private fun refreshCacheInfo() {
        if (isScanExpired()) {
            findViewById<TextView>(R.id.tv_cache_size).text =
                AppUtils.formatFileSize((100000..700000).random() * 1024L)
            findViewById<TextView>(R.id.tv_cache_clean).text = "立即优化"
        } else {
            findViewById<TextView>(R.id.tv_cache_size).text = "0KB"
            findViewById<TextView>(R.id.tv_cache_clean).text = "重新扫描"
        }
    }

    /**
     * Runs on the main thread so the views can be changed both before and after the delay. Inside
     * the window, a pending clean is opened, or else a toast is shown. If the window has expired
     * and scanCompleted is still set, the clean screen opens directly. Otherwise it waits half a
     * second, shows a random size and sets cleanPending.
     */
    private fun startScanAndClean() {
        lifecycleScope.launch(Dispatchers.Main) {
            if (!isScanExpired()) {
                if (cleanPending) {
                    LottiePreManagerActivity.start(this@MainActivity, 1)
                    cleanPending = false
                    findViewById<TextView>(R.id.tv_cache_size).text = "0KB"
                    findViewById<TextView>(R.id.tv_cache_clean).text = "重新扫描"
                    // Writing the timestamp starts a new three-minute window, so the next presses
                    // within it land in the first branch again.
                    getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE)
                        .edit()
                        .putLong("scanStp", System.currentTimeMillis())
                        .apply()
                    return@launch
                }
                with(UiUtils) { "手机很干净，请稍后再试".showToast() }
                return@launch
            }
            if (scanCompleted) {
                LottiePreManagerActivity.start(this@MainActivity, 1)
                scanCompleted = false
                findViewById<TextView>(R.id.tv_cache_size).text = "0KB"
                findViewById<TextView>(R.id.tv_cache_clean).text = "重新扫描"
                getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE)
                    .edit()
                    .putLong("scanStp", System.currentTimeMillis())
                    .apply()
                return@launch
            }
            findViewById<TextView>(R.id.tv_cache_clean).text = "扫描中..."
            delay(500L)
            findViewById<TextView>(R.id.tv_cache_size).text =
                AppUtils.formatFileSize((100000..700000).random() * 1024L)
            findViewById<TextView>(R.id.tv_cache_clean).text = "立即优化"
            cleanPending = true
            // The scan starts the window in which the next press opens the pending clean.
            getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE)
                .edit()
                .putLong("scanStp", System.currentTimeMillis())
                .apply()
        }
    }

    /**
     * Expired when more than 180000 ms have passed since the stored timestamp. A missing key reads
     * as 0, so a fresh install counts as expired. For example, a value stored at t and checked at
     * t+120000 is not expired, but one checked at t+180001 is.
     */
    private fun isScanExpired(): Boolean {
        val prefs = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE)
        val lastScan = prefs.getLong("scanStp", 0L)
        return (System.currentTimeMillis() - lastScan) > (3 * 60_000L)
    }

    /**
     * Implements Function1 so the activity can serve as the function list's click callback.
     */
    override fun invoke(position: Int) {
        handleFunction(position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flags start fresh with each new instance, but the stored timestamp persists, so the
        // cache texts are rebuilt from it.
        refreshCacheInfo()
        findViewById<LottieAnimationView>(R.id.top_lottie).setOnClickListener { onTopLottieClick(it) }
        findViewById<TextView>(R.id.tv_cache_clean).setOnClickListener { onCacheTextClick(it) }
        findViewById<LinearLayout>(R.id.fun_clean).setOnClickListener { onFunCleanClick(it) }
        findViewById<LinearLayout>(R.id.fun_jiasu).setOnClickListener { onAccelerateClick(it) }
        findViewById<LinearLayout>(R.id.fun_cool).setOnClickListener { onCoolClick(it) }
        findViewById<ImageView>(R.id.home_setting).setOnClickListener { onSettingsClick(it) }
        initFunctionList()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the QR-scan request is handled; the key is the same one handleFunction uses when it
        // sends the request.
        if (requestCode == UiUtils.getRequestCode("SCAN_QR_CODE")) {
            // When everything is granted the scanner opens; a permanent denial shows the settings
            // dialog with this message instead.
            checkPermissions(permissions, grantResults, "没有此权限，此应用程序可能无法正常工作。打开应用设置以修改应用权限", requestCode) {
                ScanQrCodeActivity.start(this)
            }
        }
    }

    /**
     * Indices follow the row order built in initFunctionList; any other index does nothing.
     */
    fun handleFunction(index: Int) {
        when (index) {
            2 -> PoetryActivity.start(this)

            0 -> startActivity(Intent(Settings.ACTION_APPLICATION_SETTINGS).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })

            4 -> {
                val batteryIntent = Intent(Intent.ACTION_POWER_USAGE_SUMMARY)
                // Checks for a matching screen first, because startActivity throws
                // ActivityNotFoundException when no activity handles the intent.
                if (packageManager.resolveActivity(batteryIntent, 0) != null) {
                    startActivity(batteryIntent)
                } else {
                    with(UiUtils) { "您的手机不支持该功能".showToast() }
                }
            }

            // The overlay-permission settings action exists only from API 23 (M) onward.
            3 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION))
            } else {
                with(UiUtils) { "您的手机不支持该功能".showToast() }
            }

            1 -> {
                val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                // Both camera and storage access must already be held. Otherwise a request is
                // sent, and its result arrives in onRequestPermissionsResult.
                if (PermissionUtil.hasPermissions(this, permissions)) {
                    ScanQrCodeActivity.start(this)
                } else {
                    PermissionUtil.requestPermissions(this, permissions, UiUtils.getRequestCode("SCAN_QR_CODE"))
                }
            }
        }
    }
}
