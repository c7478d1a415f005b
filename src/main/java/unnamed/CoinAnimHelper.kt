/*
 * flyCoin turns the window positions of both views into container coordinates and starts an image
 * copy at the source. It moves the copy to the target's centre over 600 ms.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/**
 * One coin, a copy of the source image, flies inside the container from one view to another and
 * disappears there.
 */
object CoinAnimHelper {
    @JvmStatic
    fun flyCoin(from: View, to: View, activity: Activity, container: ViewGroup, scale: Float) {
        if (activity.isFinishing) return
        val origin = IntArray(2).also(container::getLocationInWindow)
        val start = IntArray(2).also(from::getLocationInWindow)
        val end = IntArray(2).also(to::getLocationInWindow)
        val coin = ImageView(activity)
        // A new Drawable from the source's constant state, so the coin does not share the source's
        // instance. A source that is not an ImageView gives an empty coin.
        coin.setImageDrawable((from as? ImageView)?.drawable?.constantState?.newDrawable())
        coin.scaleX = scale
        coin.scaleY = scale
        // The coin takes the source's size; the scale then grows it about its own centre.
        container.addView(coin, from.width, from.height)
        coin.x = (start[0] - origin[0]).toFloat()
        coin.y = (start[1] - origin[1]).toFloat()
        // Half the size difference centres the coin: with the target 100 px wide and the source 40
        // px, x gains 30 px.
        coin.animate()
            .x((end[0] - origin[0] + (to.width - from.width) / 2).toFloat())
            .y((end[1] - origin[1] + (to.height - from.height) / 2).toFloat())
            .setDuration(600)
            .withEndAction { container.removeView(coin) }
            .start()
    }
}
