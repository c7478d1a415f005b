/*
 * Two list adapters share the item_withdraw_tier layout, one per withdraw currency. Each row shows
 * an amount and takes its selected state from the item's isSelect flag, so changing the choice
 * means updating isSelect and rebinding the rows.
 */
package com.brivalio.v.show.adapter

import com.brivalio.v.show.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.common.model.videoshow.RedPaperModel.Result.LList.UserGold
import com.garrilix.common.model.videoshow.RedPaperModel.Result.LList.UserYb

/** The red-paper withdraw tiers; the chosen one is shown selected. */
class RedPaperAdapter : BaseQuickAdapter<UserGold, BaseViewHolder>(R.layout.item_withdraw_tier) {
    override fun convert(holder: BaseViewHolder, item: UserGold) {
        holder.setText(R.id.tvMoney, item.showMoney).itemView.isSelected = item.isSelect
    }
}

/** The yuanbao withdraw tiers; the chosen one is shown selected. */
class GoldCoinAdapter : BaseQuickAdapter<UserYb, BaseViewHolder>(R.layout.item_withdraw_tier) {
    override fun convert(holder: BaseViewHolder, item: UserYb) {
        // money gets 元 appended, so 0.3 shows as 0.3元, whereas the red-paper rows show showMoney
        // as given.
        holder.setText(R.id.tvMoney, "${item.money}元").itemView.isSelected = item.isSelect
    }
}
