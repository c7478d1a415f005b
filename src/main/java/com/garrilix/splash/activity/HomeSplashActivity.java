/*
 * Runs the launch splash: a timed fake progress bar, an optional splash ad, and routing to the
 * agreement screen, a local H5 page, the login page or the main screen. SplashHandler delivers
 * message 1002 to handleMsg, which calls updateProgress. Each step schedules the next 1002 with a
 * delay that grows as progress nears 100, and reaching 100 calls navigateNext. When KEY_SHOW_GUIDE
 * is still true, navigateNext opens AgreementActivity. Otherwise initView creates the
 * SplashAdPresenter and loads the config, and onLoadFailed, onError and onAdDismiss drive ad
 * loading and navigation. adRequested prevents a second ad request, and exitRequested blocks
 * navigation while an exit is pending.
 */
package com.garrilix.splash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.ad.msdk.AdSdk;
import com.garrilix.ad.msdk.presenter.GuideHelper;
import com.garrilix.ad.msdk.presenter.SplashAdPresenter;
import com.garrilix.common.app.App;
import com.garrilix.common.app.ExitManager;
import com.garrilix.common.bean.AppConfigBean;
import com.garrilix.common.bean.RtaIsTargetBean;
import com.garrilix.common.widget.bar.StripeProgressBar;
import com.garrilix.mvvm.base.BaseNoDbActivity;
import com.garrilix.splash.R;
import com.garrilix.splash.viewmodel.HomeSplashViewModel;
import com.garrilix.tool.ToolWebActivity;
import com.brivalio.v.show.ui.activity.LoginActivity;

import unnamed.AdDismissListener;
import unnamed.AdManager;
import unnamed.AdPresenter;
import unnamed.AppConfigManager;
import unnamed.AppConstants;
import unnamed.Analytics;
import unnamed.DelayUtil;
import unnamed.DelayedTask;
import unnamed.LoadCallback;
import unnamed.RouterHelper;
import unnamed.RtaChecker;
import unnamed.RtaResultListener;
import unnamed.SpUtil;
import unnamed.SplashHandler;
import unnamed.TextHelper;

@Route(path = "/library_mvvm/HomeSplashActivity")
public class HomeSplashActivity extends BaseNoDbActivity<HomeSplashViewModel> implements SplashHandler.MessageListener, LoadCallback, AdDismissListener, RtaResultListener {

    /**
     * Created with this activity as its MessageListener. onDestroy clears its messages and nulls
     * it, and updateProgress and finishProgress check it for null before using it.
     */
    private SplashHandler handler = new SplashHandler(this);

    private FrameLayout adContainer;

    private TextView progressText;

    private ImageView bgImage;

    private TextView skipText;

    private StripeProgressBar progressBar;

    private RelativeLayout progressLayout;

    /**
     * Last fake progress value. handleMsg passes it to updateProgress, which stores the new value
     * back here.
     */
    private int progress;

    /**
     * Delay in milliseconds before the next 1002 message. updateProgress picks it by progress
     * range.
     */
    private int intervalTime = 100;

    /**
     * Read in initView with default true, so a launch without a stored value is routed to
     * AgreementActivity.
     */
    private boolean showGuide;

    /**
     * Only created when showGuide is false, so every use of it is null-guarded.
     */
    private AdPresenter adPresenter;

    /**
     * Reset in initView and incremented on every onLoadFailed. It limits plain config retries.
     */
    private int loadCount;

    /**
     * Created lazily on the first onResume. checkRtaAndJump falls back to jumpToMain while it is
     * still null.
     */
    private RtaChecker rtaChecker;

    private String tag = "JLHomeSplashPresenter";

    private AppConfigManager configManager;
    /**
     * Set when an exit is scheduled. navigateNext returns early while it is set, and
     * onSplashFinished clears it.
     */
    private boolean exitRequested;

    /**
     * Set only when adPresenter exists and load is called. It keeps onLoadFailed and
     * onSplashFinished from requesting the ad again.
     */
    private boolean adRequested;

    /**
     * Stays 0 until loadSplashAd assigns it from SpUtil. updateProgress reads the stored value.
     */
    private int mainActivityFlag;

    /**
     * 进入首页
     */
    private void jumpToMain() {
        AppConfigManager.INSTANCE.getUserData();

        //判断是否需要跳转登录页
        if (shouldShowLogin()) {     //跳转登录页
            // shouldShowLogin decides between the login page and routing to the main screen. Both
            // branches then apply the fade transition and finish this activity.
            Intent intent = new Intent(HomeSplashActivity.this, LoginActivity.class);
            startActivity(intent);
        }else {     //直接进入首页
            RouterHelper.INSTANCE.navigate("/library_mvvm/MainActivity");
        }

        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }


    /**
     * 更新背景
     * 如果mainActivityFlag为1则更新背景为正常背景图，
     * 否则切换为信息流背景及进度样式
     */
    private void updateBackground() {
        // Reads the flag fresh from SpUtil; this local shadows the field that loadSplashAd sets.
        int mainActivityFlag = SpUtil.INSTANCE.getInt("KEY_TO_MAIN_ACTIVITY", 1);
        boolean storeMode = mainActivityFlag == 1;
        if (bgImage == null) {
            return;
        }
        if (storeMode) {
            bgImage.setImageResource(R.mipmap.loading_bg);
        }else {
            // In feed mode (flag not 1), the progress text, bar image and bar background are
            // restyled, and the text starts at 0.
            progressText.setTextSize(13);
            progressText.setText(TextHelper.getProgressText(HomeSplashActivity.this, 0));
            progressText.setTextColor(getColor(R.color.feed_splash_text_color));
            progressText.getPaint().setFakeBoldText(true);
            progressBar.setProgressImage(getResources().getDrawable(R.mipmap.pic_sc));
            progressBar.setProgressBackground(getColor(R.color.feed_splash_progress_background_color));
            bgImage.setImageResource(R.mipmap.loading_bg_feed);
        }
    }

    private void loadSplashAd() {
        // The flag is stored in the field here for onSplashFinished. With flag 1 and the store
        // switch off, or flag 0 and the feed switch off, the ad is skipped and navigateNext runs
        // instead. Flag 0 with App blocked finishes the activity. Any other flag value goes on to
        // the ad load.
        mainActivityFlag = SpUtil.INSTANCE.getInt("KEY_TO_MAIN_ACTIVITY", 1);
        if (mainActivityFlag == 1 && !AppConfigManager.INSTANCE.isStoreKpSwitch()) {
            navigateNext();
            return;
        }
        if (mainActivityFlag == 0 && !AppConfigManager.INSTANCE.isXxlKpSwitch()) {
            navigateNext();
            return;
        }

        if (mainActivityFlag == 0 && App.INSTANCE.isBlocked()) {
            finish();
            return;
        }
        // On the guide path adPresenter is null, so nothing loads and adRequested stays false.
        if (adPresenter != null) {
            adRequested = true;
            adPresenter.load();

            App.INSTANCE.setSplashShowing(true);

            //启动流程埋点
            Analytics.getInstance().track(App.INSTANCE.getApplicationContext(), "count_splash_load");

        }
    }

    private void loadSplashData() {
        // Each call builds a new manager with this activity as the LoadCallback, so retries
        // replace the previous instance.
        configManager = new AppConfigManager(this);
        configManager.loadConfig();
    }

    @Override
    public void handleMsg(Message msg) {
        Log.e(tag, "msg = " + msg.what + " INTERVAL_TIME = " + intervalTime);
        switch (msg.what) {
            case 1002:
                //更新进度条
                updateProgress(progress);
                break;
        }
    }

    protected void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar();
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initImmersionBar();
        adContainer = findViewById(R.id.ad_splash_content);
        progressText = findViewById(R.id.desTv);
        skipText = findViewById(R.id.skip_tv);
        progressBar = findViewById(R.id.progress);
        progressLayout = findViewById(R.id.progressLay);
        // The first 1002 is sent immediately, so the fake progress starts before any config result
        // arrives.
        progressBar.setMax(100);
        handler.sendEmptyMessage(1002);

        showGuide = SpUtil.INSTANCE.getBoolean("KEY_SHOW_GUIDE", true);
        loadCount = 0;
        bgImage = findViewById(R.id.image_bg);


        updateBackground();

        // The guide path never creates adPresenter or loads config; it routes straight on.
        if (showGuide) {
            navigateNext();
        }else {
            //启动流程埋点
            Analytics.getInstance().track(App.INSTANCE.getApplicationContext(), "count_splash");
            adPresenter = new SplashAdPresenter(HomeSplashActivity.this, adContainer, HomeSplashActivity.this, skipText);
            loadSplashData();
        }


    }

    @Override
    public int layoutId() {
        return R.layout.home_splash_activity;
    }


    @Override
    public void onAdDismiss() {
        // Once the ad is closed, routing continues through the usual navigateNext checks.
        navigateNext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState);
        // Records whether the launch intent carried source bounds; launchers set these when the
        // launch comes from tapping an icon.
        if (getIntent() != null) {
            SpUtil.INSTANCE.putBoolean("is_click_logo", getIntent().getSourceBounds() != null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Clears pending progress messages and nulls the handler, so updateProgress and
            // finishProgress stop posting.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        App.INSTANCE.setSplashShowing(false);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed, so the user cannot leave the splash with these keys. Other
        // keys go to super.
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops the fake progress. onResume restarts it by sending 1002 immediately, which
        // advances it one step.
        if (handler.hasMessages(1002)) {
            handler.removeMessages(1002);
        }
        if (adPresenter != null) {
            adPresenter.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!handler.hasMessages(1002)) {
            handler.sendEmptyMessage(1002);
        }

        // Created on the first resume only, so the same checker is reused across later resumes.
        if (rtaChecker == null) {
            rtaChecker = new RtaChecker(this);
        }
        if (adPresenter != null) {
            adPresenter.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (adPresenter != null) {
            adPresenter.stop();
        }
    }


    /**
     * 广告流程结束回调
     *
     * @param handle 分发标识
     */
    @Override
    public void onAdFinished(@NonNull String handle) {
        // Once the ad flow ends, the app goes to the main or login screen, unless the activity was
        // already destroyed.
        if (isDestroy()) {
            return;
        }
        //跳转到首页
        jumpToMain();
    }




    /**
     * 配置加载失败回调，根据参数分发后续处理
     *
     * @param tag 分发标识
     */
    @Override
    public void onLoadFailed(String tag) {
        // AdSdk.init runs on every failure, before the destroyed check.
        AdSdk.init(App.INSTANCE, null, false);
        if (isDestroy()) {
            return;
        }
        loadCount++;
        // On the first failure before any ad request, the ad is loaded, the guide is shown if the
        // ad isn't ready, and a delayed navigateNext is scheduled alongside the ad.
        if (!adRequested) {
            loadSplashAd();
            //启动预加载
            preloadAd();
            navigateNext();
        }
        // For "exit", exitRequested makes later navigateNext calls return early, and the app exits
        // after 2 s unless the activity has been destroyed by then.
        if ("exit".equals(tag)) {
            // 延迟关闭应用
            exitRequested = true;
            DelayUtil.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    if (isDestroy()) {
                        return;
                    }
                    ExitManager.getInstance().exitApp();
                }
            }, 2 * 1000);
        } else if (TextUtils.equals("YDFailExit", tag)) {
            DelayUtil.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    if (isDestroy()) {
                        return;
                    }
                    ExitManager.getInstance().exitApp();
                }
            }, 2 * 1000);
        } else if ("reLoad".equals(tag)) {
            // 重置后重新加载配置
            AdManager.getInstance().reset();
            loadSplashData();
        } else if (loadCount < 3) {
            loadSplashData();
        }
    }


    @Override
    public void onRtaTarget(@Nullable RtaIsTargetBean result) {
        if (isDestroy()) {
            return;
        }

        // Jumps to the main screen for any RTA result, including null.
        jumpToMain();
    }

    @Override
    public void onError(int errorCode, String msg) {
        String key = AppConfigManager.INSTANCE.getLiuliang_group_key();
        String value = AppConfigManager.INSTANCE.getLiuliang_group_value();
        // Initializes the ad SDK with the group key and value from AppConfigManager. Its result
        // callback is forwarded to onAdResult.
        AdSdk.initWithGroup(App.INSTANCE, key, value, (code, reason) -> onAdResult(code, reason), false);
    }

    private void onAdResult(int code, String reason) {
        Log.d("GMAd-Init", "next() called with: code = [" + code + "], msg = [" + reason + "]");
        if (isDestroy()) {
            return;
        }
        // The SDK callback's thread is not assumed; onSplashFinished touches views, so it is moved
        // onto the UI thread.
        runOnUiThread(() -> onSplashFinished());
    }

    /**
     * 加载完成
     */
    @Override
    public void onProgressComplete() {
        finishProgress();
    }

    /**
     * 完成进度
     */
    private void finishProgress() {
        // Does nothing once the activity is destroyed or the views are unbound. Otherwise it
        // completes the bar, hides it and removes every pending handler message, which ends the
        // progress loop.
        if (isDestroy() || progressText == null || progressBar == null || progressLayout == null) {
            return;
        }
        progressBar.setProgress(100);
        progressLayout.setVisibility(View.GONE);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * 进行RTA检查并根据配置跳转到主界面
     */
    private void checkRtaAndJump(){
        // RTA runs only when isRta_is_tx is false and the checker exists. This activity, passed to
        // RtaChecker, implements onRtaTarget, which calls jumpToMain.
        if (!AppConfigManager.INSTANCE.isRta_is_tx() && rtaChecker != null) {
            // 执行RTA检查
            rtaChecker.check();
        }else {
            jumpToMain();
        }
    }

    private void updateProgress(int lastProgress) {
        if (isDestroy() || progressText == null || progressBar == null || progressLayout == null) {
            return;
        }

        // 非商店模式下进度超过50后不再自增
        if (lastProgress > 50 && SpUtil.INSTANCE.getInt("KEY_TO_MAIN_ACTIVITY", 1) != 1) {
            Intent currentIntent = getIntent();
            if (currentIntent != null) {
                boolean isBroughtToFront = (currentIntent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
                if (isBroughtToFront) {
                    navigateNext();
                }
            }
            return;
        }

        //假进度
        //80以内偶数加5、奇数加4，超过80之后每次加1
        int progress = lastProgress;
        // The branch tests the field, which equals lastProgress when called from handleMsg.
        // Starting at 0, values run 5, 9, 13, and so on up to 77, then 81, which is over 80, then
        // 82, 83, and so on.
        if(this.progress <= 80)
        {
            if(progress % 2 == 0)
            {
                progress = progress + 5;
            }
            else
            {
                progress = progress + 4;
            }
        }
        else
        {
            progress++;
        }
        this.progress = progress;

        // Reaching 100 stops the loop and routes onward in the same call.
        if (progress >= 100) {
            finishProgress();
            navigateNext();
            return;
        }

        progressLayout.setVisibility(View.VISIBLE);
        progressText.setText(TextHelper.getProgressText(this, progress));

        progressBar.setProgress(progress);


        // For example, under 10 the delay is 50 ms; from 10 to 86 it is 100 ms; 87 and 88 wait 1
        // s; 89 to 96 wait 3 s; 97 and 98 wait 10 s. At 99 no branch matches, so the 10 s from 98
        // is reused.
        if (progress < 10) {
            intervalTime = 50;
        } else if (progress < 30) {
            intervalTime = 100;
        } else if (progress < 60) {
            intervalTime = 100;
        } else if (progress < 85) {
            intervalTime = 100;
        } else if (progress < 87) {
            intervalTime = 100;
        } else if (progress < 89) {
            intervalTime = 1000;
        } else if (progress < 94) {
            intervalTime = 3000;
        } else if (progress < 97) {
            intervalTime = 3000;
        } else if (progress < 99) {
            intervalTime = 10000;
        }
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1002, intervalTime);
        }
    }

    /**
     * 预加载广告
     */
    private void preloadAd() {
        // When the ad is not reported ready, GuideHelper.showGuide is called instead.
        if (!App.INSTANCE.isAdReady()) {
            GuideHelper.showGuide(this);
        }
    }

    /**
     * 进入下一页面
     */
    private void navigateNext() {
        // A destroyed activity or a pending exit ends routing here.
        if (isDestroy() || exitRequested) {
            return;
        }

        // If another activity is below this one in the task, it just closes without an animation
        // instead of routing.
        if (!isTaskRoot()) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        if (showGuide) {
            //如果没有进行过隐私声明选择直接跳转到隐私声明
            Intent intent = new Intent(HomeSplashActivity.this, AgreementActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            startActivity(intent);

            finish();

            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        } else {
            // The delay is 100 ms with FAST_SPLASH and 2500 ms otherwise. The flag is read again
            // when the task runs.
            DelayUtil.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    if (isDestroy()) {
                        return;
                    }
                    int mainActivityFlag = SpUtil.INSTANCE.getInt("KEY_TO_MAIN_ACTIVITY", 1);
                    // Store mode opens the bundled H5 page in ToolWebActivity. Other flag values
                    // go through the RTA check or straight to jumpToMain.
                    if (mainActivityFlag == 1) {
                        ToolWebActivity.start(HomeSplashActivity.this, "file:///android_asset/h5/index.html");
                        HomeSplashActivity.this.finish();
                        HomeSplashActivity.this.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                    } else {
                        // rta 判断
                        if (AppConfigManager.INSTANCE.isZfb_rta_switch()) {
                            checkRtaAndJump();
                        } else {
                            jumpToMain();
                        }
                    }
                }
            }, AppConstants.FAST_SPLASH ? 100 : 2500);
        }

    }

    /**
     * 判断是否需要显示登录页面
     */
    private boolean shouldShowLogin(){
        AppConfigBean.UserDataBean userData = AppConfigManager.INSTANCE.getUserData();
        //支付宝或微信未开启时，不展示登录页
        if (userData == null || !AppConfigManager.INSTANCE.isIs_show_zfb_sign_in() || !AppConfigManager.INSTANCE.isIs_show_wechat_sign_in()) {
            return false;
        }

        // 是否已经展示过login页
        if (SpUtil.INSTANCE.getBoolean("KEY_IS_JUMP_LOGIN_PAGE", false)) {
            return false;
        }

        // 用户是否为新用户
        if (userData.getIsNew() != 1) {
            return false;
        }

        // new_money_text为空时不展示登录页
        if (TextUtils.isEmpty(userData.getNew_money_text())) {
            return false;
        }

        // 登录页开关
        if (AppConfigManager.INSTANCE.getLogin_page_switch() != 1) {
            return false;
        }


        return true;
    }

    private void onSplashFinished() {
        // Restyles the background again for the current mode before loading the ad.
        updateBackground();

        // The ad is requested only if none has been requested yet. loadSplashAd has just stored
        // the flag in mainActivityFlag, and only a value other than 1 also triggers navigateNext
        // here.
        if (!adRequested) {
            loadSplashAd();
            //启动预加载
            preloadAd();
            if (mainActivityFlag != 1) {
                navigateNext();
            }
        }
        // Clears a pending exit block so later navigateNext calls can route again.
        exitRequested = false;
    }
}
