/*
 * Shows a static about screen. The companion launcher starts it from any context. onCreate wires
 * the back image to finish and fills in the version text.
 */
package com.brineto.hh.hwcleandoctor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.professionalcleaning.cleanupdoctor.R

class AboutUsActivity : BaseActivity(R.layout.activity_about_us) {
    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, AboutUsActivity::class.java)
            context.startActivity(intent)
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.about_us_back).setOnClickListener {
            onBackClick(it)
        }
        // The version label comes from a literal string and is not read from package info.
        findViewById<TextView>(R.id.about_us_version_code).text = "1.0"
    }
}
