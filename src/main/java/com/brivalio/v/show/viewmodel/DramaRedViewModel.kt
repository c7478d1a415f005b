/*
 * Posts the circle red packet's status through dataState, first as loading and then as success or
 * error. The claim and unlock answers go through redResult and unlockData. All requests share one
 * repository bound to this view model, and the two posting calls share red(), which fills the
 * given LiveData on success.
 */
package com.brivalio.v.show.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garrilix.common.bean.drama.DramaCircleRedBean
import com.garrilix.common.bean.drama.DramaRedBean
import com.garrilix.common.network.NetworkResult
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.RepositoryProvider
import unnamed.ResultCallback
import unnamed.ToastUtil

/**
 * The drama red packets: the circle red packet's progress, its two-step claim and the two-step
 * episode unlock. Each two-step request first trades the watched ad's ecpm for a red_id, then
 * spends that red_id.
 */
class DramaRedViewModel : BaseViewModel() {
    /**
     * Read from outside through dataState() as a read-only LiveData.
     */
    private val dataState = MutableLiveData<NetworkResult<*>?>()
    private val redResult = MutableLiveData<DramaRedBean?>()
    val unlockData = MutableLiveData<DramaRedBean?>()
    private val repository = RepositoryProvider.repository(this)

    fun dataState(): LiveData<NetworkResult<*>?> = dataState

    fun redResult() = redResult

    fun loadData() {
        // Loading is posted before the request is sent, so the screen can show progress until the
        // answer replaces it.
        dataState.value = NetworkResult.loading<DramaCircleRedBean>()
        repository.request("/drama/circleRed", emptyMap(), DramaCircleRedBean::class.java, ResultCallback<DramaCircleRedBean>(
            { dataState.value = NetworkResult.success(it) },
            { dataState.value = NetworkResult.error<DramaCircleRedBean>(it.errMsg) }
        ))
    }

    fun requestRed(type: String, ecpm: String, redId: String, adEcpm: String) =
        red("/drama/red", mapOf("type" to type, "ecpm" to ecpm, "red_id" to redId, "ad_ecpm" to adEcpm), redResult)

    /**
     * jiShu defaults to empty when no episode is given.
     */
    fun reportAdEcpm(type: String, ecpm: String, redId: String, adEcpm: String, dramaId: String, jiShu: String = "") = red(
        "/drama/unlock",
        mapOf("type" to type, "ecpm" to ecpm, "red_id" to redId, "ad_ecpm" to adEcpm, "drama_id" to dramaId, "ji_shu" to jiShu),
        unlockData
    )

    /**
     * A failure only shows a toast; the LiveData keeps its last value and its observers hear
     * nothing.
     */
    private fun red(path: String, params: Map<String, Any?>, result: MutableLiveData<DramaRedBean?>) =
        repository.request(path, params, DramaRedBean::class.java, ResultCallback<DramaRedBean>({ result.value = it }, { ToastUtil.show(it.errMsg) }))
}
