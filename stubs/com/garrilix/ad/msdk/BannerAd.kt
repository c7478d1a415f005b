// Stand-in for the ad network's banner ad (com.garrilix.ad.msdk): loads a small view marked as the
// placement's ad; it serves no real ads.
package com.garrilix.ad.msdk

import android.content.Context
import android.view.View
import android.widget.TextView

object BannerAd {
    fun load(context: Context, position: String, onLoaded: (View) -> Unit) =
        onLoaded(TextView(context).apply { text = "广告 · $position" })
}
