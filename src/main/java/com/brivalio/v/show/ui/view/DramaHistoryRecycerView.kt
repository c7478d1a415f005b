/*
 * A RecyclerView that owns its own BaseQuickAdapter, so callers only hand it a list through
 * setList and a tap handler through setOnDpdrameItemPlayListener. Each row shows a drama's title
 * and its index, formatted through the drama_watch_to string.
 */
package com.brivalio.v.show.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivalio.v.show.R
import com.bytedance.sdk.dp.DPDrama
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The watched dramas in a horizontal row, each with the episode it was left at; a tap plays it on.
 */
class DramaHistoryRecycerView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    interface OnDpdrameItemPlayListener {
        fun onItemPlay(item: DPDrama, position: Int)
    }

    private var playListener: OnDpdrameItemPlayListener? = null
    private val historyAdapter = object : BaseQuickAdapter<DPDrama, BaseViewHolder>(R.layout.item_drama_history) {
        override fun convert(holder: BaseViewHolder, item: DPDrama) {
            holder.setText(R.id.tvTitle, item.title).setText(R.id.tvIndex, context.getString(R.string.drama_watch_to, item.index))
        }
    }

    init {
        // This is only a default: DPDramaHistoryFragment replaces it with a vertical
        // LinearLayoutManager.
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = historyAdapter
        // Taps made before a listener is set are dropped, and the position passed on is the
        // adapter position.
        historyAdapter.setOnItemClickListener { _, _, position ->
            playListener?.onItemPlay(historyAdapter.getItem(position), position)
        }
    }

    /**
     * Replaces the shown items rather than appending to them.
     */
    fun setList(list: List<DPDrama>) = historyAdapter.setList(list)

    fun setOnDpdrameItemPlayListener(listener: OnDpdrameItemPlayListener) {
        playListener = listener
    }
}
