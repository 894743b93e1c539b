/*
 * Base activity that inflates the layout id it is given and sets FLAG_SECURE on its window, so
 * every subclass screen is blocked from screenshots and screen recording.
 */
package com.brineto.hh.hwcleandoctor

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity

open class BaseActivity(layoutId: Int) : AppCompatActivity(layoutId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } catch (_: Exception) {
        }
    }
}
