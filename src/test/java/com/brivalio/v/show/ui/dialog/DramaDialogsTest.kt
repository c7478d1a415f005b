package com.brivalio.v.show.ui.dialog

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.brivalio.v.show.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DramaDialogsTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun shown(id: Int): View? = activity.findViewById(id)

    @Test
    fun retainConfirmCallsBackAndCloses() {
        var confirmed = 0
        ExitToRetainDialog(activity, "确定要离开吗？") { confirmed++ }.show()
        assertEquals("确定要离开吗？", (shown(R.id.tv_title) as TextView).text.toString())
        shown(R.id.tv_confirm)!!.performClick()
        assertEquals(1, confirmed)
        assertNull(shown(R.id.tv_title))
    }
}
