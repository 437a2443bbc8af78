/*
 * Parses ISO 8601 timestamps with milliseconds into Date and reformats them; ignoreTimeZone makes
 * both parsing and formatting use UTC.
 */
package com.sollezo.core.extensions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun String.formatISODate(format: String, ignoreTimeZone: Boolean = false): String {
    val formatter = SimpleDateFormat(format, Locale.getDefault()).apply {
        if (ignoreTimeZone) timeZone = TimeZone.getTimeZone("UTC")
    }
    return formatter.format(isoToDate(ignoreTimeZone))
}

fun String.isoToDate(ignoreTimeZone: Boolean = false): Date =
    try {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.getDefault()).apply {
            if (ignoreTimeZone) timeZone = TimeZone.getTimeZone("UTC")
        }.parse(this)
    } catch (e: Exception) {
        // This fallback pattern's Z accepts only numeric offsets such as +0000, so a literal Z
        // suffix is rewritten before parsing.
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault()).apply {
            if (ignoreTimeZone) timeZone = TimeZone.getTimeZone("UTC")
        }.parse(this.replace("Z", "+0000"))
    }
