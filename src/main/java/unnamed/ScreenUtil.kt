/*
 * Display-metric helpers plus the SDK start, which passes null and AppConfig.isDebug to
 * AdSdk.init.
 */
package unnamed

import android.content.Context
import com.garrilix.ad.msdk.AdSdk
import com.garrilix.common.app.AppConfig

object ScreenUtil {
    @JvmStatic
    fun dpToPx(context: Context, dp: Float) = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun getScreenWidth(context: Context) = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context) = context.resources.displayMetrics.heightPixels

    /** Starts the app's SDKs (the ad network) once the user has agreed. */
    @JvmStatic
    fun initAppSdk(context: Context) = AdSdk.init(context, null, AppConfig.isDebug)
}
