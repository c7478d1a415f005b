/*
 * Shows each envelope with the message holder's name and text, an open-or-done label and an
 * optional finger hint. Tapping an unopened envelope asks the host to open it.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brivalio.v.show.R
import com.garrilix.common.bean.redenvelope.HongBaoBean
import me.drakeet.multitype.ItemViewBinder

class RedEnvelopeItemViewBinder(private val host: RedEnvelopesHost?) :
    ItemViewBinder<HongBaoBean, RedEnvelopeItemViewBinder.Holder>() {

    class Holder(view: View) : MessageItemViewBinder.Holder(view) {
        val state: TextView = view.findViewById(R.id.tv_state)
        val finger: View = view.findViewById(R.id.iv_finger)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        Holder(inflater.inflate(R.layout.item_red_envelope, parent, false))

    override fun onBindViewHolder(holder: Holder, item: HongBaoBean) {
        holder.bind(item)
        holder.state.setText(if (item.isDone) R.string.red_envelope_done else R.string.red_envelope_open)
        holder.finger.visibility = if (item.isShowFinger) View.VISIBLE else View.GONE
        // Set on every bind because holders are recycled. Done items and a null host ignore taps,
        // and the item is the one bound at that time.
        holder.itemView.setOnClickListener { if (!item.isDone) host?.openRedEnvelope(item) }
    }
}
