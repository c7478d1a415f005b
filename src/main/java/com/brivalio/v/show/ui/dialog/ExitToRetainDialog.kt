/*
 * Asks the user to confirm leaving through an XPopup confirm dialog with a custom layout, then
 * runs confirmCallback.
 */
package com.brivalio.v.show.ui.dialog

import android.annotation.SuppressLint
import androidx.fragment.app.FragmentActivity
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.brivalio.v.show.R

@SuppressLint("ViewConstructor")
class ExitToRetainDialog(
    context: FragmentActivity,
    private val title: String,
    private val confirmCallback: () -> Unit
) : CenterPopupView(context) {

    /**
     * Builds and shows a separate confirm popup with the given title and returns that popup, not
     * this view.
     */
    override fun show(): BasePopupView {
        return XPopup.Builder(context)
            .asConfirm(title, "", "", "", {
                onConfirm()
            }, null, false, R.layout.dialog_exit_to_retain)
            .apply {
                show()
            }
    }

    private fun onConfirm() {
        dismiss()
        confirmCallback.invoke()
    }
}
