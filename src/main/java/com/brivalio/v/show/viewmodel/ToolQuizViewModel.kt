/*
 * Runs a quiz and red-packet flow against the repository: each request posts a non-null success
 * bean to its LiveData and any failure message to errorLiveData. requestHomePage loads the
 * counters fbRemaining, skipDoubleRewardNum and fbJlTime, which isQuizFinished and reward claims
 * rely on. Each fetched answer triggers a home-page refresh, while a successful reward claim
 * lowers fbRemaining locally until the next refresh.
 */
package com.brivalio.v.show.viewmodel

import android.util.Log
import android.view.View
import androidx.collection.ArraySet
import androidx.lifecycle.MutableLiveData
import com.garrilix.common.bean.DatiCache
import com.garrilix.common.bean.caige.CaigeDatiBean
import com.garrilix.common.bean.caige.CaigeHomePageBean
import com.garrilix.common.bean.caige.CaigeRedInfoBean
import com.garrilix.common.bean.caige.CaigeSmallRedBean
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.RepositoryProvider
import unnamed.ResultCallback
import unnamed.ToolQuizRequest

class ToolQuizViewModel : BaseViewModel() {
    /**
     * These fields live on the class, not the instance, so every instance shares them and they
     * outlast the ViewModel; only cachedRedId is written here.
     */
    companion object {
        var quizState = 1
        var cachedFc = ""
        var cachedRedId = ""
    }

    private var answerIndex = 0
    private val request by lazy { ToolQuizRequest() }

    val homePageLiveData = MutableLiveData<CaigeHomePageBean>()
    val datiLiveData = MutableLiveData<CaigeDatiBean>()
    val smallRedLiveData = MutableLiveData<CaigeSmallRedBean>()
    val redInfoLiveData = MutableLiveData<CaigeRedInfoBean>()
    val redInfoResultLiveData = MutableLiveData<CaigeRedInfoBean>()
    val errorLiveData = MutableLiveData<String?>()
    /**
     * Both maps are keyed by question id; getView, getDatiCacheById and recordAnswer only read or
     * update existing entries.
     */
    val viewCache = HashMap<Long, View>()
    val datiCache = HashMap<Long, DatiCache>()
    /**
     * These defaults apply only until requestHomePage overwrites them with server values.
     */
    var skipDoubleRewardNum = 5
    val quizLimit = 5
    var fbRemaining = 8
    var fbJlTime = 10
    val selectedIds: ArraySet<String?> = ArraySet<String?>()
    var currentRedId: Long = -1

    /**
     * With skipDoubleRewardNum 5 and fbRemaining 8, five nextQuestion calls give answerIndex 5, so
     * this returns true; once fbRemaining reaches 0 it returns false whatever the index.
     */
    fun isQuizFinished(): Boolean {
        return answerIndex >= skipDoubleRewardNum && fbRemaining > 0
    }

    fun requestSmallRed() {
        RepositoryProvider.repository(this).fetchSmallRed(
            ResultCallback(
                {
                    // A null success body updates nothing and reports no error.
                    if (it != null) {
                        smallRedLiveData.value = it
                    }
                },
                {
                    errorLiveData.value = it.errorMsg
                }
            )
        )
    }

    fun requestRedInfo(fc: String) {
        RepositoryProvider.repository(this).fetchRedInfo(
            fc,
            ResultCallback(
                {
                    if (it != null) {
                        cachedRedId = it.red_id
                        redInfoLiveData.value = it
                    }
                },
                {
                    errorLiveData.value = it.errorMsg
                }
            )
        )
    }

    fun requestRedReward(red_id: String, fc: String, type: Int) {
        Log.d("TAG+++", "requestGetCaiGeFbLqRed() called with: red_id = $red_id, fc = $fc")
        RepositoryProvider.repository(this).fetchRedReward(
            red_id, fc, type.toString(),
            ResultCallback(
                {
                    if (it != null) {
                        redInfoResultLiveData.value = it
                        // The decrement happens only on a non-null response and is replaced by
                        // cg_fb_num on the next home-page refresh.
                        fbRemaining = fbRemaining - 1
                    }
                }, {
                    errorLiveData.value = it.errorMsg
                }
            )
        )
    }

    fun getDatiCacheById(id: Long): DatiCache? {
        return datiCache[id]
    }

    fun requestHomePage() {
        RepositoryProvider.repository(this).fetchHomePage(
            null,
            ResultCallback({
                if (it != null) {
                    fbRemaining = it.cg_fb_num
                    skipDoubleRewardNum = it.skip_doublereward_num
                    fbJlTime = it.fb_jl_time
                    homePageLiveData.value = it
                }
            }, {
                errorLiveData.value = it.errorMsg
            }
            )
        )
    }

    fun requestDati(flag: Boolean, gj_id: String) {
        // The boolean is sent as the string "1" or "0".
        RepositoryProvider.repository(this).fetchDati(
            (if (flag) 1 else 0).toString(), gj_id,
            ResultCallback(
                {
                    if (it != null) {
                        datiLiveData.value = it
                        // Refreshing after each answer keeps the counters in line with the server.
                        requestHomePage()
                    }
                }, {
                    errorLiveData.value = it.errorMsg
                }
            )
        )
    }

    fun getView(id: Long): View? {
        return viewCache[id]
    }

    fun recordAnswer(id: Long, answer: Int) {
        // An id with no cache entry is silently ignored.
        datiCache[id]?.lastAnswer = answer
    }

    fun resetQuestion() {
        answerIndex = 0
    }

    fun nextQuestion() {
        answerIndex++
    }
}
