/*
 * Shows the outcome screen after one of three actions. The launcher puts an int type extra, and
 * showResult maps it to a title and content pair. Both the back image and the content text close
 * the screen. LottiePreManagerActivity opens this screen with the same type it received.
 */
package com.brineto.hh.hwcleandoctor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.professionalcleaning.cleanupdoctor.R

class LottieEndManagerActivity : BaseActivity(R.layout.activity_lottie_end_manager) {
    companion object Launcher {
        fun start(activity: Activity, type: Int) {
            val intent = Intent(activity, LottieEndManagerActivity::class.java)
            intent.putExtra("type", type)
            activity.startActivity(intent)
        }
    }

    /**
     * Read lazily from the launching intent on first use. A missing extra reads as 1.
     */
    private val type: Int by lazy {
        intent.getIntExtra("type", 1)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onResultClick(view: View) {
        finish()
    }

    private fun showResult() {
        // Types 1, 2 and 3 each pick their own text pair. Any other value, such as 0 or 4, reuses
        // the pair for type 1.
        val resultText: Pair<String, String> = if (type == 1) {
            Pair("极效速清", "清理完成")
        } else if (type == 2) {
            Pair("闪电加速", "加速完毕")
        } else if (type == 3) {
            Pair("冷霆降温", "降温完成")
        } else {
            Pair("极效速清", "清理完成")
        }
        findViewById<TextView>(R.id.result_title).text = resultText.first
        findViewById<TextView>(R.id.result_content).text = resultText.second
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showResult()
        findViewById<ImageView>(R.id.lottie_end_back).setOnClickListener {
            onBackClick(it)
        }
        findViewById<TextView>(R.id.result_content).setOnClickListener {
            onResultClick(it)
        }
    }
}
