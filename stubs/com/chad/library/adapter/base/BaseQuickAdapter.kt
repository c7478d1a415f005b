// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.github.CymChad): BaseQuickAdapter with one
// header, item types (MultiItemEntity) and item clicks, under the obfuscated names the app calls:
// ᅞ = setList, ଉ = addData, Ѝ = setOnItemClickListener, ድ = addHeaderView.
package com.chad.library.adapter.base

import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

interface MultiItemEntity {
    val itemType: Int
}

fun interface OnItemClickListener {
    fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun <T : View> getView(id: Int): T = itemView.findViewById(id)

    fun setText(id: Int, text: CharSequence?) = apply { getView<TextView>(id).text = text }
}

abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(private val layoutResId: Int = 0) : RecyclerView.Adapter<VH>() {
    var data: MutableList<T> = mutableListOf()
        private set
    private var header: View? = null
    private var itemClick: OnItemClickListener? = null
    private val layouts = SparseIntArray()
    val headerLayoutCount get() = if (header == null) 0 else 1

    protected abstract fun convert(holder: VH, item: T)

    protected fun addItemType(type: Int, layoutResId: Int) = layouts.put(type, layoutResId)

    fun getItem(position: Int): T = data[position]

    fun ᅞ(list: Collection<T>?) {
        data = list.orEmpty().toMutableList()
        notifyDataSetChanged()
    }

    fun ଉ(list: Collection<T>) {
        data.addAll(list)
        notifyItemRangeInserted(data.size - list.size + headerLayoutCount, list.size)
    }

    fun ድ(view: View) {
        header = view
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClick = listener
    }

    fun Ѝ(listener: OnItemClickListener?) = setOnItemClickListener(listener)

    override fun getItemCount() = data.size + headerLayoutCount

    override fun getItemViewType(position: Int): Int {
        if (position < headerLayoutCount) return HEADER_VIEW
        return (getItem(position - headerLayoutCount) as? MultiItemEntity)?.itemType ?: 0
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        if (viewType == HEADER_VIEW) {
            val view = header!!
            (view.parent as? ViewGroup)?.removeView(view)
            return BaseViewHolder(view) as VH
        }
        val view = LayoutInflater.from(parent.context).inflate(layouts.get(viewType, layoutResId), parent, false)
        val holder = BaseViewHolder(view) as VH
        view.setOnClickListener {
            val position = holder.bindingAdapterPosition - headerLayoutCount
            if (position >= 0) itemClick?.onItemClick(this, it, position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (position >= headerLayoutCount) convert(holder, getItem(position - headerLayoutCount))
    }

    companion object {
        const val HEADER_VIEW = 0x10000111
    }
}
