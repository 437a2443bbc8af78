package com.sollezo.core.models

inline fun <T, R> ResponseHandler<List<T>>.foldList(ifResponse: (T) -> R, ifError: (String) -> R) : List<R> {
    return if(response != null) response.map { ifResponse(it) } else listOf(ifError(error!!))
}
