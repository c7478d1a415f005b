/*
 * Both outcomes end in onRtaTarget: a failed request passes null, as does a success without data.
 */
package unnamed

import com.garrilix.common.bean.RtaIsTargetBean

/**
 * Asks the server whether the user is an RTA target.
 */
class RtaChecker(private val listener: RtaResultListener) {

    fun check() = RepositoryProvider.repository(listener).request("/rta", emptyMap(), RtaIsTargetBean::class.java,
        ResultCallback<RtaIsTargetBean>({ listener.onRtaTarget(it) }, { listener.onRtaTarget(null) }))
}
