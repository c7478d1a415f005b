/*
 * Shows the drama SDK's watch history in a list built in code, and opens the drama detail screen
 * for a tapped item. The history is fetched on every resume, so it is current after the user
 * returns from a detail screen. The result reaches the view through the list field, which is
 * cleared together with the view.
 */
package com.brivalio.v.show.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.brivalio.v.show.model.dramaCallback
import com.brivalio.v.show.ui.view.DramaHistoryRecycerView
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity

/**
 * The whole watch history, most recent first; a tap plays the drama on from where it was left.
 */
class DPDramaHistoryFragment : Fragment() {
    private var list: DramaHistoryRecycerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DramaHistoryRecycerView(inflater.context).also { view ->
            list = view
            view.layoutManager = LinearLayoutManager(inflater.context)
            view.setOnDpdrameItemPlayListener(object : DramaHistoryRecycerView.OnDpdrameItemPlayListener {
                override fun onItemPlay(item: DPDrama, position: Int) {
                    // The drama is passed to the detail screen as a JSON string under key_drama.
                    val args = bundleOf("key_drama" to GsonUtils.toJson(item))
                    BaseReplaceFragmentActivity.start(DPDramaDetailFragment(), requireActivity(), args, null)
                }
            })
        }

    override fun onResume() {
        super.onResume()
        // Asks for page 1 with up to 100 dramas. A failure changes nothing, and an answer that
        // arrives after onDestroyView finds list null and is dropped.
        DPSdk.factory().getDramaHistory(1, HISTORY_PAGE, dramaCallback({ list?.setList(it) }, {}))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        list = null
    }

    companion object {
        private const val HISTORY_PAGE = 100
    }
}
