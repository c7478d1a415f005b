/*
 * Shows the user agreement dialog, and once the user agrees it initializes the SDKs, loads the app
 * config and then starts HomeSplashActivity. initView parses the agreement JSON from a string
 * resource and schedules the dialog 200 ms later. Agreeing leads to loadAppConfig, either directly
 * or through the permission request and onRequestPermissionsResult. loadAppConfig builds an
 * AppConfigManager one second later, passing this activity, which implements the LoadCallback
 * methods onLoadFailed and onError. Refusing the agreement finishes the activity, and so does a
 * missing login. The stateSaved flag keeps the dialog from being shown between onSaveInstanceState
 * and the next onResume or onRestoreInstanceState.
 */
package com.garrilix.splash.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.common.app.App;
import com.garrilix.common.bean.AgreementBean;
import com.garrilix.common.widget.bar.StripeProgressBar;
import com.garrilix.mvvm.base.BaseNoDbActivity;
import com.garrilix.splash.R;
import com.garrilix.splash.dialog.UserAgreementDialog;
import com.garrilix.splash.viewmodel.AgreementViewModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.AgreementListener;
import unnamed.AppConfigManager;
import unnamed.DelayUtil;
import unnamed.DelayedTask;
import unnamed.LoginUtil;
import unnamed.LogUtil;
import unnamed.LoadCallback;
import unnamed.ScreenUtil;
import unnamed.SpUtil;
import unnamed.Analytics;
import unnamed.TextHelper;

public class AgreementActivity extends BaseNoDbActivity<AgreementViewModel> implements LoadCallback {

    /**
     * Progress container that this activity makes visible only after a permission result.
     */
    private View progressLayout;
    private ImageView imageBg;
    private StripeProgressBar progressBar;
    private TextView desText;
    /**
     * Replaced by a new manager on every delayed loadAppConfig run, including the retries from
     * onLoadFailed.
     */
    private AppConfigManager configManager;
    /**
     * Explanation popup shown while the system permission request is pending;
     * onRequestPermissionsResult dismisses it.
     */
    private PopupWindow tipsPopup;
    /**
     * Created lazily on the first dialog run and reused after that, so a second run only reshows
     * it when it is not already showing.
     */
    private UserAgreementDialog agreementDialog;

    /**
     * Parsed from R.string.user_agreement in loadAgreement and handed to every showDialog call.
     */
    private AgreementBean agreementBean;

    /**
     * Never reset. onLoadFailed increments it first, so failures 1 to 3 each reload the config and
     * the fourth failure goes to jumpToHome.
     */
    private int retryCount;

    private String tag = "JLAgreementActivity";

    /**
     * True between onSaveInstanceState and the next onResume or onRestoreInstanceState.
     */
    private boolean stateSaved;


    /**
     * 跳转到开屏页
     */
    private void jumpToHome() {
        // Config callbacks arrive asynchronously and may come after the activity is finishing or
        // destroyed; in that case no new activity is started.
        if (isDestroy() || isFinishing()) {
            return;
        }

        updateBackground();

        // The flag defaults to 1 when nothing is stored. The bar is filled to 100 only when the
        // flag is 1 and the ad is reported ready.
        int mainActivityFlag = SpUtil.INSTANCE.getInt("KEY_TO_MAIN_ACTIVITY", 1);
        if (mainActivityFlag == 1) {
            if (App.INSTANCE.isAdReady()) {
                progressBar.setProgress(100);
            }
        }

        Intent intent = new Intent(this, HomeSplashActivity.class);
        startActivity(intent);
        // Finishing here removes the agreement screen, so Back from the splash cannot return to
        // it.
        finish();

        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        Analytics.getInstance().track(App.INSTANCE.getApplicationContext(), "count_xieyi_to_home");
    }


    /**
     * 更新背景图
     */
    private void updateBackground() {
        int mainActivityFlag = SpUtil.INSTANCE.getInt("KEY_TO_MAIN_ACTIVITY", 1);
        boolean storeMode = mainActivityFlag == 1;
        // Returns before touching the view if initView has not bound imageBg yet.
        if (imageBg == null) {
            return;
        }
        if (storeMode) {
            imageBg.setImageResource(R.mipmap.loading_bg);
        }else {
            imageBg.setImageResource(R.mipmap.loading_bg);
        }
    }



    /**
     * 延迟加载应用配置信息
     */
    private void loadAppConfig() {
        // Waits one second before building a fresh AppConfigManager. The isDestroy check drops the
        // run if the activity was destroyed during the delay.
        DelayUtil.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isDestroy()) {
                    return;
                }
                configManager = new AppConfigManager(AgreementActivity.this);
                configManager.loadConfig();
            }
        }, 1000);
    }

    /**
     * 加载协议信息
     */
    private void loadAgreement() {
        String agreement = getString(R.string.user_agreement);
        Gson gson = new Gson();
        // Gson maps the JSON string resource onto AgreementBean. Malformed JSON would throw here,
        // inside initView.
        agreementBean = gson.fromJson(agreement,AgreementBean.class);
        showAgreementDialog();
    }

    private void showPermissionTips() {
        if (getWindow() == null) return;
        // The layout is inflated with a null parent, so the popup takes its size from the
        // WRAP_CONTENT values passed to the constructor.
        View view = LayoutInflater.from(this).inflate(R.layout.window_permissions_tips, null);
        TextView textTv = view.findViewById(R.id.textTv);
        String contentStr = "为了能正常读取设备号码，保证您能正常保存图片、视频或者缓存信息到手机上使用，我们会向系统申请“读取手机状态和写入外部存储卡权限”。";
        textTv.setText(contentStr);
        // The last argument makes the popup focusable.
        tipsPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        tipsPopup.setTouchable(true);
        tipsPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });
        tipsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        try {
            // The popup is centered horizontally, 50 dp below the top of the decor view. The catch
            // keeps a failure to show it, such as a window that is not yet attached, from
            // interrupting the permission request that follows.
            tipsPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, ScreenUtil.dpToPx(this, 50.0F));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 显示协议弹窗
     */
    private void showAgreementDialog() {
        // The 200 ms delay runs after initView. The stateSaved check keeps the dialog's fragment
        // transaction from being attempted after state has been saved.
        DelayUtil.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (stateSaved) {
                    return;
                }

                if (isFinishing() || isDestroyed()) {
                    return;
                }

                //判断是否已经登录
                if (LoginUtil.isLogin()) {
                    // The first run creates the dialog. Later runs reuse it and call showDialog
                    // only when it is not already showing.
                    if (agreementDialog == null) {
                        agreementDialog = UserAgreementDialog.newInstance();
                        agreementDialog.showDialog(getSupportFragmentManager(), "UserAgreementDialog", agreementBean);
                    } else if (!agreementDialog.isShowing()) {
                        agreementDialog.showDialog(getSupportFragmentManager(), "UserAgreementDialog", agreementBean);
                    }
                    // The listener is set again on every run, after the show call.
                    agreementDialog.setAgreementListener(new AgreementListener() {
                        @Override
                        public void onAgree() {
                            Analytics.getInstance().track(App.INSTANCE.getApplicationContext(), "count_xieyi_agree");

                            //是否已同意协议
                            if (App.INSTANCE.hasAgreed()) {
                                App.INSTANCE.initSdk();
                                ScreenUtil.initAppSdk(App.INSTANCE.getApplicationContext());
                                loadAppConfig();
                            } else {
                                //申请权限并初始化SDK
                                checkAndRequestPermissions();
                            }
                        }

                        @Override
                        public void onRefuse() {
                            //退出程序
                            AgreementActivity.this.finish();
                        }
                    });

                } else {
                    //未登录，直接结束
                    AgreementActivity.this.finish();
                }
            }
        }, 200);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_agree;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState);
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
        // The views must be bound first, because updateBackground, loadAgreement and the text
        // setup below all use them.
        initImmersionBar();
        progressLayout = findViewById(R.id.progressLay);
        progressBar = findViewById(R.id.progress);
        desText = findViewById(R.id.desTv);
        imageBg = findViewById(R.id.image_bg);

        updateBackground();

        //加载协议
        loadAgreement();

        //埋点
        Analytics.getInstance().track(App.INSTANCE.getApplicationContext(),"count_xieyi");


        //设置协议描述
        desText.setText(TextHelper.getAgreementText(this));

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 用户允许或拒绝权限后都会回调此方法
        if (requestCode == 1000) {
            App.INSTANCE.initSdk();

            //初始化关于应用程序的SDK
            DelayUtil.post(new DelayedTask() {
                @Override
                public void run() {
                    ScreenUtil.initAppSdk(App.INSTANCE.getApplicationContext());
                }
            });

            if (progressLayout != null) {
                progressLayout.setVisibility(View.VISIBLE);
            }

            if (progressBar != null) {
                // The bar shows 1 at once and 4 after 700 ms, giving visible motion while the
                // config loads.
                progressBar.setProgress(1);
            }

            loadAppConfig();

            DelayUtil.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    if (progressBar != null) {
                        progressBar.setProgress(4);
                    }
                }
            }, 700);

            LogUtil.d(tag, "onRequestPermissionsResult ");
            if (tipsPopup != null) {
                tipsPopup.dismiss();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored state means the activity is live again, so showing the dialog is allowed.
        stateSaved = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reaching onResume clears the saved-state block on the agreement dialog.
        stateSaved = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set after super has saved state, so any pending dialog run returns early.
        stateSaved = true;
    }
    

    /**
     * 检查并请求权限
     * 该方法需要API 23及以上
     */
    @TargetApi(23)
    public void checkAndRequestPermissions() {
        //存放需要申请的权限
        List<String> permissionList = new ArrayList<>();

        //检查READ_PHONE_STATE权限是否已被授权
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            //若未授权，则将该权限添加到权限列表
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }

        //检查WRITE_EXTERNAL_STORAGE权限是否已被授权
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //若未授权，则将该权限添加到权限列表
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }


        //如果权限列表的长度为0，则表示没有需要申请的权限
        if (permissionList.size() == 0) {
            // With nothing left to request, this performs the same SDK initialization and config
            // load as the permission callback, but synchronously.
            App.INSTANCE.initSdk();
            //初始化关于应用程序的SDK
            ScreenUtil.initAppSdk(App.INSTANCE.getApplicationContext());

            loadAppConfig();
        } else {
            //如果有未授权的权限，则用户授权申请
            showPermissionTips();
            //将权限列表转换为String数组
            String[] permsArray = new String[permissionList.size()];
            // toArray fills the presized array. The request below uses code 1000, which
            // onRequestPermissionsResult matches.
            permissionList.toArray(permsArray);

            //触发系统的权限申请
            requestPermissions(permsArray, 1000);
        }
    }

    @Override
    public void onLoadFailed(String label) {
        // For example, the first three failures give retryCount 1, 2 and 3 and each reload; the
        // fourth failure gives 4, which is greater than 3, so it jumps home.
        retryCount++;
        if (retryCount > 3) {
            //跳转到开屏页
            jumpToHome();
        } else {
            //重新检查获取app配置
            loadAppConfig();
        }
    }

    /**
     * Any error goes straight to the splash screen without retrying.
     */
    @Override
    public void onError(int status, String label) {
        //跳转到开屏页
        jumpToHome();
    }
}
