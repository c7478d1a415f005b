/*
 * A function with the interface's name builds an instance from two lambdas, so Kotlin callers
 * write it like a constructor.
 */
package unnamed

/**
 * Receives a server response: the decoded data, or the server's message when the request fails.
 */
interface ResultCallback<T> {
    fun onLoadDataSuccess(result: T?, requestType: Int)
    fun onRequestFail(errMsg: String?, requestType: Int)
}

fun <T> ResultCallback(success: (T?) -> Unit, fail: (RequestFailBean) -> Unit): ResultCallback<T> =
    object : ResultCallback<T> {
        override fun onLoadDataSuccess(result: T?, requestType: Int) = success(result)
        // requestType is dropped on success and copied into the RequestFailBean on failure.
        override fun onRequestFail(errMsg: String?, requestType: Int) =
            fail(RequestFailBean().also { it.requestType = requestType; it.errMsg = errMsg })
    }
