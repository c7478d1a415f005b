/*
 * RedEnvelopeItemViewBinder calls openRedEnvelope only for envelopes not yet done.
 */
package unnamed

import com.garrilix.common.bean.redenvelope.HongBaoBean

interface RedEnvelopesHost {
    fun openRedEnvelope(bean: HongBaoBean)
}
