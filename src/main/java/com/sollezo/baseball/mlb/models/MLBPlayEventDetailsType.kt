/*
 * Serializable code-and-description pair, held by the details' mutable call field.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBPlayEventDetailsType(
    val code: String,
    val description: String,
) : Serializable
