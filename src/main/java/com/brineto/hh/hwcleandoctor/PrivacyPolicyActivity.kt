/*
 * Shows the privacy consent screen: two paragraphs whose text embeds tappable links to the user
 * agreement and the privacy terms, plus agree and disagree buttons. Agreeing stores a boolean
 * "privacy" flag in shared preferences named after the app, then moves on to SplashActivity and
 * closes this screen. Disagreeing opens a dialog whose only way out of this screen is its quit
 * button. The back key is ignored, so the user has to choose one of the two.
 */
package com.brineto.hh.hwcleandoctor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView

import com.professionalcleaning.cleanupdoctor.R

/**
 * 隐私政策页面
 *
 */
class PrivacyPolicyActivity : BaseActivity(R.layout.activity_privacy_policy) {

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, PrivacyPolicyActivity::class.java))
        }
    }

    /**
     * Builds each link as its own SpannableString with a click span and a color span over its full
     * length, then places the links between the pieces of the policy string. Each call creates new
     * span objects, so the two text views share none.
     */
    private fun setPolicyText(policyId: Int, textView: AppCompatTextView) {
        val policyString = getString(policyId)
        val startColorSpan = ForegroundColorSpan(Color.parseColor("#3470D8"))
        val endColorSpan = ForegroundColorSpan(Color.parseColor("#3470D8"))
        val userPolicySpan = SpannableString(getString(R.string.user_policy))
        userPolicySpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.start(
                    this@PrivacyPolicyActivity,
                    "用户服务协议",
                    DocLinks.faqUrl
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                // Dropping the underline leaves the link marked only by the color span.
                ds.isUnderlineText = false
            }
        }, 0, userPolicySpan.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        userPolicySpan.setSpan(startColorSpan, 0, userPolicySpan.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        val privacyPolicySpan = SpannableString(getString(R.string.privacy_policy))
        privacyPolicySpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.start(
                    this@PrivacyPolicyActivity,
                    "隐私条款",
                    DocLinks.docUrl
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, 0, privacyPolicySpan.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        privacyPolicySpan.setSpan(endColorSpan, 0, privacyPolicySpan.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        // The policy string must contain the marker at least twice, because pieces 0, 1 and 2 wrap
        // the two links. A string with only one marker gives two pieces, and splits[2] then
        // throws. Any text after a third marker is dropped.
        val splits = policyString.split("—s")
        val privacySpannable = SpannableStringBuilder().append(splits[0]).append(userPolicySpan)
                .append(splits[1]).append(privacyPolicySpan).append(splits[2])

        // A transparent highlight hides the flash on tap, and LinkMovementMethod is what lets the
        // ClickableSpans receive taps.
        textView.highlightColor = Color.TRANSPARENT
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = privacySpannable
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_agree).setOnClickListener(this::agreePolicy)
        findViewById<TextView>(R.id.tv_dis_agree).setOnClickListener(this::disagreePolicy)

    }

    private fun agreePolicy(view: View) {
        getSharedPreferences(getString(R.string.app_name), Activity.MODE_PRIVATE).edit()
                .putBoolean("privacy", true).apply()
        SplashActivity.start(this)
        finish()
    }

    private fun disagreePolicy(view: View) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("无权限说明")
        builder.setMessage("很抱歉的告诉您，您需要同意本隐私政策才能继续使用\n您若不同意本地隐私政策，很遗憾我们将无法为您提供服务")
        // The positive button only closes the dialog and leaves the user on this screen.
        builder.setPositiveButton("查看隐私信息"){_,_->}
        builder.setNegativeButton("不同意并退出"){_,_-> finish()}
        builder.show()
    }

    override fun onBackPressed() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initListener()
        val firstTextView = findViewById<AppCompatTextView>(R.id.tv_first)
        setPolicyText(R.string.policy_first, firstTextView)
        val secondTextView = findViewById<AppCompatTextView>(R.id.tv_second)
        setPolicyText(R.string.policy_second, secondTextView)
    }
}
