// Stand-in for SmartRefreshLayout's OnRefreshLoadMoreListener.
package com.scwang.smart.refresh.layout.listener

import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * Unlike SmartRefreshLayout's interface, which inherits these two methods from OnRefreshListener
 * and OnLoadMoreListener, this stub extends neither.
 */
interface OnRefreshLoadMoreListener {
    fun onRefresh(refreshLayout: RefreshLayout)
    fun onLoadMore(refreshLayout: RefreshLayout)
}
