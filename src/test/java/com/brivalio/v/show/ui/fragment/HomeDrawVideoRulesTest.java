/*
 * Checks the home page's ordering rules with no server behind it. Requests fail, so the test sets
 * the view model's LiveData itself and calls the page's callbacks by hand. Time moves only through
 * run, which steps the shared scheduler, so every deferred action is checked at a known point.
 * Counters record ShowMaskEvent posts and sign-in requests, and plain shown dialogs count as
 * interstitials.
 */
package com.brivalio.v.show.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brivalio.v.show.R;
import com.brivalio.v.show.ui.activity.MainActivity;
import com.brivalio.v.show.viewmodel.HomeDrawVideoViewModel;
import com.garrilix.common.app.AppKT;
import com.garrilix.common.bean.AppConfigBean;
import com.garrilix.common.bean.HomeCircleRedBean;
import com.garrilix.common.bean.HomePageBean;
import com.garrilix.common.event.ShowMaskEvent;
import com.garrilix.testing.WithServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppConfigManager;
import unnamed.SpUtil;

/** The page's rules with no server: its requests fail, and the test hands it the answers. */
@RunWith(RobolectricTestRunner.class)
public class HomeDrawVideoRulesTest {

    private ActivityController<MainActivity> main;
    private HomeDrawVideoFragment home;
    private HomeDrawVideoViewModel vm;
    /**
     * Counts ShowMaskEvent posts. It can only change in the test that registers this object on
     * EventBus.
     */
    private int masks;
    /**
     * Counts every value posted to the sign-in LiveData, so a second request for the popup would
     * show up here.
     */
    private int signInAsks;

    @Subscribe
    public void onMask(ShowMaskEvent event) {
        masks++;
    }

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        home = (HomeDrawVideoFragment) main.get().getSupportFragmentManager().findFragmentByTag("tab0");
        vm = home.getMViewModel();
        // observeForever has no lifecycle owner, so it sees every value whatever state the
        // fragment is in.
        vm.getSignInData().observeForever(data -> signInAsks++);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // AppConfigManager.INSTANCE is static, so a fresh config is put back to keep the
        // interstitial switch and rate a test set from reaching the next test.
        AppConfigManager.INSTANCE = new AppConfigBean();
        main.pause().stop().destroy();
    }

    private void run(long ms) {
        // Steps once for each 100 ms of the span: run(1500) steps 15 times and run(300) three
        // times.
        for (long t = 0; t < ms; t += 100) {
            WithServer.step();
        }
    }

    private HomeCircleRedBean red(int closesPerAd) {
        HomeCircleRedBean bean = new HomeCircleRedBean();
        bean.setRed_id("r1");
        bean.setGold("90");
        // The value passed is the number of dialog closes per interstitial. With 3, the third
        // close of the reward dialog shows one.
        bean.setAd_type_control(1);
        bean.setClick_200orclose(closesPerAd);
        return bean;
    }

    /** The ad screens shown: plain dialogs (a DialogFragment's is a subclass). */
    private long adScreens() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.getClass() == Dialog.class).count();
    }

    private Fragment rewardDialog() {
        return home.getChildFragmentManager().findFragmentByTag("首页短视频界面");
    }

    private int tipVisibility() {
        return home.requireView().findViewById(R.id.endCountdownLayout).getVisibility();
    }

    @Test
    public void theGateMarksRtaDoneThenAsksSignInOnceThenShowsTheDeferredPacketThenTheVideoTip() throws Exception {
        EventBus.getDefault().register(this);
        open();
        // Tab code 2 is what the asserts below treat as an ad on screen, so everything queued
        // after it has to wait.
        AppKT.INSTANCE.getTabEvent().setValue(2);
        HomePageBean page = new HomePageBean();
        page.setSign_pop_switch(true);
        page.setVedio_kspl5yuan_switch(1);
        page.setVedio_kspl5yuan_appear(1);
        page.setVedio_kspl5yuan_disappear(5);
        vm.getHomePageData().setValue(page);
        // Setting the home data triggers the gate once, and that first pass only posts the mask
        // event.
        assertEquals("the first call only marks RTA done", 1, masks);
        home.onRewardCallback();
        vm.getCircleRedData().setValue(red(3));
        run(1500);
        assertNull("the packet waits while the ad shows", rewardDialog());
        assertEquals("so does the video tip", View.GONE, tipVisibility());

        // Code 3 ends the ad. After that, each tab event releases one deferred step, in order: the
        // sign-in popup, then the packet, then the video tip.
        AppKT.INSTANCE.getTabEvent().setValue(3);
        run(300);
        assertEquals("the ad's end asks for the sign-in popup first", 1, signInAsks);
        assertNull(rewardDialog());
        AppKT.INSTANCE.getTabEvent().setValue(4);
        run(300);
        assertNotNull("then the deferred packet", rewardDialog());
        assertEquals(View.GONE, tipVisibility());
        AppKT.INSTANCE.getTabEvent().setValue(4);
        run(300);
        assertEquals("then the deferred video tip", View.VISIBLE, tipVisibility());
        assertEquals("the sign-in popup is asked once", 1, signInAsks);
        assertEquals(1, masks);
    }

    @Test
    public void aVideoPlayedBeforeTheHomeDataShowsNoTip() throws Exception {
        open();
        home.onVideoPlayed(0);
        assertEquals(View.GONE, tipVisibility());
    }

    @Test
    public void everyRateThVideoShowsAnInterstitialWhileTheSwitchIsOn() throws Exception {
        AppConfigManager.INSTANCE.setSsp_cp_switch(true);
        AppConfigManager.INSTANCE.setSsp_cp_rate(3);
        open();
        long before = adScreens();
        // With the switch on and rate 3, the first call shows an ad and so does every third call
        // after it. Calls 1, 4 and 7 therefore raise the count to 1, 2 and 3.
        int[] expected = {1, 1, 1, 2, 2, 2, 3};
        for (int call = 0; call < expected.length; call++) {
            home.onAdInterval();
            assertEquals("after call " + (call + 1), expected[call], adScreens() - before);
        }
        AppConfigManager.INSTANCE.setSsp_cp_switch(false);
        home.onAdInterval();
        home.onAdInterval();
        assertEquals(3, adScreens() - before);
    }

    @Test
    public void everyNthCloseOfTheCircleRewardDialogShowsAnInterstitial() throws Exception {
        open();
        long before = adScreens();
        for (int close = 1; close <= 3; close++) {
            home.onRewardCallback();
            vm.getCircleRedData().setValue(red(3));
            run(300);
            rewardDialog().requireView().findViewById(R.id.closeIv).performClick();
            run(600);
            // The stored close count wraps modulo 3 and reads 1, 2, then 0 on the third close. The
            // third close is the only one that shows an ad.
            assertEquals(close % 3, SpUtil.getInt("KEY_CLOSE_CIRCLE_RED_COUNT", -1));
            assertEquals("after close " + close, close == 3 ? 1 : 0, adScreens() - before);
        }
    }
}
