/*
 * Any implementer serves both calls; onMessageSent carries no data.
 */
package unnamed

/**
 * Fetches the chat's data for a RedEnvelopesView and hands the result back with the same flag.
 */
interface RedEnvelopesCallback {
    fun requestRedEnvelopes(msgFlag: Int)

    fun onMessageSent()
}
