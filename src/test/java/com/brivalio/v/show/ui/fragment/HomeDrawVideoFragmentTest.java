/*
 * Runs the real MainActivity against the local server and follows the home tab from launch: the
 * new-user packet reaching the gold label, the sign-in popup, the full reward circle and its
 * claim. For a returning user it follows the login interstitial, reported through the app-wide tab
 * event. Each state is reached through server answers and timers, so conditions are polled with
 * waitFor, each under a description and a time limit.
 */
package com.brivalio.v.show.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivalio.v.show.R;
import com.brivalio.v.show.ui.activity.MainActivity;
import com.garrilix.common.app.AppKT;
import com.garrilix.testing.WithServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import unnamed.NumberFormatter;
import unnamed.SpUtil;

@RunWith(RobolectricTestRunner.class)
public class HomeDrawVideoFragmentTest extends WithServer {

    /**
     * Each test assigns this before tearDown walks the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        main.pause().stop().destroy();
    }

    private String goldText(View page) {
        return ((TextView) page.findViewById(R.id.goldTv)).getText().toString();
    }

    @Test
    public void theMainPageShowsTheHomeDataAndAClaimedCircleRewardRaisesTheBalance() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        HomeDrawVideoFragment home = (HomeDrawVideoFragment) main.get().getSupportFragmentManager().findFragmentByTag("tab0");
        View page = home.requireView();

        // The label has to match the server's gold formatted the same way, so this waits both for
        // a packet of at least 300 to arrive and for the page to show it.
        waitFor("the balance with the new-user packet shows", 10_000, () -> server.state.gold >= 300
                && goldText(page).equals(NumberFormatter.format(server.state.gold) + "金币"));
        assertEquals("8.8元", ((TextView) page.findViewById(R.id.signTotalText)).getText().toString());
        waitFor("the sign-in popup opens", 5_000, () -> main.get().findViewById(R.id.iv_close) != null);
        main.get().findViewById(R.id.iv_close).performClick();

        // The full circle fills on the page's own timer, hence the long limit. Its reward dialog
        // is found by tag in the home fragment's child manager.
        waitFor("the full circle's reward dialog opens", 60_000,
                () -> home.getChildFragmentManager().findFragmentByTag("首页短视频界面") != null);
        long before = server.state.gold;
        Fragment dialog = home.getChildFragmentManager().findFragmentByTag("首页短视频界面");
        dialog.requireView().findViewById(R.id.allTakeIv).performClick();
        waitFor("the gold reward's balance shows", 10_000, () -> server.state.gold > before
                && goldText(page).equals(NumberFormatter.format(server.state.gold) + "金币"));
        // Claiming the circle must add at least 90 to the gold recorded just before the claim.
        assertTrue(server.state.gold >= before + 90);
    }

    @Test
    public void aReturningUsersLoginAdShowsAfterTheRtaCheckAndItsCloseOpensTheSignInPopup() {
        SpUtil.putBoolean("KEY_NEW_USER_RED", true);
        // The controller is built but not yet set up, so the observer added below is in place
        // before creation and catches every tab code the launch emits.
        main = Robolectric.buildActivity(MainActivity.class);
        List<Integer> codes = new ArrayList<>();
        AppKT.INSTANCE.getTabEvent().observeInActivity(main.get(), codes::add);
        main.setup();
        waitFor("the sign-in popup opens", 10_000, () -> main.get().findViewById(R.id.iv_close) != null);
        assertEquals("the interstitial showed and closed", List.of(2, 3), codes);
    }
}
