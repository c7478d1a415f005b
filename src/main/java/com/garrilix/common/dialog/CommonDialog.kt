/*
 * Wraps Dialog so the window's default background can be made transparent at construction, leaving
 * only the content view's own drawing visible; setCustomView forwards to setContentView.
 */
package com.garrilix.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View

class CommonDialog(context: Context, transparentDialog: Boolean = false) : Dialog(context) {
    init {
        if (transparentDialog) window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setCustomView(view: View) = setContentView(view)
}
