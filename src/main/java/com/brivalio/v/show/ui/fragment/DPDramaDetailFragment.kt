/*
 * Reads the drama in onCreateView and fetches its unlocked episodes; playback starts only when
 * that answer or a failure arrives. play is the single gate. A locked index opens the unlock
 * dialog with the episodes already open, adds what the dialog reports and retries. An open one
 * stores the index, starts the SDK player and updates the episode label. Back is intercepted for
 * the view's lifetime and finishes the activity with RESULT_OK only once the retain dialog
 * confirms.
 */
package com.brivalio.v.show.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.GsonUtils
import com.brivalio.v.show.R
import com.brivalio.v.show.ui.dialog.DramaCircleRedDialog
import com.brivalio.v.show.ui.dialog.DramaUnlockDialog
import com.brivalio.v.show.ui.dialog.ExitToRetainDialog
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.garrilix.common.bean.drama.DramaRedBean
import unnamed.RepositoryProvider
import unnamed.ResultCallback
import unnamed.ToastUtil

/**
 * The drama page: plays the drama in "key_drama" from its episode. The first FREE_EPISODES are
 * free, and so are those the server holds as unlocked for this drama; a locked episode offers the
 * unlock dialog, the red packet button the circle red packet dialog, and leaving asks the retain
 * confirm first.
 */
class DPDramaDetailFragment : Fragment() {
    private lateinit var drama: DPDrama
    /**
     * Episode numbers unlocked so far, filled from the server and the unlock dialog; nothing here
     * removes from it.
     */
    private val unlocked = mutableSetOf<Int>()
    private var tvEpisode: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        drama = GsonUtils.fromJson(requireArguments().getString("key_drama"), DPDrama::class.java)
        val view = inflater.inflate(R.layout.fragment_drama_detail, container, false)
        tvEpisode = view.findViewById(R.id.tvEpisode)
        // Wraps around: from episode 20 of 20, next plays 1.
        view.findViewById<View>(R.id.tvNext).setOnClickListener { play(if (drama.index >= drama.total) 1 else drama.index + 1) }
        view.findViewById<View>(R.id.tvRed).setOnClickListener {
            // The reward only shows a toast; this page's state is left as it is.
            DramaCircleRedDialog.show(requireActivity(), { gold, _ -> ToastUtil.show(getString(R.string.drama_red_got, gold)) }, {})
        }
        // A failed request calls open with null, so only the free episodes count and the current
        // one is still tried. isAdded skips playback when the fragment has left before the answer.
        val open = { bean: DramaRedBean? -> unlocked += bean?.jiShu.orEmpty(); if (isAdded) play(drama.index) }
        RepositoryProvider.repository(this).request("/drama/unlocked", mapOf("drama_id" to drama.id), DramaRedBean::class.java,
            ResultCallback<DramaRedBean>(open) { open(null) })
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                ExitToRetainDialog(requireActivity(), getString(R.string.drama_retain)) {
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finish()
                }.show()
            }
        })
    }

    private fun play(index: Int) {
        // Example with 5 free: episode 5 plays at once, episode 6 only if it is in unlocked.
        if (index > FREE_EPISODES && index !in unlocked) {
            // The dialog receives every open episode, free ones included, such as 1 to 5 plus 7.
            val open = unlocked + (1..FREE_EPISODES)
            DramaUnlockDialog.show(
                requireActivity(), drama.copy(index = index), open, UNLOCK_COUNT,
                getString(R.string.drama_unlock_count, UNLOCK_COUNT), getString(R.string.drama_unlock_tip)
            ) { bean ->
                unlocked += bean.jiShu.orEmpty()
                // If this index was not unlocked nothing plays, so a refusal does not reopen the
                // dialog in a loop.
                if (index in unlocked) play(index)
            }
            return
        }
        // Stored only for episodes that play, so after a refused unlock next counts from the
        // current episode.
        drama.index = index
        DPSdk.factory().play(drama)
        tvEpisode?.text = getString(R.string.drama_episode, drama.title, index, drama.total)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, and play reaches the label only through a null check.
        tvEpisode = null
    }

    companion object {
        const val FREE_EPISODES = 5
        const val UNLOCK_COUNT = 3
    }
}
