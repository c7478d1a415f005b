/*
 * Feeds the drama home screen. Paged drama lists go out as ListUiState through dpUiState, the
 * recent history goes through dpLiveData, and each server endpoint goes into its own LiveData
 * through the shared request helper. The only state kept is page, the last page that loaded.
 */
package com.brivalio.v.show.viewmodel

import androidx.lifecycle.MutableLiveData
import com.brivalio.v.show.model.DPDramaModel
import com.brivalio.v.show.model.dramaCallback
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.garrilix.common.bean.NewerSevenSignInBean
import com.garrilix.common.bean.RtaIsTargetBean
import com.garrilix.common.bean.drama.DramaHomeBean
import com.garrilix.common.bean.drama.DramaHongbaoBean
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.RepositoryProvider
import unnamed.ResultCallback
import unnamed.RtaChecker

/**
 * Holds one page's outcome. isRefresh tells the screen to replace the list rather than append to
 * it, and isEmpty counts the dramas alone, not the title row.
 */
class ListUiState<T>(val isSuccess: Boolean, val isRefresh: Boolean, val isEmpty: Boolean, val listData: List<T>)

/**
 * The drama home: the drama list in pages and the last watched dramas from the drama SDK, and
 * the server's home data, sign-in data, RTA check and the red packet after the home reward video.
 * A failed server request posts null.
 */
class DPDramaViewModel2 : BaseViewModel() {
    val dpLiveData = MutableLiveData<List<DPDrama>?>()
    val dpUiState = MutableLiveData<ListUiState<DPDramaModel>?>()
    val sdkInitSuccess = MutableLiveData<Boolean>()
    val homePagebean = MutableLiveData<DramaHomeBean?>()
    val rtaIsTargeLive = MutableLiveData<RtaIsTargetBean?>()
    val show7BeanLive = MutableLiveData<NewerSevenSignInBean?>()
    val popHongbaoLiveData = MutableLiveData<DramaHongbaoBean?>()
    private var page = 1

    fun loadData(isRefresh: Boolean) {
        // page moves only on success. After page 3 has loaded, a failed load-more leaves page at
        // 3, so the next try asks for page 4 again.
        val next = if (isRefresh) 1 else page + 1
        DPSdk.factory().requestAllDrama(next, PAGE_SIZE, dramaCallback({ list ->
            page = next
            val items = list.map { DPDramaModel(DPDramaModel.TYPE_DRAMA, it) }
            // A refresh starts the list with one TYPE_TITLE row, which is the row
            // GridSpaceItemDecoration gives side margins.
            val rows = if (isRefresh) listOf(DPDramaModel(DPDramaModel.TYPE_TITLE)) + items else items
            dpUiState.value = ListUiState(true, isRefresh, items.isEmpty(), rows)
        }) {
            // Posts false only when the SDK has not started successfully, so the screen can tell
            // an SDK failure from a failed request.
            if (!DPSdk.isStartSuccess()) sdkInitSuccess.value = false
            dpUiState.value = ListUiState(false, isRefresh, true, emptyList())
        })
    }

    fun loadMoreData() = loadData(false)

    fun getDramaLastwatched() =
        DPSdk.factory().getDramaHistory(1, HISTORY_SIZE, dramaCallback({ dpLiveData.value = it }) { dpLiveData.value = null })

    fun getHomePageData() = request("/drama/home", homePagebean)

    fun getSignInData() = request("/signin/info", show7BeanLive)

    fun getRtaIsTarget() = RtaChecker { rtaIsTargeLive.value = it }.check()

    fun getRewardRedPacket() = request("/drama/rewardRed", popHongbaoLiveData)

    /**
     * The reified T supplies the response class, so each caller gives only a path and its
     * LiveData. The params sent are always empty.
     */
    private inline fun <reified T> request(path: String, result: MutableLiveData<T?>) =
        RepositoryProvider.repository(this).request(path, emptyMap(), T::class.java, ResultCallback<T>({ result.value = it }, { result.value = null }))

    companion object {
        const val PAGE_SIZE = 6
        const val HISTORY_SIZE = 10
    }
}
