package com.sollezo.tickets.models

import java.util.Calendar

/** The card typed in CardFragment; expiration as "MM/YY". */
data class BMCardInfo(
    val holder: String? = null,
    val number: String? = null,
    val expiration: String? = null,
    val cvv: String? = null
) {
    val expirationMonth: String? get() = expiration?.split("/")?.getOrNull(0)?.takeIf { it.length == 2 }
    val expirationYear: String? get() = expiration?.split("/")?.getOrNull(1)?.takeIf { it.length == 2 }

    /** A real month, and the card not expired before the current month. */
    fun isValidYear(): Boolean {
        val month = expirationMonth?.toIntOrNull() ?: return false
        val year = expirationYear?.toIntOrNull()?.plus(2000) ?: return false
        val now = Calendar.getInstance()
        val thisYear = now.get(Calendar.YEAR)
        return month in 1..12 && (year > thisYear || year == thisYear && month > now.get(Calendar.MONTH))
    }
}
