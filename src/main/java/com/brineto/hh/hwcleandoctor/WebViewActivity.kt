/*
 * Screen that shows a web page in a WebView under a title bar with a back button. Callers go
 * through start, which packs "title" and "url" extras. onCreate reads them back, finishes at once
 * when the URL is missing or empty, and otherwise sets the title and loads the page.
 */
package com.brineto.hh.hwcleandoctor

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.professionalcleaning.cleanupdoctor.R

class WebViewActivity : BaseActivity(R.layout.activity_web_view) {

    companion object {
        fun start(context: Context, title: String, url: String) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    /**
     * The clicked view is unused; finishing returns to the previous screen.
     */
    private fun onBackClicked(view: View) {
        finish()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<ImageView>(R.id.web_view_back).setOnClickListener {
            onBackClicked(it)
        }

        // Turns on JavaScript, DOM storage and databases, and stops pages loaded from file URLs
        // from reading other files or cross-origin content.
        findViewById<WebView>(R.id.web_container).apply {
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.allowContentAccess = true
            settings.allowFileAccessFromFileURLs = false
            settings.allowUniversalAccessFromFileURLs = false
            settings.domStorageEnabled = true
            settings.databaseEnabled = true
            settings.useWideViewPort = true
            settings.setAppCacheEnabled(true)
            loadUrl(url)
            // Returning true consumes the long press, so the WebView's default long-press
            // handling, such as text selection, does not start.
            setOnLongClickListener {
                return@setOnLongClickListener true
            }
        }

        val url = intent.getStringExtra("url")
        // Checked after the WebView is configured, so a missing URL closes the screen before the
        // title is set or the page is loaded.
        if(url.isNullOrEmpty()){
            finish()
            return
        }
        findViewById<TextView>(R.id.web_title).apply {
            text = intent.getStringExtra("title")
        }
        findViewById<WebView>(R.id.web_container).apply {
            loadUrl(url)
            setOnLongClickListener {
                return@setOnLongClickListener true
            }
        }
    }
}
