/*
 * Sealed set of row kinds for a standings list, so a `when` over them can be exhaustive. Rows
 * carry ready-to-show strings rather than numbers.
 */
package com.sollezo.baseball.models

sealed class BMBaseballStandingItem {

    class Info(val title: String, val message: String) : BMBaseballStandingItem()

    class Type(val name: String) : BMBaseballStandingItem()

    class Header(val title: String) : BMBaseballStandingItem()

    /**
     * No sorting or arithmetic happens here; teamId defaults to null when no team ID is given.
     */
    class Item(val teamName: String, val teamImage: String, val w: String, val l: String, val pct: String, val gb: String, val pts: String, val teamId: Int? = null) :
        BMBaseballStandingItem()

    object PointsHeader : BMBaseballStandingItem()

    class PointsItem(val teamName: String, val teamImage: String, val first: String, val second: String, val total: String) : BMBaseballStandingItem()
}
