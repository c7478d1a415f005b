/*
 * Sets a FrameLayout's height in pixels; reassigning its layout params requests a new layout.
 */
package unnamed

import android.widget.FrameLayout

object StatusBarPadder {
    @JvmStatic
    fun setHeight(view: FrameLayout, heightPx: Int) {
        view.layoutParams = view.layoutParams.apply { height = heightPx }
    }
}
