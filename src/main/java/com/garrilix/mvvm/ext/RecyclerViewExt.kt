/*
 * Sets the layout manager, the adapter and nested scrolling, which is on by default, and returns
 * the same RecyclerView for chaining.
 */
package com.garrilix.mvvm.ext

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.init(
    gridLayoutManager: RecyclerView.LayoutManager,
    adapter: RecyclerView.Adapter<*>,
    nestedScroll: Boolean = true,
): RecyclerView = apply {
    layoutManager = gridLayoutManager
    this.adapter = adapter
    isNestedScrollingEnabled = nestedScroll
}
