/*
 * Sorts StatDetail.TeamStat items by stat as a Float, lowest first; other element types fail the
 * cast.
 */
package com.sollezo.baseball.viewmodels

import com.sollezo.baseball.ui.stats.StatDetail

import java.util.Comparator

class TeamEraComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (a as StatDetail.TeamStat).stat.toFloat(),
        (b as StatDetail.TeamStat).stat.toFloat()
    )
}
