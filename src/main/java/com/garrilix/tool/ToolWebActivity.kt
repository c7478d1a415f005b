/*
 * Starting it puts the page address in the intent under EXTRA_URL for the WebViewActivity base.
 */
package com.garrilix.tool

import android.content.Context
import android.content.Intent
import com.garrilix.common.webview.WebViewActivity

/**
 * The store-mode app: a local H5 tool page.
 */
class ToolWebActivity : WebViewActivity() {
    companion object {
        /**
         * JvmStatic lets Java call ToolWebActivity.start directly.
         */
        @JvmStatic
        fun start(context: Context, url: String) = context.startActivity(Intent(context, ToolWebActivity::class.java).putExtra(EXTRA_URL, url))
    }
}
