/*
 * Calls go bindFragment first, then show, which builds the widget, places its fragment and creates
 * the AdDelegate. The page then sends hide and destroy through that delegate. setPlayable caps the
 * feed fragment's lifecycle instead of removing it.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPWidget;

import java.util.Map;

/**
 * The home page's draw-video feed from the DP SDK: reports each video watched to its end (to the
 * interstitial cadence too) and each feed ad's start and end to the page, and plays only while the
 * page lets it.
 */
public class DrawVideoHelper {

    /**
     * Must be set before the widget reports any event, since the listener calls it directly.
     */
    private RewardCallback page;
    private IDPWidget widget;
    private AdDelegate adDelegate;

    public void bindFragment(RewardCallback fragment) {
        page = fragment;
    }

    public void show(FragmentManager fragmentManager, int containerId) {
        widget = DPSdk.factory().createDraw(DPWidgetDrawParams.obtain().listener(new IDPDrawListener() {
            @Override
            public void onDPVideoCompletion(Map<String, Object> map) {
                // On every finished video the page hears onVideoPlayed(1) first, then
                // onAdInterval.
                page.onVideoPlayed(1);
                page.onAdInterval();
            }

            @Override
            public void onDPAdPlayStart(Map<String, Object> map) {
                page.onAdStart();
            }

            @Override
            public void onDPAdPlayComplete(Map<String, Object> map) {
                page.onAdEnd();
            }
        }));
        // replace drops whatever the container held; commitAllowingStateLoss lets show run even
        // after state is saved.
        fragmentManager.beginTransaction().replace(containerId, widget.getFragment()).commitAllowingStateLoss();
        adDelegate = new AdDelegate();
    }

    /** The feed plays only while its fragment may be resumed. */
    public void setPlayable(boolean playable) {
        Fragment feed = widget == null ? null : widget.getFragment();
        // Does nothing before show, before the fragment is added, or once its manager has saved
        // state.
        if (feed == null || !feed.isAdded() || feed.getParentFragmentManager().isStateSaved()) {
            return;
        }
        // STARTED pauses the feed but keeps it in place; RESUMED lets it play again.
        feed.getParentFragmentManager().beginTransaction()
                .setMaxLifecycle(feed, playable ? Lifecycle.State.RESUMED : Lifecycle.State.STARTED).commitAllowingStateLoss();
    }

    public AdDelegate getAdDelegate() {
        return adDelegate;
    }

    /**
     * An inner class, so it reaches its helper's widget; onDestroy needs show to have run.
     */
    public class AdDelegate {
        public void onHiddenChanged(boolean hidden) {
            setPlayable(!hidden);
        }

        public void onDestroy() {
            widget.destroy();
        }
    }
}
