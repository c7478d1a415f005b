// Stand-in for SmartRefreshLayout (io.github.scwang90 refresh-layout-kernel): the served 2.x builds are
// written against the old support library, and 3.0.0-alpha's load-more, with no footer in the app's
// layout, never reached its listener in a run here. A load-more turns load-more off until
// setEnableLoadMore(true) says the page brought items, so an empty page leaves the list at "no more
// data"; a refresh turns it on again.
// A list child scrolled to its end loads more; autoRefresh/autoLoadMore start either by hand.
package com.scwang.smart.refresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class SmartRefreshLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), RefreshLayout {
    var isRefreshing = false
        private set
    var isLoading = false
        private set
    var isEnableLoadMore = true
        private set
    private var listener: OnRefreshLoadMoreListener? = null

    fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener) {
        this.listener = listener
    }

    fun finishRefresh() {
        isRefreshing = false
        isEnableLoadMore = true
    }

    fun setEnableLoadMore(enabled: Boolean) {
        isEnableLoadMore = enabled
    }

    fun finishLoadMore() {
        isRefreshing = false
        isLoading = false
    }

    /**
     * The body is empty here, while the library's layout uses this duration for its rebound
     * animation; here nothing animates and the value is dropped.
     */
    fun setReboundDuration(duration: Int) {}

    fun autoRefresh(): Boolean {
        if (isRefreshing || isLoading) return false
        isRefreshing = true
        listener?.onRefresh(this)
        return true
    }

    fun autoLoadMore(): Boolean {
        if (!isEnableLoadMore || isRefreshing || isLoading) return false
        isLoading = true
        isEnableLoadMore = false
        listener?.onLoadMore(this)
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
