/*
 * Binds dialog_drama_circle_red and its included network-state layout. The click handler, ad flag,
 * presenter and result are variables with their own dirty bits. The presenter and result are
 * forwarded to LayoutNetworkStateBinding, which shows a spinner while loading and a retry button
 * on error.
 */
package com.brivalio.v.show.databinding

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.brivalio.v.show.R
import com.brivalio.v.show.ui.dialog.DramaCircleRedDialog
import com.garrilix.common.network.NetworkResult
import com.garrilix.common.network.Retryable

class DialogDramaCircleRedBinding(root: View) : BaseBinding(root) {
    @JvmField val tapTextOne: TextView = view(R.id.tapTextOne)
    @JvmField val tapTextTwo: TextView = view(R.id.tapTextTwo)
    @JvmField val tvMoney: TextView = view(R.id.tvMoney)
    @JvmField val tvDesc: TextView = view(R.id.tvDesc)
    @JvmField val progressBar: ProgressBar = view(R.id.progressBar)
    @JvmField val tvProgress: TextView = view(R.id.tvProgress)
    @JvmField val button: View = view(R.id.button)
    /**
     * The included view gets its own binding with its own dirty mask, where result is bit 1 and
     * presenter bit 2, the reverse of this class's bits.
     */
    @JvmField val includedBinding = LayoutNetworkStateBinding(view(R.id.includedBinding))
    private val ivClose: View = view(R.id.ivClose)
    private val tvAd: View = view(R.id.tvAd)

    var presenter: Retryable? by variable(1, null)
    var click: DramaCircleRedDialog.ClickHandler? by variable(2, null)
    var showAd by variable(4, false)
    var result: NetworkResult<*>? by variable(8, null)

    override fun executeBindings() {
        val dirty = takeDirtyFlags()
        // A null click handler clears both listeners.
        if (dirty and 2L != 0L) {
            onClick(ivClose, click) { it.onClose() }
            onClick(button, click) { it.onWatchVideo() }
        }
        if (dirty and 4L != 0L) tvAd.visibility = if (showAd) View.VISIBLE else View.GONE
        if (dirty and 1L != 0L) includedBinding.presenter = presenter
        if (dirty and 8L != 0L) includedBinding.result = result
        // Runs the included binding's pending pass now, so the forwarded values show in the same
        // frame as this dialog's.
        executeBindingsOn(includedBinding)
    }
}

class LayoutNetworkStateBinding(root: View) : BaseBinding(root) {
    @JvmField val pbLoading: View = view(R.id.pbLoading)
    @JvmField val tvRetry: View = view(R.id.tvRetry)

    var result: NetworkResult<*>? by variable(1, null)
    var presenter: Retryable? by variable(2, null)

    override fun executeBindings() {
        val dirty = takeDirtyFlags()
        if (dirty and 1L != 0L) {
            val r = result
            // The block is gone unless the result is loading or failed, and a null result hides it
            // too. For a loading result, the block and spinner show and retry stays gone.
            root.visibility = if (r == null || !(r.isLoading || r.isError)) View.GONE else View.VISIBLE
            pbLoading.visibility = if (r?.isLoading == true) View.VISIBLE else View.GONE
            tvRetry.visibility = if (r?.isError == true) View.VISIBLE else View.GONE
        }
        // With no presenter the retry view has no listener.
        if (dirty and 2L != 0L) onClick(tvRetry, presenter) { it.retry() }
    }
}
