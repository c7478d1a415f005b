/*
 * Checks the reward dialog fragments on a fresh activity: clicks reach the selection listener
 * through ClickInterceptor, a second click inside its window is dropped, and the yb dialog's
 * countdown closes it. idle runs the main looper's queued work, which showing and dismissing a
 * fragment need before the view can be checked.
 */
package com.brivalio.v.show.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brivalio.v.show.R;
import com.garrilix.common.bean.HomeCircleRedBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.ClickInterceptor;

@RunWith(RobolectricTestRunner.class)
public class RewardDialogClickTest {

    private FragmentManager fm;
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() {
        fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void takeClickReachesHandleClickThroughTheInterceptor() {
        TixianRewardDialogFragment dialog = new TixianRewardDialogFragment();
        dialog.setOnSelectListener(codes::add);
        HomeCircleRedBean bean = new HomeCircleRedBean();
        bean.setYb("30");
        dialog.showReward(fm, "t", bean);
        idle();
        assertEquals("+30", ((TextView) dialog.requireView().findViewById(R.id.ybNumTv)).getText().toString());

        // The take button reports 1, and the dialog is dismissed and removed from the manager.
        dialog.requireView().findViewById(R.id.allTakeIv).performClick();
        idle();

        assertEquals(List.of(1), codes);
        assertFalse(dialog.isShowing());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void repeatedClickWithinTheWindowDoesNotPass() {
        DpRewardDialogFragment dialog = DpRewardDialogFragment.newInstance();
        dialog.setOnSelectListener(codes::add);
        dialog.show(fm, "t", new HomeCircleRedBean());
        idle();
        android.view.View close = dialog.requireView().findViewById(R.id.closeIv);

        close.performClick();
        close.performClick();
        // The second click comes at the same looper time, falls inside the interceptor's window
        // and is dropped.
        assertEquals(List.of(3), codes);

        // Advancing the looper clock by WINDOW_MS ends the window, so the next click reports 3
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ClickInterceptor.WINDOW_MS));
        close.performClick();
        assertEquals(List.of(3, 3), codes);
    }

    /**
     * Public and static so the fragment manager can recreate it. It records each closeDialog
     * argument and still calls super, so the dialog really closes.
     */
    public static class RecordingYbDialog extends YbRewardDialogFragment {
        final List<Boolean> closes = new ArrayList<>();

        @Override
        protected void closeDialog(boolean isClose) {
            closes.add(isClose);
            super.closeDialog(isClose);
        }
    }

    @Test
    public void ybCountdownClosesTheDialogAsAClose() {
        RecordingYbDialog dialog = new RecordingYbDialog();
        // A countdown of 3 shows as "00:03".
        dialog.showWithYb(fm, "t", 8, 3);
        idle();
        TextView countDown = dialog.requireView().findViewById(R.id.countDownTv);
        assertEquals("00:03", countDown.getText().toString());
        assertTrue(dialog.isShowing());

        // Four seconds pass the three-second countdown, which calls closeDialog(true) once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertEquals(List.of(true), dialog.closes);
        assertFalse(dialog.isShowing());
        assertFalse(dialog.isAdded());
    }
}
