/*
 * Groups MLBBoxscoreInfoField label-value pairs under one title string.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBBoxscoreInfo(
    val title: String,
    val fieldList: List<MLBBoxscoreInfoField>
) : Serializable
