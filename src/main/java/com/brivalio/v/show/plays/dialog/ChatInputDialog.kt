/*
 * A dialog with one text field: Send hands the trimmed text to onInputListener and closes the
 * dialog.
 */
package com.brivalio.v.show.plays.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.brivalio.v.show.R

class ChatInputDialog : DialogFragment() {
    interface OnInputListener {
        fun onInput(content: String)
    }

    var onInputListener: OnInputListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_chat_input, container, false).apply {
            val input = findViewById<EditText>(R.id.et_chat_input)
            findViewById<View>(R.id.tv_chat_send).setOnClickListener {
                val content = input.text.toString().trim()
                // Blank or whitespace-only input is ignored and the dialog stays open; with no
                // listener set, non-empty text is dropped but the dialog still closes.
                if (content.isNotEmpty()) {
                    onInputListener?.onInput(content)
                    dismiss()
                }
            }
        }
}
