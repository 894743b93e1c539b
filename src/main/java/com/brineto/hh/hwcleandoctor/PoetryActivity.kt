/*
 * Shows a poem picked at random from the poetry string array and lets the user draw another one or
 * copy the shown text to the clipboard. onCreate loads the array once and hands it to the
 * next-button listener, so later picks reuse it. The copy listener reads whatever the content view
 * shows at the moment of the tap.
 */
package com.brineto.hh.hwcleandoctor

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.professionalcleaning.cleanupdoctor.R

/**
 * 诗词赏析页面
 *
 */
class PoetryActivity : BaseActivity(R.layout.activity_poetry) {

    companion object Launcher{
        fun start(context: Context) {
            context.startActivity(Intent(context, PoetryActivity::class.java))
        }
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.poetry_back).setOnClickListener(this::finishOnClick)
    }

    private fun finishOnClick(view: View) {
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initListener()
        val poetryArray = resources.getStringArray(R.array.poetry)
        val contentTv = findViewById<AppCompatTextView>(R.id.poetry_content)
        // random() picks independently on each call, so the same poem can come up twice in a row,
        // and an empty array would throw NoSuchElementException.
        contentTv.text = poetryArray.random()
        findViewById<TextView>(R.id.poetry_next).setOnClickListener {
            showNextPoetry(poetryArray, it)
        }
        findViewById<TextView>(R.id.poetry_copy).setOnClickListener {
            copyPoetry(it)
        }
    }

    private fun showNextPoetry(poetryArray: Array<String>, view: View) {
        // 显示下一段诗词
        val contentTv = findViewById<TextView>(R.id.poetry_content)
        contentTv.text = poetryArray.random()
    }

    private fun copyPoetry(view: View) {
        try {
            val clipboard =
                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData =
                ClipData.newPlainText("诗词赏析", findViewById<TextView>(R.id.poetry_content).text)
            // Any failure from the clipboard service is caught below and only printed, so no toast
            // appears in that case.
            clipboard.setPrimaryClip(clipData)

            with(UiUtils) { "复制成功".showToast() }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
