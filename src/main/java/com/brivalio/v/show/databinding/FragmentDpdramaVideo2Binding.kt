/*
 * Binds the drama home page. Only the customer-service click follows a variable, the click. Every
 * other view is just looked up for the fragment to drive itself. The gold-gain animation overlay
 * gets a plain ViewBinding that never rebinds.
 */
package com.brivalio.v.show.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.brivalio.v.show.R
import com.brivalio.v.show.ui.fragment.DPDramaVideoFragment2
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class FragmentDpdramaVideo2Binding(root: View) : BaseBinding(root) {
    /**
     * The layout's root view must be a FrameLayout, or construction throws a ClassCastException.
     */
    @JvmField val layoutMc = root as FrameLayout
    @JvmField val ivGold: ImageView = view(R.id.ivGold)
    @JvmField val tvMc: TextView = view(R.id.tvMc)
    @JvmField val tvGold: TextView = view(R.id.tvGold)
    @JvmField val ivSignIn: View = view(R.id.ivSignIn)
    @JvmField val layoutSign: View = view(R.id.layoutSign)
    @JvmField val tvSignCoin: TextView = view(R.id.tvSignCoin)
    @JvmField val ivCustomservice: View = view(R.id.ivCustomservice)
    @JvmField val refreshLayout: SmartRefreshLayout = view(R.id.refreshLayout)
    @JvmField val recyclerView: RecyclerView = view(R.id.recyclerView)
    /**
     * view infers FrameLayout here from the constructor parameter, so the view with id
     * layoutAddGoldAnim must be one.
     */
    @JvmField val layoutAddGoldAnim = LayoutAddGoldAnimBinding(view(R.id.layoutAddGoldAnim))

    var click: DPDramaVideoFragment2? by variable(1, null)

    override fun executeBindings() {
        // Only bit 1 exists; a null click leaves the customer-service view without a listener.
        if (takeDirtyFlags() and 1L != 0L) onClick(ivCustomservice, click) { it.openCustomerService() }
    }
}

/**
 * Views are looked up once at construction and there are no dirty flags, so the fragment sets
 * these views directly.
 */
class LayoutAddGoldAnimBinding(private val rootView: FrameLayout) : ViewBinding {
    @JvmField val addAnimLay = rootView
    @JvmField val addAnimContentLay: View = rootView.findViewById(R.id.addAnimContentLay)
    @JvmField val animRedLay: View = rootView.findViewById(R.id.animRedLay)
    @JvmField val animYbLay: View = rootView.findViewById(R.id.animYbLay)
    @JvmField val ivCoin: ImageView = rootView.findViewById(R.id.ivCoin)
    @JvmField val tvMoney: TextView = rootView.findViewById(R.id.tvMoney)
    @JvmField val tv2: TextView = rootView.findViewById(R.id.tv2)

    override fun getRoot() = rootView
}
