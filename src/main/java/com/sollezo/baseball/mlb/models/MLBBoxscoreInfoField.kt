/*
 * Holds one label with a value that defaults to null, so a field can carry a label alone.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBBoxscoreInfoField(
    val label: String,
    val value: String? = null
) : Serializable
