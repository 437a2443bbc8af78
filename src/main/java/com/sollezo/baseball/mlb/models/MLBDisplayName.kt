/*
 * Wraps a single displayName string as a serializable value object.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBDisplayName(
    val displayName: String
) : Serializable
