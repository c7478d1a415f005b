package unnamed

import android.app.Activity
import android.view.ViewGroup
import com.garrilix.ad.msdk.BannerAd

/** The ad placements in the app's own pages. */
object AdHelper {
    /** The banner at the bottom of a dialog, loaded into [container]. */
    fun showBottomAd(activity: Activity, container: ViewGroup, config: AdConfig) {
        if (activity.isFinishing) return
        BannerAd.load(activity, config.adPosition) {
            container.removeAllViews()
            container.addView(it)
        }
    }
}

class AdConfig(val adPosition: String)
