/*
 * Holds date and time fields as unparsed Strings; resumeDate, timeGMT and timeZone default to
 * null.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBFeedGameDataDateTime(
    val dateTime: String,
    val originalDate: String,
    val dayNight: String,
    val time: String,
    val ampm: String,
    val resumeDate: String? = null,
    val timeGMT: String? = null,
    val timeZone: String? = null
) : Serializable
