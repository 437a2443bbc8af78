/*
 * Open base response holding an optional message, status flag and error.
 */
package com.sollezo.core.models

open class BMBaseResponse(
    val message: String? = null,
    val status: Boolean? = null,
    val error: String? = null
)
