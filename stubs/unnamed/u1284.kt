// Stand-in for SmartRefreshLayout's listener types under the obfuscated names the app calls:
// u123c is RefreshLayout, u1284 is OnRefreshLoadMoreListener (ʈ = onRefresh, Τ = onLoadMore).
package unnamed

interface u123c

interface u1284 {
    fun ʈ(refreshLayout: u123c)
    fun Τ(refreshLayout: u123c)
}
