/*
 * Body for signIn: an access token, its type, and an optional uid.
 */
package com.sollezo.core.datasources

data class SignInRequest(
    val accessToken: String,
    val type: String,
    val uid: String? = null,
)
