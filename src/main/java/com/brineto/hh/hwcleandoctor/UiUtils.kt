/*
 * UI helpers: a centred toast that reuses one shared MineApplication.toast, a 16-bit request code
 * taken from a string's hash, and dp-to-pixel conversion by system screen density.
 */
package com.brineto.hh.hwcleandoctor

import android.content.res.Resources
import android.util.TypedValue
import android.view.Gravity
import android.widget.Toast
import kotlin.math.abs

object UiUtils {
    /**
     * The two branches differ only in duration. Because the shared toast is reused, the new text
     * replaces any text it is already showing.
     */
    inline fun String.showToast(isLong: Boolean = false) {
        if(isLong){
            MineApplication.toast.apply {
                setText(this@showToast)
                duration = Toast.LENGTH_LONG
                setGravity(Gravity.CENTER, 0 ,0)
                show()
            }
        } else {
            MineApplication.toast.apply {
                setText(this@showToast)
                duration = Toast.LENGTH_SHORT
                setGravity(Gravity.CENTER, 0 ,0)
                show()
            }
        }
    }

    /**
     * abs leaves Int.MIN_VALUE negative, which the mask in getRequestCode covers. For example, a
     * hash of 70000 becomes 70000 and 0xFFFF = 4464.
     */
    inline fun String.stringHash(): Int = abs(hashCode())

    /**
     * Activities accept request codes in the lower 16 bits only; the mask also clears the sign.
     */
    fun getRequestCode(name: String): Int = name.stringHash() and 0xFFFF

    /**
     * Uses Resources.getSystem(), so no Context is needed and the result follows the system screen
     * density.
     */
    fun dpToPx(dp: Float): Float =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            Resources.getSystem().displayMetrics
        )
}
