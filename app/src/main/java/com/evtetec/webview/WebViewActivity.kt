package com.evtetec.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/** A page of the web inside the app: the URL of the intent, its title on the screen. */
open class WebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra(EXTRA_TITLE)?.let { title = it }
        val webView = WebView(this)
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) }
    }

    companion object {
        const val EXTRA_URL = "com.evtetec.webview.EXTRA_URL"
        const val EXTRA_TITLE = "com.evtetec.webview.EXTRA_TITLE"
        const val EXTRA_CONTENT_TYPE = "com.evtetec.webview.EXTRA_CONTENT_TYPE"
        const val EXTRA_PAGE_NAME = "com.evtetec.webview.EXTRA_PAGE_NAME"
        const val EXTRA_SECTION = "com.evtetec.webview.EXTRA_SECTION"
    }
}

/** Opens [url] in the in-app web view; the content type, page name and section go to its analytics. */
fun webViewIntent(context: Context, url: String, title: String?, contentType: String?, pageName: String?, section: String?): Intent =
    Intent(context, WebViewActivity::class.java)
        .putExtra(WebViewActivity.EXTRA_URL, url)
        .putExtra(WebViewActivity.EXTRA_TITLE, title)
        .putExtra(WebViewActivity.EXTRA_CONTENT_TYPE, contentType)
        .putExtra(WebViewActivity.EXTRA_PAGE_NAME, pageName)
        .putExtra(WebViewActivity.EXTRA_SECTION, section)
