package com.sollezo.core.models

inline fun <T, R> ResponseHandler<T>.fold(ifResponse: (T) -> R, ifError: (String) -> R) : R {
    return if(response != null) ifResponse(response) else ifError(error!!)
}
