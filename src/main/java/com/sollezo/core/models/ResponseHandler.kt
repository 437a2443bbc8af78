package com.sollezo.core.models

data class ResponseHandler<out T>(
        val response: T? = null,
        val error: String? = null
)
