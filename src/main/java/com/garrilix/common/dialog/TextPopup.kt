/*
 * The popup reads its properties once, in onCreate. There each text and action is bound to its
 * view in popup_text, and one TextView per pair in lines is added to ll_items, so everything must
 * be set before the popup is shown.
 */
package com.garrilix.common.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.brivalio.v.show.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * A centred popup of texts and buttons (layout popup_text). A view with nothing to show is hidden;
 * the ok and cancel buttons and the close mark dismiss the popup before running their action.
 */
@SuppressLint("ViewConstructor")
class TextPopup(context: Context) : CenterPopupView(context) {
    var title: CharSequence? = null
    var content: CharSequence? = null
    var okText: CharSequence? = null
    var cancelText: CharSequence? = null
    var onOk: (() -> Unit)? = null
    var onCancel: (() -> Unit)? = null
    var onClose: (() -> Unit)? = null
    /**
     * Unlike the buttons, an item's action runs without dismissing the popup, and a null action
     * leaves the line with no click listener.
     */
    val lines = mutableListOf<Pair<CharSequence, (() -> Unit)?>>()

    override fun getImplLayoutId() = R.layout.popup_text

    override fun onCreate() {
        bind(R.id.tv_title, title, null)
        bind(R.id.tv_content, content, null)
        bind(R.id.btn_ok, okText, onOk)
        bind(R.id.tv_cancel, cancelText, onCancel)
        // The close mark gets text only when onClose is set; without it, bind hides the view.
        bind(R.id.iv_close, if (onClose != null) "✕" else null, onClose)
        val items = findViewById<LinearLayout>(R.id.ll_items)
        for ((line, action) in lines) {
            items.addView(TextView(context).apply {
                text = line
                action?.let { a -> setOnClickListener { a() } }
            })
        }
    }

    private fun bind(id: Int, value: CharSequence?, action: (() -> Unit)?) {
        val view = findViewById<TextView>(id)
        view.text = value
        // An unset okText hides the ok button even when onOk is set.
        view.visibility = if (value.isNullOrEmpty()) GONE else VISIBLE
        action?.let { view.setOnClickListener { _ -> dismiss(); it() } }
    }
}
