/*
 * The banner loads into a caller's container and replaces whatever it held. The interstitial turns
 * InterFullAdListener into optional lambdas, so an unset callback does nothing.
 */
package unnamed

import android.app.Activity
import android.view.ViewGroup
import com.garrilix.ad.msdk.BannerAd
import com.garrilix.ad.msdk.presenter.InterFullSinglePresenter

/** The ad placements in the app's own pages. */
object AdHelper {
    /** The banner at the bottom of a dialog, loaded into [container]. */
    fun showBottomAd(activity: Activity, container: ViewGroup, config: AdConfig) {
        // A finishing page starts no load, so no banner is added to a page that is closing.
        if (activity.isFinishing) return
        BannerAd.load(activity, config.adPosition) {
            // Cleared first so a reload replaces the previous banner instead of stacking a second
            // one.
            container.removeAllViews()
            container.addView(it)
        }
    }

    /** The interstitial [adId]: [showCallback] runs when it shows, [callBack] when it closes, [failCallback] when none could show. */
    fun showAd(activity: Activity, adId: Int, callBack: (() -> Unit)? = null, failCallback: (() -> Unit)? = null, showCallback: () -> Unit = {}) =
        InterFullSinglePresenter.getInstance(activity).show(adId, object : InterFullAdListener {
            override fun onAdShow() = showCallback()
            override fun onAdClose() { callBack?.invoke() }
            override fun onAdFailed() { failCallback?.invoke() }
        }, activity)
}

/**
 * Holds only the placement id handed to BannerAd.load.
 */
class AdConfig(val adPosition: String)
