/*
 * Hosts the red-envelope group chat: RedEnvelopesView owns the UI and calls back here to fetch and
 * send messages and to open envelopes. The activity forwards its lifecycle to the view and runs
 * each request through the repository. It keeps a running count of loaded messages so that a
 * refresh can ask for the next offset.
 */
package com.brivalio.v.show.plays.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.brivalio.v.show.R
import com.garrilix.common.bean.redenvelope.HongBaoBean
import com.garrilix.common.bean.redenvelope.HongBaoBeanList
import unnamed.RedEnvelopesCallback
import unnamed.RedEnvelopesHost
import unnamed.RedEnvelopesView
import unnamed.RepositoryProvider
import unnamed.ResultCallback
import unnamed.ToastUtil

/**
 * The red-envelope group chat: RedEnvelopesView shows it, this page fetches it from the server
 * and opens the envelopes tapped.
 */
class RedEnvelopesActivity : FragmentActivity(), RedEnvelopesCallback, RedEnvelopesHost {
    lateinit var redEnvelopesView: RedEnvelopesView

    /** How many of the group's newest messages have been loaded; a refresh pages back from there. */
    private var loaded = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        redEnvelopesView = RedEnvelopesView(this, this, this)
        redEnvelopesView.onCreate(savedInstanceState)
        setContentView(redEnvelopesView.view)
    }

    override fun onStart() {
        super.onStart()
        redEnvelopesView.onStart()
    }

    override fun onDestroy() {
        redEnvelopesView.onDestroy()
        super.onDestroy()
    }

    override fun requestRedEnvelopes(msgFlag: Int) {
        // SEND_MESSAGE goes to the send path; every other flag reads messages.
        val path = if (msgFlag == RedEnvelopesView.SEND_MESSAGE) "/redqun/send" else "/redqun/messages"
        // Only a refresh pages back from the loaded count; first loads and sends start at offset
        // 0.
        val offset = if (msgFlag == RedEnvelopesView.LOAD_REFRESH) loaded else 0
        RepositoryProvider.repository(this).request(path, mapOf("offset" to offset), HongBaoBeanList::class.java,
            ResultCallback<HongBaoBeanList>({ result ->
                result?.let {
                    val count = it.list?.size ?: 0
                    // A first load resets the count and the other flags add to it: LOAD_DATA with
                    // 20 messages sets 20, then a refresh at offset 20 returning 15 makes 35. A
                    // null result leaves the count and the view untouched.
                    loaded = if (msgFlag == RedEnvelopesView.LOAD_DATA) count else loaded + count
                    redEnvelopesView.onRedEnvelopesLoaded(it, msgFlag)
                }
            }, { redEnvelopesView.onRequestError(msgFlag, it.errorMsg) }))
    }

    override fun onMessageSent() = redEnvelopesView.requestData(RedEnvelopesView.SEND_MESSAGE)

    override fun openRedEnvelope(bean: HongBaoBean) {
        RepositoryProvider.repository(this).request("/redqun/open", mapOf("hongbao_id" to bean.hongbao_id),
            Int::class.javaObjectType, ResultCallback<Int>({
                ToastUtil.show(getString(R.string.red_envelope_reward, it))
                // Marked done only after a successful open; an error only shows its message.
                redEnvelopesView.markRedEnvelopeDone(bean.hongbao_id)
            }, { ToastUtil.show(it.errorMsg) }))
    }
}
