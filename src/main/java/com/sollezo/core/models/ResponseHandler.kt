/*
 * Carries a response or an error message; the fold helpers branch on response being non-null.
 */
package com.sollezo.core.models

data class ResponseHandler<out T>(
        val response: T? = null,
        val error: String? = null
)

inline fun <T, R> ResponseHandler<T>.fold(ifResponse: (T) -> R, ifError: (String) -> R) : R {
    /**
     * A null response with a null error throws NullPointerException.
     */
    return if(response != null) ifResponse(response) else ifError(error!!)
}

inline fun <T, R> ResponseHandler<List<T>>.foldList(ifResponse: (T) -> R, ifError: (String) -> R) : List<R> {
    return if(response != null) response.map { ifResponse(it) } else listOf(ifError(error!!))
}
