/*
 * Process-wide helpers for opening a URL with a view intent, throttling repeated clicks and
 * formatting byte counts as KB, MB or GB text. Click throttling keeps one timestamp in this
 * object, so every caller of isClickWithin or isFastClick shares the same window.
 */
package com.brineto.hh.hwcleandoctor

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.text.DecimalFormat

object  AppUtils {
    /**
     * Epoch millis of the latest isClickWithin call. It is 0 until the first call, so that first
     * call always reports false.
     */
    private var lastClickTime = 0L

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. A component is set only
     * when both names are non-empty; otherwise the system resolves the view intent by itself.
     */
    private fun openUrlWithIntent(context: Context, url: String, packageName: String?, className: String?) {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        val uri = Uri.parse(url)
        if (!packageName.isNullOrEmpty() && !className.isNullOrEmpty()) {
            intent.setClassName(packageName, className)
        }
        intent.data = uri
        context.startActivity(intent)
    }

    @JvmStatic
    fun openInHuaweiBrowser(context: Context, url: String) {
        // If the named browser activity can't be started, this retries as a plain view intent. A
        // second failure is swallowed, so the call may end up doing nothing.
        try {
            openUrlWithIntent(context, url, "com.huawei.browser", "com.huawei.browser.Main")
        } catch (e: Exception) {
            try {
                openUrlWithIntent(context, url, null, null)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Returns true when the previous call was 1 to time-1 ms ago, and every call records its own
     * time. With 500, calls at 1000 and 1300 give true, and a third call at 1900 gives false
     * because 600 ms have passed.
     */
    fun isClickWithin(time: Long): Boolean {
        val currentTime = System.currentTimeMillis()
        val delta = currentTime - lastClickTime
        return if (delta in 1..<time) {
            lastClickTime = currentTime
            true
        } else {
            lastClickTime = currentTime
            false
        }
    }

    /**
     * Treats the input as bytes, but units step up at 1000 rather than 1024. For example, 1500
     * gives 1.46 with pattern #0.00, so the result is 1.46KB. An input of 1,048,000 gives 1023.4
     * KB, then 0.9994 MB, printed as 1.00MB.
     */
    fun formatFileSize(fileSize: Long): String {
        var size: Float
        var unit = "KB"
        if (fileSize >= 1000L) {
            size = (fileSize / 1024.0).toFloat()
            if(size >= 1000.0f) {
                size /= 1024.0f
                unit = "MB"
            }
            if(size >= 1000.0f) {
                size /= 1024.0f
                unit = "GB"
            }
        } else {
            size = (fileSize / 1024.0).toFloat()
        }
        val pattern = if (size > 100.0f) "#0" else if (size > 10.0f) "#0.0" else "#0.00"
        // Forces '.' as the decimal separator whatever the default locale is.
        val format = DecimalFormat(pattern).apply {
            decimalFormatSymbols = decimalFormatSymbols.apply { decimalSeparator = '.' }
        }
        return "${format.format(size)}$unit".replace("-", ".")
    }

    fun isFastClick(): Boolean {
        return isClickWithin(500L)
    }
}
