/*
 * Binds chat messages in a multitype list. The layout is a constructor parameter, so
 * Message2ItemViewBinder reuses the same holder with a second layout. RedEnvelopeItemViewBinder
 * extends that holder.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivalio.v.show.R
import com.garrilix.common.bean.redenvelope.HongBaoMessage1Bean
import me.drakeet.multitype.ItemViewBinder

open class MessageItemViewBinder(private val layout: Int = R.layout.item_red_msg) :
    ItemViewBinder<HongBaoMessage1Bean, MessageItemViewBinder.Holder>() {

    open class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Every layout used must contain tv_name and tv_msg; a missing id makes these non-null
         * properties throw when the holder is created.
         */
        val name: TextView = view.findViewById(R.id.tv_name)
        val msg: TextView = view.findViewById(R.id.tv_msg)

        fun bind(item: HongBaoMessage1Bean) {
            name.text = item.name
            msg.text = item.msg
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        Holder(inflater.inflate(layout, parent, false))

    override fun onBindViewHolder(holder: Holder, item: HongBaoMessage1Bean) = holder.bind(item)
}

class Message2ItemViewBinder : MessageItemViewBinder(R.layout.item_red_msg_me)
