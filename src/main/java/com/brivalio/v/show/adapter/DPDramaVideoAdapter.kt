/*
 * Fills the drama list rows: the model's itemType picks the title or card layout. Rows carrying a
 * drama get its title and the drama_total text built from its total.
 */
package com.brivalio.v.show.adapter

import androidx.fragment.app.FragmentActivity
import com.brivalio.v.show.R
import com.brivalio.v.show.model.DPDramaModel
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The drama home list under its header: the full-width title row and the two-column drama cards.
 */
class DPDramaVideoAdapter(activity: FragmentActivity?) : BaseMultiItemQuickAdapter<DPDramaModel, BaseViewHolder>() {
    init {
        addItemType(DPDramaModel.TYPE_TITLE, R.layout.item_drama_title)
        addItemType(DPDramaModel.TYPE_DRAMA, R.layout.item_drama)
    }

    override fun convert(holder: BaseViewHolder, item: DPDramaModel) {
        // Rows without a drama, such as title rows, keep their inflated layout untouched.
        val drama = item.drama ?: return
        holder.setText(R.id.tvTitle, drama.title)
            .setText(R.id.tvTotal, holder.itemView.context.getString(R.string.drama_total, drama.total))
    }
}
