/*
 * Sets the outer gaps of each drama grid cell from the adapter's item types, in pixels worth 10 dp
 * at the screen's density.
 */
package com.brivalio.v.show.ui.fragment

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivalio.v.show.adapter.DPDramaVideoAdapter
import com.brivalio.v.show.model.DPDramaModel

/**
 * Gaps of the drama grid: none around the header, side margins for full-width rows, and an even
 * gap around and between the two card columns.
 */
class GridSpaceItemDecoration(context: Context, private val adapter: DPDramaVideoAdapter) : RecyclerView.ItemDecoration() {
    private val space = (10 * context.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Positions are counted after the adapter's headers, so a header or footer falls outside
        // data.indices and gets no offset.
        val position = parent.getChildAdapterPosition(view) - adapter.headerLayoutCount
        if (position !in adapter.data.indices) return
        if (adapter.getItem(position).itemType == DPDramaModel.TYPE_TITLE) {
            outRect.set(space, space, space, 0)
            return
        }
        // Outer sides get a full space and inner sides half, so the two columns meet with one full
        // space between them: at density 3 that is 30 px outside and 15 + 15 between.
        val left = (view.layoutParams as GridLayoutManager.LayoutParams).spanIndex == 0
        outRect.set(if (left) space else space / 2, space, if (left) space / 2 else space, 0)
    }
}
