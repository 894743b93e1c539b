/*
 * Collects a feedback text and a contact number and checks that both are filled. It then shows a
 * progress bar for two seconds before a closing toast and finish. onCreate binds the back image to
 * finish and the commit text to submitFeedback. submitFeedback is the only caller that reaches
 * onFeedbackSent.
 */
package com.brineto.hh.hwcleandoctor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.professionalcleaning.cleanupdoctor.R

class FeedUsActivity : BaseActivity(R.layout.activity_feed_us) {
    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, FeedUsActivity::class.java)
            context.startActivity(intent)
        }
    }

    private fun submitFeedback() {
        val feedbackInfo = findViewById<EditText>(R.id.feedback_content).text
        // The checks run in order, content first. An empty field shows a toast and returns, so a
        // missing phone is reported only after content has been entered.
        if (feedbackInfo.isNullOrEmpty()) {
            with(UiUtils) { "请填写反馈信息".showToast() }
            return
        }
        val feedbackPhone = findViewById<EditText>(R.id.feedback_phone_num).text
        if (feedbackPhone.isNullOrEmpty()) {
            with(UiUtils) { "请填写联系方式".showToast() }
            return
        }
        // Nothing is sent; the progress bar is shown for a fixed delay only.
        findViewById<ProgressBar>(R.id.feedback_progress_bar).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.feedback_progress_bar).postDelayed({
            onFeedbackSent()
        }, 2000)
    }

    /**
     * Runs when the 2000 ms delay ends. It hides the bar again, shows a toast and then closes the
     * screen.
     */
    private fun onFeedbackSent() {
        findViewById<ProgressBar>(R.id.feedback_progress_bar).visibility = View.GONE
        with(UiUtils) { "反馈成功".showToast() }
        finish()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onSubmitClick(view: View) {
        submitFeedback()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.feedback_back).setOnClickListener {
            onBackClick(it)
        }
        findViewById<TextView>(R.id.feedback_commit).setOnClickListener {
            onSubmitClick(it)
        }
    }
}
