package com.sollezo.baseball.extensions

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** Formats a Stats API date (UTC, as `2021-05-04T02:10:00Z`) in local time with [format]. */
fun String.formatStatsApiDate(format: String): String {
    val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }.parse(this)
    return SimpleDateFormat(format, Locale.getDefault()).format(date!!)
}
