/*
 * Filled by ResultCallback's adapter; errorMsg is a read-only alias of errMsg.
 */
package unnamed

class RequestFailBean {
    var requestType: Int = 0
    var errMsg: String? = null
    val errorMsg: String? get() = errMsg
}
