/*
 * Settings screen that maps each row to a destination. Feedback and about-us open their own
 * activities, the user agreement and privacy terms open WebViewActivity with DocLinks.faqUrl and
 * DocLinks.docUrl under their titles, and the back icon closes the screen. initListener wires all
 * five click handlers once in onCreate, and each handler ignores the clicked view.
 */
package com.brineto.hh.hwcleandoctor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.professionalcleaning.cleanupdoctor.R

/**
 * 设置详情页面
 *
 */
class SettingActivity : BaseActivity(R.layout.activity_setting) {

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }

    private fun openAboutUs(view: View) {
        AboutUsActivity.Launcher.start(this)
    }

    private fun finishOnClick(view: View) {
        finish()
    }

    private fun openFeedback(view: View) {
        FeedUsActivity.Launcher.start(this)
    }

    private fun openUserPolicy(view: View) {
        // Uses the same title and URL pairing as the user agreement link on the privacy consent
        // screen, so both entry points show the same page.
        WebViewActivity.start(
            this,
            "用户服务协议",
            DocLinks.faqUrl
        )
    }

    private fun openPrivacyPolicy(view: View) {
        WebViewActivity.start(
            this,
            "隐私条款",
            DocLinks.docUrl
        )
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.setting_back).setOnClickListener(this::finishOnClick)
        findViewById<LinearLayout>(R.id.setting_ll_feedback).setOnClickListener(this::openFeedback)
        findViewById<LinearLayout>(R.id.setting_ll_user_policy).setOnClickListener(this::openUserPolicy)
        findViewById<LinearLayout>(R.id.setting_ll_private_policy).setOnClickListener(this::openPrivacyPolicy)
        findViewById<LinearLayout>(R.id.setting_ll_about_us).setOnClickListener(this::openAboutUs)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initListener()
    }
}
