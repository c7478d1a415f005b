// Stand-in for SmartRefreshLayout (io.github.scwang90 refresh-layout-kernel 2.x) under the obfuscated
// names the app calls: ݼ = setOnRefreshLoadMoreListener, ԓ = finishRefresh, ϛ = setEnableLoadMore,
// ਸ਼ = finishLoadMore, Ꮕ = setReboundDuration. A load-more turns load-more off until ϛ(true) says the
// page brought items, so an empty page leaves the list at "no more data"; a refresh turns it on again.
// A list child scrolled to its end loads more; autoRefresh/autoLoadMore start either by hand.
package com.scwang.smart.refresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import unnamed.u123c
import unnamed.u1284

class SmartRefreshLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), u123c {
    var isRefreshing = false
        private set
    var isLoading = false
        private set
    var isEnableLoadMore = true
        private set
    private var listener: u1284? = null

    fun ݼ(listener: u1284) {
        this.listener = listener
    }

    fun ԓ() {
        isRefreshing = false
        isEnableLoadMore = true
    }

    fun ϛ(enabled: Boolean) {
        isEnableLoadMore = enabled
    }

    fun `ਸ਼`() {
        isRefreshing = false
        isLoading = false
    }

    fun Ꮕ(duration: Int) {}

    fun autoRefresh(): Boolean {
        if (isRefreshing || isLoading) return false
        isRefreshing = true
        listener?.ʈ(this)
        return true
    }

    fun autoLoadMore(): Boolean {
        if (!isEnableLoadMore || isRefreshing || isLoading) return false
        isLoading = true
        isEnableLoadMore = false
        listener?.Τ(this)
        return true
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        (child as? RecyclerView)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && !rv.canScrollVertically(1)) autoLoadMore()
            }
        })
    }
}
