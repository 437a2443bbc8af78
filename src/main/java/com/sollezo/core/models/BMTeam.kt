/*
 * Holds one team's descriptive strings and per-section flag strings as a mutable, serializable
 * record; the has methods turn each flag into a Boolean so callers can decide which team sections
 * to offer.
 */
package com.sollezo.core.models

import java.io.Serializable

data class BMTeam(
        var id:String?,
        var alias:String? = null,
        var name:String? = null,
        var logo:String? = null,
        var banner:String? = null,
        var path:String? = null,
        var events:String? = null,
        var news:String? = null,
        var results:String? = null,
        var roster:String? = null,
        var calendar:String? = null,
        var standing:String? = null,
        var statistics:String? = null,
        var primaryColor:String? = null,
        var secondaryColor:String? = null,
        var league:String? = null,
        var webText:String? = null
): Serializable{

        /**
         * Each has check is true only when its field is exactly "1"; null, "0", "true" or " 1" all
         * give false, because Kotlin string equality compares contents and accepts null.
         */
        fun hasEvents():Boolean {
                return (events=="1")
        }
        fun hasNews():Boolean {
                return (news=="1")
        }
        fun hasResults():Boolean {
                return (results=="1")
        }
        fun hasRoster():Boolean {
                return (roster=="1")
        }
        fun hasCalendar():Boolean {
                return (calendar=="1")
        }
        fun hasStanding():Boolean {
                return (standing=="1")
        }
        fun hasStatistics():Boolean {
                return (statistics=="1")
        }
}
