/*
 * The private constructor leaves only the three factories, and each fills just its own part.
 * loading has no data or message, success carries data that may be null, and error carries only a
 * message.
 */
package com.garrilix.common.network

enum class Status { LOADING, SUCCESS, ERROR }

interface Retryable {
    fun retry()
}

/**
 * One load's state for a screen: loading, its data, or the failure message.
 */
class NetworkResult<T> private constructor(private val status: Status, private val data: T?, val message: String?) {
    fun status() = status

    fun data() = data

    val isLoading get() = status == Status.LOADING
    val isError get() = status == Status.ERROR

    companion object {
        fun <T> loading() = NetworkResult<T>(Status.LOADING, null, null)
        fun <T> success(data: T?) = NetworkResult(Status.SUCCESS, data, null)
        fun <T> error(message: String?) = NetworkResult<T>(Status.ERROR, null, message)
    }
}
