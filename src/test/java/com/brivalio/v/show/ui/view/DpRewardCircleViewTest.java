/*
 * Tests the floating reward circle on its own inside a bare activity. A recording RewardCallback
 * logs each finished circle as "circle" and each claim as "claim", and the main looper is idled by
 * hand to move the view's timers. setDpStatus drives the circle, and the view's private root is
 * read by reflection to check counts and visibilities. The home data gives one-second circles,
 * three to a full reward, and sets whether the last one claims itself.
 */
package com.brivalio.v.show.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieCompositionFactory;
import com.brivalio.v.show.R;
import com.garrilix.common.bean.HomePageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.LoginUtil;
import unnamed.RewardCallback;
import unnamed.SpUtil;

@RunWith(RobolectricTestRunner.class)
public class DpRewardCircleViewTest {

    /**
     * Only the two callbacks under test are logged, in order, so the asserts check both how many
     * there were and their sequence.
     */
    private final List<String> calls = new ArrayList<>();
    private DpRewardCircleView circle;
    private View root;

    private void start(int autoClaim) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        circle = new DpRewardCircleView(activity, new RewardCallback() {
            public void onAdInterval() { }
            public void onRewardCallback() { calls.add("claim"); }
            public void onFromCloseReward() { calls.add("circle"); }
            public void onAdStart() { }
            public void onAdEnd() { }
            public void onVideoPlayed(int type) { }
        });
        // mRootView is private, and the counts and visibilities to check are inside it.
        Field f = DpRewardCircleView.class.getDeclaredField("mRootView");
        f.setAccessible(true);
        root = (View) f.get(circle);
        HomePageBean bean = new HomePageBean();
        bean.setZqj_time(1);
        bean.setZqj_num(3);
        // A value of 1 lets the full circle claim itself after a delay. A value of 0 leaves the
        // claim to a tap.
        bean.setZj_kai_guan(autoClaim);
        circle.initData(bean);
    }

    private void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private String count() {
        return ((TextView) root.findViewById(R.id.progressNumTv)).getText().toString();
    }

    private void tap() {
        root.findViewById(R.id.contentLay).performClick();
    }

    @Test
    public void circlesFillOneByOneAndTheLastClaimsItselfAfterFiveSeconds() throws Exception {
        start(1);
        // At 900 ms the first circle is still running. At 1100 ms it is done, counted as 1/3, and
        // the status reads 2.
        circle.setDpStatus(1);
        idle(900);
        assertEquals(1, circle.getDpStatus());
        idle(200);
        assertEquals(2, circle.getDpStatus());
        assertEquals("1/3", count());
        circle.setDpStatus(1);
        circle.setDpStatus(0);
        assertEquals("in 2, pause and start are dropped", 2, circle.getDpStatus());
        // Status 3 finishes the current circle at once, which brings the count to 2/3 and logs the
        // second circle entry.
        circle.setDpStatus(3);
        assertEquals("2/3", count());
        assertEquals(List.of("circle", "circle"), calls);
        circle.setDpStatus(4);
        assertEquals("4 resets the view but keeps the count", "2/3", count());
        circle.setDpStatus(1);
        // The third circle fills: the end image replaces the number and the hint shows, but the
        // claim has not happened yet.
        idle(1100);
        assertEquals(View.VISIBLE, root.findViewById(R.id.endProgressIv).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.progressNumTv).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tipsTextTv).getVisibility());
        assertEquals(List.of("circle", "circle"), calls);
        // After five more seconds the hint is invisible and the self-claim has fired once.
        idle(5000);
        assertEquals("the hint hides after 3 s", View.INVISIBLE, root.findViewById(R.id.tipsTextTv).getVisibility());
        assertEquals(List.of("circle", "circle", "claim"), calls);
        // Status -1 clears the count back to 0/3.
        circle.setDpStatus(-1);
        assertEquals("0/3", count());
    }

    @Test
    public void aTapClaimsOnlyOnTheLastCircleAndOnlyWhenLoggedIn() throws Exception {
        start(0);
        circle.setDpStatus(4);
        circle.setDpStatus(1);
        idle(1100);
        // Before the circles are full, a tap only shows the hint toast.
        tap();
        assertEquals("转满3圈即可领取高额奖励哦～", ShadowToast.getTextOfLatestToast());
        circle.setDpStatus(3);
        circle.setDpStatus(2);
        assertEquals(2, circle.getDpStatus());
        // With the switch off, six idle seconds bring no claim.
        idle(6000);
        assertEquals("no claim by itself with the switch off", List.of("circle", "circle"), calls);
        ShadowToast.reset();
        SpUtil.putBoolean(LoginUtil.KEY_IS_LOGIN, false);
        // When logged out, a tap neither claims nor shows a toast.
        tap();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("circle", "circle"), calls);
        SpUtil.putBoolean(LoginUtil.KEY_IS_LOGIN, true);
        tap();
        assertEquals(List.of("circle", "circle", "claim"), calls);
    }

    @Test
    public void hidingWhileTheViewSnapsToAnEdgeDropsTheSnapsLastMoves() throws Exception {
        start(1);
        idle(0);
        View content = root.findViewById(R.id.contentLay);
        // All three events carry the same time. The 100 px leftward drag ends in a release that
        // starts the snap to an edge.
        long t = SystemClock.uptimeMillis();
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 500, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, 500, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 500, 0));
        // The pause lets the snap get under way before hideView removes the window. idle(0) then
        // runs any steps still queued, and the root must still end up detached.
        Thread.sleep(200);
        circle.hideView();
        idle(0);
        assertFalse(root.isAttachedToWindow());
    }

    @Test
    public void theRewardAnimationPlaysAndItsEndBringsTheRedPacketBack() throws Exception {
        start(1);
        // A phone's window manager shows the window the view adds; Robolectric leaves it hidden,
        // and Lottie plays only on a visible drawable.
        ((ViewRootImpl) root.getParent()).dispatchAppVisibility(true);
        idle(0);
        // Lottie's task cache is static: a load an earlier test left unfinished would never answer.
        LottieCompositionFactory.clearCache(root.getContext());
        // The asserts expect the 90 passed here to come back as the text +90.
        circle.showReward("90");
        // The animation loads on Lottie's own thread; its start sets the text.
        TextView gold = root.findViewById(R.id.addGoldAnimXTv);
        for (long end = System.currentTimeMillis() + 15_000; gold.getText().length() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            idle(0);
        }
        // By 1100 ms after its start the animation has ended, hiding itself and showing the red
        // packet again.
        idle(1100);
        assertEquals("set when the animation starts", "+90", gold.getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.animation_view).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.red_packet_img).getVisibility());
    }
}
