/*
 * Holds one event's data as a serializable value, with its venue, tickets and extras; integer
 * flags are exposed through boolean accessors.
 */
package com.sollezo.core.models

import java.io.Serializable
import java.util.ArrayList

data class Event(
        var id: String? = null,
        var name: String? = null,
        var date: Long? = null,
        var dateString: String = "",
        var startSaleDate: String? = null,
        var preSaleDate: String? = null,
        var endSaleDate: Long,
        var promotionDate: Long = 0,
        private val showPromotion: Int = 0,
        var venue: Venue? = null,
        var image: String? = null,
        var minPrice: Float = 0.toFloat(),
        var maxPrice: Float = 0.toFloat(),
        var tickets: ArrayList<Ticket>? = null,
        var mit: Int = 0,
        var compropago: Int = 0,
        var maxUserTickets: Int = 0,
        var eventLabel: String? = null,
        var extras: ArrayList<EventExtra>? = null,
        var teamID: Int,
        var dateless: Int = 0) : Serializable {

    /**
     * The showPromotion property is private, so callers read it only here; any positive value
     * gives true, while zero or negative gives false.
     */
    fun showPromotion(): Boolean {
        return this.showPromotion > 0
    }

    /**
     * The same rule applies to dateless: 1 gives true, 0 gives false.
     */
    fun isDateless(): Boolean {
        return this.dateless > 0
    }

}
