/*
 * Shows a two-column grid of dramas with a recently-watched header, pull-to-refresh and load-more,
 * plus a gold, yuanbao and sign-in bar filled from home-page data. The view model's LiveData
 * drives every screen update. The first home bean, or a SplashCloseEvent once the splash is gone,
 * starts goHomeFlow: a chain of stages where each async step's callback calls goHomeFlow again.
 * The fragment registers with EventBus in initView and unregisters in onDestroy. Returns from
 * detail or history screens are counted in SpUtil, and an ad shows after every N returns.
 */
package com.brivalio.v.show.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.IDPWidgetFactory
import com.garrilix.ad.msdk.presenter.BestInterFullRewardAdPresenter
import com.garrilix.common.app.AppKT
import com.garrilix.common.app.App
import com.garrilix.common.app.getEvent
import com.garrilix.common.bean.NewerSevenSignInBean
import com.garrilix.common.bean.drama.DramaHomeBean
import com.garrilix.common.event.DpRewardEvent
import com.garrilix.common.event.RewardScene
import com.garrilix.common.event.ShowLoginAdEvent
import com.garrilix.common.event.SplashCloseEvent
import com.garrilix.common.helper.TimeHelper
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.brivalio.v.show.R
import com.brivalio.v.show.adapter.DPDramaVideoAdapter
import com.brivalio.v.show.databinding.FragmentDpdramaVideo2Binding
import com.brivalio.v.show.model.DPDramaModel
import com.brivalio.v.show.signin.SignInHelper
import com.brivalio.v.show.ui.dialog.TargetWithdrawDialog
import com.brivalio.v.show.ui.dialog.WithdrawSuccessDialog
import com.brivalio.v.show.ui.view.DramaHistoryRecycerView
import com.brivalio.v.show.viewmodel.DPDramaViewModel2
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible
import me.hgj.jetpackmvvm.util.LogUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AdHelper
import unnamed.Analytics
import unnamed.AppConfigManager
import unnamed.ClickUtil
import unnamed.CoinAnimHelper
import unnamed.CoinCalculator
import unnamed.DpInitEvent
import unnamed.DelayUtil
import unnamed.DelayedTask
import unnamed.LogUtil
import unnamed.RewardAdLoadCallback
import unnamed.RewardStatManager
import unnamed.RewardAdLoader
import unnamed.RewardAdCallback
import unnamed.SpUtil
import unnamed.ToastUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * Implements OnRefreshLoadMoreListener, so the refresh layout calls onRefresh and onLoadMore on
 * this fragment directly.
 */
class DPDramaVideoFragment2 : BaseDbFragment<DPDramaViewModel2, FragmentDpdramaVideo2Binding>(), OnRefreshLoadMoreListener {

    /**
     * Lets the auto-open drama request in goHomeFlow be issued at most once per fragment instance.
     */
    private var isAutoSkip = false
    /**
     * Set true when the sign-in bean is null or the dialog reports result 3, and reset to false
     * when the user taps the sign-in icon.
     */
    private var isSignInHandled = false
    /**
     * Latest home bean. It stays null until homePagebean first emits, so until then initEvent does
     * nothing and goHomeFlow sees every switch as off.
     */
    private var mHomePageBean: DramaHomeBean? = null

    //刷剧首页头部
    private var headerView: View? = null
    /**
     * Both views come from the header inflated in initHeaderView and are null before it runs,
     * which is why the observers use ?. calls.
     */
    private var layoutLastWatch: ViewGroup? = null
    private var rlLastWatch: DramaHistoryRecycerView? = null

    //回调列表
    private var callBackForResult: ActivityResultLauncher<Intent>? = null

    /**
     * Created on first use, which may be in initHeaderView, the span lookup or an observer.
     */
    private val dpDramaVideoAdapter by lazy {
        DPDramaVideoAdapter(activity)
    }

    /**
     * Assigned in initView with two spans.
     */
    private lateinit var gridLm: GridLayoutManager

    //签到
    private var signInHelper: SignInHelper? = null

    /**
     * Built once and reused: it scales the view from 1.0 to 1.1 around its centre over 200 ms,
     * with no repeat.
     */
    private var scaleAnim: ScaleAnimation? = null
    private fun startScaleAnim(view: View?) {
        if (isFragmentDestroy) return
        view?.let {
            if (scaleAnim == null) {
                scaleAnim = ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            }
            scaleAnim?.repeatCount = 0
            scaleAnim?.duration = 200
            it.startAnimation(scaleAnim)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun createObserver() {
        mViewModel.apply {
            // An empty list hides the history block and a null value makes it visible. The list is
            // replaced only when the value is non-null.
            dpLiveData.observe(viewLifecycleOwner) {
                if (it != null && it.isEmpty()) {
                    layoutLastWatch?.gone()
                } else {
                    layoutLastWatch?.visible()
                }
                if (it != null) {
                    rlLastWatch?.setList(it.toList())
                }
            }
            // A refresh replaces the list. A load-more appends and re-enables load-more only when
            // the page is non-empty. finishLoadMore runs on every emission, including failures and
            // null.
            dpUiState.observe(viewLifecycleOwner) {
                if (it != null && it.isSuccess) {
                    if (it.isRefresh) {
                        dpDramaVideoAdapter.setList(it.listData)
                        mDatabind.refreshLayout.finishRefresh()
                    } else {
                        if (!it.isEmpty) {
                            mDatabind.refreshLayout.setEnableLoadMore(true)
                        }
                        dpDramaVideoAdapter.addData(it.listData)
                    }
                }
                mDatabind.refreshLayout.finishLoadMore()
            }
            sdkInitSuccess.observe(viewLifecycleOwner) {
                if (!it) {
                    ToastUtil.show("sdk初始化失败了")
                }
            }
            homePagebean.observe(viewLifecycleOwner) { homeBean ->
                if (isFragmentDestroy) return@observe

                homeBean?.let {
                    mHomePageBean = it

                    // For example, gold 12.3456 with unit "万" shows "12.35万". A null gold shows
                    // "0.00" followed by the unit.
                    mDatabind.tvMc.text = "${String.format("%.2f", it.gold ?: 0.0)}${it.gold_dan_wei}"
                    mDatabind.tvGold.text = "${it.ybgold}${it.ybgold_dan_wei}"
                    mDatabind.layoutSign.visibility = if (it.sign_icon_switch == true) View.VISIBLE else View.GONE
                    mDatabind.tvSignCoin.text = "${it.sign_total_money}元"

                    Log.e("SplashView","isSplashShow:${App.INSTANCE.isSplashShowing}")
                    // While the splash is showing, the flow waits for SplashCloseEvent. hasInit
                    // makes sure that only one of the two paths starts the flow.
                    if (!App.INSTANCE.isSplashShowing && !hasInit) {
                        hasInit = true
                        goHomeFlow(1)
                    }
                }
            }

            rtaIsTargeLive.observe(viewLifecycleOwner) {
                if (isFragmentDestroy) return@observe
                // The target dialog needs both the response flag and the config flag. The dialog's
                // two outcomes and the non-target branch all resume the chain, with call sites 12,
                // 13 and 9.
                if (it?.is_rta_target == true && AppConfigManager.INSTANCE?.isIs_rta_target == true) {
                    TargetWithdrawDialog.show(
                        getMActivity(),
                        { money ->
                            WithdrawSuccessDialog.show(getMActivity(), money, 4, 0) {
                                goHomeFlow(12)
                            }
                        },
                        { goHomeFlow(13) }
                    )
                } else {
                    goHomeFlow(9)
                }
            }

            //显示签到弹框
            show7BeanLive.observe(viewLifecycleOwner) { signInBean ->
                if (isFragmentDestroy) return@observe
                // A null bean marks sign-in handled and resumes the flow.
                if (signInBean != null) {
                    goSignIn(signInBean)
                } else {
                    isSignInHandled = true
                    goHomeFlow(5)
                }
            }

            // This observer is tied to the view, so it goes with it. Indexes 0 and 1 play a
            // reward ad, 3 and 4 resume the flow, and other values are ignored.
            AppKT.eventViewModelInstance.adCloseEvent.observeInFragment(this@DPDramaVideoFragment2) { index ->
                if (isFragmentDestroy) return@observeInFragment
                when (index) {
                    0, 1 -> {
                        showRewardAd(RewardScene.DRAMA_HOME)
                    }
                    3, 4 -> {
                        //开启弹框
                        goHomeFlow(6)
                    }
                }
            }

            // A non-null packet marks KEY_NEW_USER_RED and plays the coin animation, which resumes
            // the flow through delayShowDlg after 1600 ms. A null packet resumes the flow at once.
            popHongbaoLiveData.observe(viewLifecycleOwner) {
                if (!isFragmentDestroy && it != null) {
                    SpUtil.putBoolean("KEY_NEW_USER_RED",true)
                    getMDatabind().layoutAddGoldAnim.tvMoney.text = "+${it.hongbao_gold}"
                    getMDatabind().layoutAddGoldAnim.tv2.text = "+0"
                    showGoldAnimator(it.hongbao_gold)
                    ToastUtil.show("恭喜获得剧集免费观看资格")
                } else {
                    goHomeFlow(3)
                }
            }
        }
    }


    /**
     * Dialog result 1 hides gp_sign_in and result 3 resumes the chain. Any other result leaves the
     * flow where it is.
     */
    private fun goSignIn(signInBean: NewerSevenSignInBean){
        signInHelper?.showSignInDialog(getMActivity(), this, signInBean, true){
            when(it){
                1->{
                    if (view != null) {
                        view?.findViewById<View>(R.id.gp_sign_in)?.gone()
                    }
                }
                3->{
                    isSignInHandled = true
                    goHomeFlow(2)
                }
            }
        }
    }

    /**
     * Starts at 0, so the first result in each instance resets the stored count, since the
     * frequency from the bean, or the default of 1, differs from 0.
     */
    private var lastFrequencyBack = 0
    /**
     * The launcher is registered during initView, as registerForActivityResult must be called
     * before the fragment is started. Example with frequency 3: returns store 1 and 2, and the
     * third shows ad 10010 and stores 0. A frequency of 0 or less never equals the count after the
     * increment, so no ad shows.
     */
    private fun registerCallBack() {
        callBackForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            var backCount = SpUtil.getInt("KEY_BACK_FROM_DRAMA_DETAIL_COUNT", 0)
            val frequencyBack = mHomePageBean?.frequency_back_drama_play?:1
            if (frequencyBack != lastFrequencyBack) {
                backCount =0
                lastFrequencyBack = frequencyBack
            }

            backCount++
            if (backCount == frequencyBack) {
                AdHelper.showAd(getMActivity(), 10010)
                backCount = 0
            }
            SpUtil.putInt("KEY_BACK_FROM_DRAMA_DETAIL_COUNT", backCount)
        }
    }

    /**
     * The check avoids a second register call, which EventBus rejects with an exception.
     */
    private fun registerEvent() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Shared by the homePagebean observer and initEvent, so goHomeFlow(1) starts only once per
     * instance.
     */
    private var hasInit: Boolean = false

    /**
     * Runs on the posting thread. If the home bean has not arrived yet, the homePagebean observer
     * starts the flow later, because the splash is no longer showing by then.
     */
    @Subscribe
    fun initEvent(event: SplashCloseEvent?) {
        if (!hasInit && mHomePageBean != null) {
            hasInit = true

            Log.e("SplashView","event-继续处理流程--mHomePageBean--："+mHomePageBean)
            goHomeFlow(1)
        }
    }

    override fun initData() {
        super.initData()
        // Sets the refresh layout's rebound animation to 1300 ms.
        mDatabind.refreshLayout.setReboundDuration(1300)
    }

    override fun initView(savedInstanceState: Bundle?) {
        //穿山甲已经初始化成功是尽快调用数据
        if (DPSdk.isStartSuccess()) {
            mViewModel.loadData(true)
            mViewModel.getDramaLastwatched()
        }
        registerEvent()
        mDatabind.ivSignIn.setOnClickListener {
            // Debounced tap. The sign-in data comes back through show7BeanLive, which opens the
            // dialog or resumes the flow.
            if (!ClickUtil.isValidClick()) return@setOnClickListener
            isSignInHandled = false
            getMViewModel().getSignInData()
        }
        registerCallBack()
        signInHelper = SignInHelper.instance
        signInHelper?.registerPermissionLauncher(this)

        // Adapter position 0 is the header added in initHeaderView, so each position is shifted by
        // one before the data lookup. For example, position 3 reads item 2. The header takes 1
        // span, title rows take the full 2, and other items take 1.
        gridLm = GridLayoutManager(context, 2)
        gridLm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Return grid span
                val itemPosition = position - 1
                if (itemPosition < 0) return 1
                return when (dpDramaVideoAdapter.getItem(itemPosition).itemType) {
                    DPDramaModel.TYPE_TITLE -> 2
                    else -> 1
                }
            }
        }
        // Hands this fragment to the layout's binding expressions.
        mDatabind.click = this
        mDatabind.refreshLayout.setOnRefreshLoadMoreListener(this)
        mDatabind.recyclerView.apply {
            layoutManager = gridLm
            adapter = dpDramaVideoAdapter
            addItemDecoration(GridSpaceItemDecoration(requireContext(), dpDramaVideoAdapter))
        }

        initHeaderView()

        // Models without a drama are ignored after the click is tracked.
        dpDramaVideoAdapter.setOnItemClickListener { adapter, view, position ->
            val dpModel = adapter.getItem(position) as DPDramaModel
            Analytics.getInstance().track(App.INSTANCE, "shuajupage_click")
            dpModel.drama?.let {
                openDramaDetail(it)
            }
        }
        // The customer-service icon shows only when kf_url is non-empty.
        var customerServiceUrl = AppConfigManager.INSTANCE?.kf_url
        if (customerServiceUrl.isNullOrEmpty()) {
            mDatabind.ivCustomservice.gone()
        } else {
            mDatabind.ivCustomservice.visible()
        }
    }

    /**
     * Sends the drama as JSON under "key_drama" and passes callBackForResult, so returning from
     * the detail screen updates the back counter.
     */
    private fun openDramaDetail(drama: DPDrama) {
        val fragment = DPDramaDetailFragment()
        BaseReplaceFragmentActivity.start(fragment, getMActivity(), bundleOf("key_drama" to GsonUtils.toJson(drama)), callBackForResult)
    }

    /**
     * A refresh reloads the first page and the history. A load-more asks only for the next page.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        mViewModel.loadData(true)
        mViewModel.getDramaLastwatched()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mViewModel.loadMoreData()
    }

    fun openCustomerService() {
        //开启人工客服功能
        var customerServiceUrl = AppConfigManager.INSTANCE?.kf_url
        WebViewActivity.start(getMActivity(), customerServiceUrl, "人工客服", true)
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        Log.d("TAG+++", "lazyLoadData() called")
    }

    /**
     * 监听穿山甲初始化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDPInitEvent(event: DpInitEvent) {
        if (event.isReady) {
            mViewModel.loadData(true)
            mViewModel.getDramaLastwatched()
        }
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread even when the event is posted from it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onDpRewardEvent(event: DpRewardEvent?) {
        if (isFragmentDestroy) return
        // 16000 matches the code given to RewardAdLoader in showRewardAd, so only home-page
        // reward ads fetch the red packet here. onRewardSuccess itself does nothing.
        if (event != null && event.type == 16000 && event.rewardType == RewardScene.DRAMA_HOME) {
            getMViewModel().getRewardRedPacket()
        }
    }

    /**
     * Writes shared LiveData through .value, which has to be called on the main thread.
     */
    fun publishState(state: Int) {
        getEvent().topTabSelect.value = state
        getEvent().isInTimeLiveData.value = TimeHelper.isInTime()
    }

    override fun onPause() {
        super.onPause()
        // The view event is tracked on pause as well as on resume.
        Analytics.getInstance().track(null, "shuajupage_view")
    }

    override fun onResume() {
        super.onResume()
        Analytics.getInstance().track(App.INSTANCE, "shuajupage_show")
        Analytics.getInstance().track(null, "shuajupage_view")
        // Runs on every resume, so homePagebean emits again, but hasInit keeps the flow from
        // restarting.
        getMViewModel().getHomePageData()
        getMViewModel().getDramaLastwatched()
    }

    /**
     * Matches registerEvent. Until onDestroy, events can still arrive after the view is gone,
     * which is why most handlers check isFragmentDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        val eventBus = EventBus.getDefault()
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this)
        }
    }

    //历史记录
    private fun initHeaderView() {
        // The header is inflated and attached once per instance and reused after that.
        if (headerView == null) {
            headerView = LayoutInflater.from(context).inflate(R.layout.layout_dpdrama_header, mDatabind.recyclerView, false)
            layoutLastWatch = headerView?.findViewById(R.id.layoutLastWatch)
            rlLastWatch = headerView?.findViewById(R.id.rlLastWatch)
            //设置播放回调
            rlLastWatch?.setOnDpdrameItemPlayListener(object : DramaHistoryRecycerView.OnDpdrameItemPlayListener {
                override fun onItemPlay(item: DPDrama, position: Int) {
                    openDramaDetail(item)
                }
            })
            // "More" opens the history screen with the same launcher, so returns from it also
            // count toward the back ad.
            headerView!!.findViewById<View>(R.id.tvMore).setOnClickListener {
                val fragment = DPDramaHistoryFragment()
                BaseReplaceFragmentActivity.start(fragment, getMActivity(), bundleOf(), callBackForResult)
            }
            dpDramaVideoAdapter.addHeaderView(headerView!!)
        }
    }

    private fun delayShowDlg() {
        if (isFragmentDestroy) return
        // Call site 4 resumes the chain after the red-packet animation.
        goHomeFlow(4)
    }

    // 播放插全屏激励广告，失败时继续首页流程
    private fun showRewardAd(position: Int) {
        // A failure resumes the chain only for the home scene. A success is handled in
        // onDpRewardEvent through the 16000 code, not in the callback.
        if (isFragmentDestroy) return
        val presenter = BestInterFullRewardAdPresenter.getInstance(getMActivity())
        val rewardVideoHelper = RewardAdLoader(getMActivity(), 16000)
        rewardVideoHelper.setParams(position, "", "")
        rewardVideoHelper.setListener(object : RewardAdCallback {
            override fun onRewardFail(errMsg: String) {
                if (position == RewardScene.DRAMA_HOME) {
                    goHomeFlow(7)
                }
            }

            override fun onRewardSuccess(value: Float, msg: String) {
            }
        })
        presenter.showAd(getMActivity(), rewardVideoHelper.build(), RewardAdLoadCallback(rewardVideoHelper))
    }

    //初始化状态
    private var hasHomePageShow = false
    /**
     * Stage flags. Each is set before its async step starts, so re-entering goHomeFlow skips
     * stages that are already done.
     */
    private var hasAdEventCall = false
    private var hasRegSignInBack = false
    private var hasInitRtaAd = false

    /**
     * Home-page startup chain. Each stage sets its flag, starts one async step and returns; that
     * step's callback calls goHomeFlow again to reach the next stage. Order: interstitial, RTA
     * check, login ad event, sign-in, auto-open drama. Each stage runs at most once per fragment
     * instance. The callSite argument is only logged.
     */
    private fun goHomeFlow(callSite:Int) {
        LogUtil.log("调用位置","$callSite")
        // Missing user data counts as not new, 0.
        val isNewUser = AppConfigManager.INSTANCE?.userData?.isNew ?: 0
        //执行首页插屏流程
        if(!hasHomePageShow){
            hasHomePageShow = true

            //根据配置开启插屏
            if (mHomePageBean?.qidong_chaping_switch == 1 && (!SpUtil.getBoolean("KEY_IS_FIRST_ENTER_DRAMA_HOME", true) || isNewUser != 1)) {
                AdHelper.showAd(
                    getMActivity(), 10011,
                    callBack = { goHomeFlow(10) },
                    failCallback = { goHomeFlow(11) }
                )
                return
            }
        }

        //执行流程开始
        SpUtil.putBoolean("KEY_IS_FIRST_ENTER_DRAMA_HOME", false)

        //初始化rta广告
        var isZfbRta = AppConfigManager.INSTANCE.isZfb_rta_switch
        // The RTA check runs only when the zfb switch is on and rta_is_tx is off. Its result comes
        // back in rtaIsTargeLive, which calls goHomeFlow again.
        if(!hasInitRtaAd && isZfbRta && !AppConfigManager.INSTANCE.isRta_is_tx){
            //获取是否达标
            hasInitRtaAd = true
            mViewModel.getRtaIsTarget()
            return
        }

        //执行登录广告
        if(!hasAdEventCall){
            // Nothing here resumes the chain. In this class, adCloseEvent values 3 or 4, or a
            // failed reward ad after 0 or 1, call goHomeFlow again.
            hasAdEventCall = true
            EventBus.getDefault().post(ShowLoginAdEvent(true))
            return
        }

        //执行签到流程
        if(!hasRegSignInBack && mHomePageBean?.sign_pop_switch == true){
            // Sign-in data comes back through show7BeanLive. When sign_pop_switch is off, the call
            // falls through to the auto-open stage.
            hasRegSignInBack = true
            //开启签到
            getMViewModel().getSignInData()
            return
        }

        val jujiId = AppConfigManager.INSTANCE?.userData?.juji_id ?: 0L

        // Auto-opens the drama only for a new user with a positive juji_id who has not had it
        // opened before. The persisted flag is set only on success, so an error lets a later
        // instance try again.
        if (!isAutoSkip && isNewUser == 1 && jujiId > 0 && !SpUtil.getBoolean("KEY_IS_AUTO_SKIPPED_DRAMA", false)) {
            isAutoSkip = true
            val ids = listOf(jujiId)
            DPSdk.factory().requestDrama(ids, object : IDPWidgetFactory.DramaCallback {
                override fun onSuccess(list: MutableList<DPDrama>?, map: MutableMap<String, Any>?) {
                    if (isFragmentDestroy) return
                    SpUtil.putBoolean("KEY_IS_AUTO_SKIPPED_DRAMA", true)
                    // Only the first returned drama is opened, and runCatching swallows any
                    // exception from opening it.
                    list?.firstOrNull()?.let { runCatching { openDramaDetail(it) } }
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    LogUtils.debugInfo("获取刷剧数据失败！")
                }

            })
        }
    }



    /**
     * goldCount must parse as an Int, otherwise toInt throws. Coins fly 200 ms apart. Example with
     * 3 coins: they fly at 0, 200 and 400 ms, the total is 600 ms, and the content hides at 600
     * ms. markShown runs at 900 ms, and both the refresh and delayShowDlg run at 1600 ms.
     */
    private fun showGoldAnimator(goldCount: String) {

        val anim = getMDatabind().layoutAddGoldAnim
        anim.addAnimLay.visible()
        anim.addAnimContentLay.visible()
        anim.animRedLay.visible()
        anim.animYbLay.gone()
        anim.animRedLay.postDelayed({ delayShowDlg() }, 1600)
        val goldEarnedAnimCount = CoinCalculator.compute(goldCount.toInt())
        var goldEarnAnimaDuration = 0L
        repeat(goldEarnedAnimCount) { i ->
            anim.addAnimLay.postDelayed({
                if (isFragmentDestroy) return@postDelayed
                CoinAnimHelper.flyCoin(anim.ivCoin, getMDatabind().tvMc, getMActivity(), getMDatabind().layoutMc, 1.0f)
            }, (200 * i).toLong())
            goldEarnAnimaDuration += 200
        }
        DelayUtil.postDelayed(object : DelayedTask() {
            override fun run() {
                if (isFragmentDestroy) return
                anim.addAnimContentLay.gone()
            }
        }, goldEarnAnimaDuration)
        DelayUtil.postDelayed(object : DelayedTask() {
            override fun run() {
                RewardStatManager.getInstance().markShown()
            }
        }, (900 * 1.0f).toLong())
        DelayUtil.postDelayed(object : DelayedTask() {
            override fun run() {
                if (isFragmentDestroy) return
                anim.addAnimContentLay.gone()
                //重新获取一次刷剧界面数据
                getMViewModel().getHomePageData()
                startScaleAnim(getMDatabind().ivGold)
            }
        }, (goldEarnAnimaDuration + 1000 * 1.0f).toLong())

    }

}
