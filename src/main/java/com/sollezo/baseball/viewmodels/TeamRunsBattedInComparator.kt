/*
 * Sorts StatDetail.TeamStat items by stat as a Float, highest first; other element types fail the
 * cast.
 */
package com.sollezo.baseball.viewmodels

import com.sollezo.baseball.ui.stats.StatDetail

import java.util.Comparator

class TeamRunsBattedInComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (b as StatDetail.TeamStat).stat.toFloat(),
        (a as StatDetail.TeamStat).stat.toFloat()
    )
}
