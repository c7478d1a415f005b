/*
 * start puts the url into the intent, and the title too only when showTitle is true. onCreate
 * builds the layout in code and adds a title TextView only when that extra is present. It then
 * loads the url in the WebView, which also takes back presses while it has history.
 */
package com.garrilix.common.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A web page, with its title above it when asked for.
 */
open class WebViewActivity : Activity() {
    private lateinit var web: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        web = WebView(this)
        web.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        web.webViewClient = WebViewClient()
        val page = LinearLayout(this)
        page.orientation = LinearLayout.VERTICAL
        intent.getStringExtra(EXTRA_TITLE)?.let { page.addView(TextView(this).apply { text = it; setPadding(32, 32, 32, 32) }) }
        page.addView(web, MATCH_PARENT, MATCH_PARENT)
        setContentView(page)
        // A missing url, including a null one passed to start, loads about:blank.
        web.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "about:blank")
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = if (web.canGoBack()) web.goBack() else super.onBackPressed()

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"

        @JvmStatic
        fun start(context: Context, url: String?, title: String?, showTitle: Boolean) = context.startActivity(
            Intent(context, WebViewActivity::class.java).putExtra(EXTRA_URL, url).putExtra(EXTRA_TITLE, title.takeIf { showTitle }))
    }
}
