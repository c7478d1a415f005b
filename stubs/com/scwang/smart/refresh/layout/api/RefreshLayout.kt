// Stand-in for SmartRefreshLayout's RefreshLayout: the layout its listeners are handed.
package com.scwang.smart.refresh.layout.api

/**
 * Declares nothing here, while the library's interface carries the layout's methods, such as
 * finishRefresh.
 */
interface RefreshLayout
