/*
 * Body for updateUser; only publicKey is required, other fields default to null.
 */
package com.sollezo.core.datasources

data class UpdateUserRequest(
    val publicKey: String,
    val name: String? = null,
    val email: String? = null,
    val image: String? = null
)
