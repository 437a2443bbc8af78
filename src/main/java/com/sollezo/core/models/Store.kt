/*
 * Immutable serializable store record; every field is required and non-null.
 */
package com.sollezo.core.models

import java.io.Serializable

data class Store(
    val id: String,
    val name: String,
    val image: String,
    val email: String,
    val phone: String,
    val description: String
) : Serializable
