/*
 * Binds dialog_unlock_drama: the click proxy wires the close and watch clicks, and isAssignable
 * shows or hides the unlock tip.
 */
package com.brivalio.v.show.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.brivalio.v.show.R
import com.brivalio.v.show.ui.dialog.DramaUnlockDialog

class DialogUnlockDramaBinding(root: View) : BaseBinding(root) {
    @JvmField val adContainer: FrameLayout = view(R.id.adContainer)
    @JvmField val watchVideoTv: TextView = view(R.id.watchVideoTv)
    @JvmField val tipTv: TextView = view(R.id.tipTv)
    @JvmField val unlockTipTv: TextView = view(R.id.unlockTipTv)
    private val ivClose: View = view(R.id.ivClose)
    private var click: DramaUnlockDialog.ClickProxy? = null

    var isAssignable by variable(2, false)

    /**
     * The proxy is a plain field, so this setter marks bit 1 by hand, as the variable delegate
     * does for isAssignable's bit 2.
     */
    fun setClick(click: DramaUnlockDialog.ClickProxy?) {
        this.click = click
        changed(1)
    }

    override fun executeBindings() {
        val dirty = takeDirtyFlags()
        if (dirty and 1L != 0L) {
            onClick(ivClose, click) { it.close() }
            onClick(watchVideoTv, click) { it.watch() }
        }
        if (dirty and 2L != 0L) unlockTipTv.visibility = if (isAssignable) View.VISIBLE else View.GONE
    }
}
