/*
 * Serializable record of one section that holds its seats, seat limits, price and zone data, and
 * finds a seat by its code.
 */
package com.sollezo.core.models

import java.io.Serializable

data class Section(
    var id: String? = null,
    var code: String? = null,
    var name: String? = null,
    var numbered: String? = null,
    var availability: String? = null,
    var total: String? = null,
    var sectionID: String? = null,
    var seats: List<Seat> = emptyList(),
    var minSeats: Int = 0,
    var maxSeats: Int = 0,
    var multipleSeats: Int = 0,
    var price: Float = 0f,
    var zoneID: String? = null,
    var zoneName: String? = null,
    var zonePrice: String? = null,
    var zoneCurrency: String? = null,
    var zoneColor: String? = null
) : Serializable {

    /**
     * Scans seats in list order and returns the first whose code equals seatCode, so with
     * duplicates the earliest wins.
     */
    fun getSeatBySeatCode(seatCode: String): Seat? {
        for (seat in seats) {
            if (seat.code.equals(seatCode)) {
                return seat
            }
        }
        // Reached on an empty list or no match; seats with null code never match.
        return null
    }

}
