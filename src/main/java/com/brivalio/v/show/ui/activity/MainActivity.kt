/*
 * Builds the page in code: a content frame takes all the height above a bar that holds one text
 * per tab. select swaps fragments by tag in one synchronous transaction, capping hidden fragments
 * at STARTED and the shown one at RESUMED. It then posts page and tab events and marks the chosen
 * bar item. A withdraw confirmation posted anywhere returns the user to the first tab.
 */
package com.brivalio.v.show.ui.activity

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.brivalio.v.show.ui.fragment.GoldCoinFragment
import com.brivalio.v.show.ui.fragment.RedPaperDialogFragment
import com.brivalio.v.show.viewmodel.RedPaperViewModel
import com.garrilix.common.app.AppKT

/**
 * The main page: the app's fragments in tabs, picked from the bar at the bottom. EXTRA_TAB opens
 * a tab by its index.
 */
class MainActivity : FragmentActivity() {

    /** One line per tab: its title and how its fragment is made. */
    private val tabs: List<Pair<String, () -> Fragment>> = listOf(
        "首页" to { com.brivalio.v.show.ui.fragment.HomeDrawVideoFragment() },
        "红包提现" to { RedPaperDialogFragment.newInstance(1) },
        "金元宝提现" to { RedPaperDialogFragment.newInstance(2) },
        "元宝提现" to { GoldCoinFragment() },
        "短剧" to { com.brivalio.v.show.ui.fragment.DPDramaVideoFragment2() },
    )

    private lateinit var bar: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RedPaperViewModel.loadRedPaperData()
        // The presenter adds itself to this activity's lifecycle, so no reference is kept here.
        LoginAdPresenter(this)
        AppKT.eventViewModelInstance.withdrawConfirm.observeInActivity(this) { select(0) }
        val page = LinearLayout(this)
        page.orientation = LinearLayout.VERTICAL
        page.addView(FrameLayout(this).apply { id = android.R.id.tabcontent }, LinearLayout.LayoutParams(-1, 0, 1f))
        bar = LinearLayout(this)
        // 56 is in dp: at density 3 the bar is 168 pixels tall.
        page.addView(bar, -1, (56 * resources.displayMetrics.density).toInt())
        tabs.forEachIndexed { i, tab ->
            bar.addView(TextView(this).apply {
                text = tab.first
                gravity = Gravity.CENTER
                // Red while the text is selected, grey otherwise; select drives the selected
                // state.
                setTextColor(ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()), intArrayOf(0xFFE53935.toInt(), 0xFF666666.toInt())))
                setOnClickListener { select(i) }
            }, LinearLayout.LayoutParams(0, -1, 1f))
        }
        setContentView(page)
        // An out-of-range extra is clamped: 9 opens the last tab and -1 the first.
        select(intent.getIntExtra(EXTRA_TAB, 0).coerceIn(tabs.indices))
    }

    fun select(index: Int) {
        val fm = supportFragmentManager
        val tx = fm.beginTransaction()
        // Every fragment is hidden first, the one about to be shown included; the show call below
        // makes it visible again.
        fm.fragments.forEach { tx.hide(it).setMaxLifecycle(it, Lifecycle.State.STARTED) }
        val tab = fm.findFragmentByTag("tab$index")
        // Read before the commit: true only when the home tab already exists and was hidden,
        // meaning the user is coming back to it rather than opening it.
        val back = index == 0 && tab?.isHidden == true
        if (tab == null) tx.add(android.R.id.tabcontent, tabs[index].second(), "tab$index") else tx.show(tab).setMaxLifecycle(tab, Lifecycle.State.RESUMED)
        // commitNow applies the change before the events below are posted.
        tx.commitNow()
        // Indices 1 to 3 are the red paper and gold coin tabs.
        if (index in 1..3) AppKT.pageEvent.value = 1
        if (back) AppKT.tabEvent.value = 1
        // Relies on the bar children being in tab order, as onCreate adds them.
        for (i in tabs.indices) bar.getChildAt(i).isSelected = i == index
    }

    companion object {
        const val EXTRA_TAB = "tab"
    }
}
