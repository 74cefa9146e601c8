/*
 * Shows one web page in a WebView built in code and filling the activity, with the url passed
 * through launch's extra.
 */
package com.ss.berris.news

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Shows a web page inside the app (a link the launcher opens).
 */
class WebviewActivity : Activity() {

    companion object {
        private const val EXTRA_URL = "url"

        fun launch(context: Context, url: String) {
            val intent = Intent(context, WebviewActivity::class.java).putExtra(EXTRA_URL, url)
            // A context that is not an activity can only start an activity in a new task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        // A plain WebViewClient keeps followed links inside this WebView rather than handing them
        // to a browser.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        // Without a url extra the page stays blank.
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) }
    }

    override fun onBackPressed() {
        // Back steps through the page history first and closes the activity only when no earlier
        // page remains.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
