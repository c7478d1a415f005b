/*
 * Takes over a downward drag only when its first child is already at its top, and moves that child
 * by half the drag. On release past trigger it sets isRefreshing and calls the listener. Nothing
 * here clears isRefreshing, so its owner must reset it before another pull can start.
 */
package com.garrilix.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * Pulling its list down from the top past a threshold starts a refresh.
 */
class PullRefreshLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    interface OnRefreshListener {
        fun onRefresh()
    }

    var onRefreshListener: OnRefreshListener? = null
    var isRefreshing = false
    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * This is 64 dp in pixels: at density 3 the finger must travel more than 192 pixels, and the
     * list moves 96.
     */
    private val trigger = 64 * resources.displayMetrics.density
    private var downY = 0f

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) downY = ev.y
        return ev.actionMasked == MotionEvent.ACTION_MOVE && !isRefreshing && ev.y - downY > slop &&
            getChildAt(0)?.canScrollVertically(-1) == false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val dy = (ev.y - downY).coerceAtLeast(0f)
        val list = getChildAt(0) ?: return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> list.translationY = dy / 2
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                list.translationY = 0f
                // CANCEL only springs the list back; only UP past trigger starts a refresh.
                if (ev.actionMasked == MotionEvent.ACTION_UP && dy > trigger) {
                    isRefreshing = true
                    onRefreshListener?.onRefresh()
                }
            }
        }
        return true
    }
}
