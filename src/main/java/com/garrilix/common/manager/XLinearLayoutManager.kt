/*
 * Catches only IndexOutOfBoundsException from onLayoutChildren; other exceptions still propagate,
 * and every other method is inherited unchanged.
 */
package com.garrilix.common.manager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import unnamed.LogUtil

/**
 * A LinearLayoutManager that survives the adapter's item count changing under a layout pass
 * ("Inconsistency detected") instead of crashing.
 */
class XLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // Logs the exception's text under the tag XLinearLayoutManager, then returns as if the
            // pass had finished.
            LogUtil.e("XLinearLayoutManager", e.toString())
        }
    }
}
