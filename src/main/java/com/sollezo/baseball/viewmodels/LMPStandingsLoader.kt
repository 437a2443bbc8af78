/*
 * Builds the LMP standings display list from one LMP API response. It first sets each general
 * team's points to the sum of its two round points, and fills each points row's first, second and
 * total strings from the round lists. It then emits three headed sections (first round, second
 * round, general) and a points section ordered by total, highest first.
 */
package com.sollezo.baseball.viewmodels

import com.sollezo.baseball.lmp.models.LMPStanding
import com.sollezo.baseball.lmp.models.LMPTeamPoints
import com.sollezo.baseball.models.BMBaseballStandingItem
import kotlinx.coroutines.CoroutineScope

internal class LMPStandingsLoader(
    private val model: StandingsViewModel
) : suspend (CoroutineScope) -> List<BMBaseballStandingItem> {

    override suspend fun invoke(scope: CoroutineScope): List<BMBaseballStandingItem> {
        val standings = model.lmpDataSourceV3.getLMPStandings().response
        val priorities = model.baseballDataSource.getLMPStandingPriorities()

        // General points are the sum of both rounds
        standings.general.forEach { generalStanding ->
            val pts = standings.first.first { it.id == generalStanding.id }.pts + standings.second.first { it.id == generalStanding.id }.pts
            generalStanding.pts = pts
        }

        standings.points.forEach { teamPoints ->
            teamPoints.first = standings.first.first { it.id == teamPoints.id }.pts.toString()
            teamPoints.second = standings.second.first { it.id == teamPoints.id }.pts.toString()
            // The total is the float sum of the two strings, so "10" and "8" become "18.0".
            teamPoints.total = (teamPoints.first.toFloat() + teamPoints.second.toFloat()).toString()
        }

        // Keeps only the first word of the team name, and an id absent from lmbToMlbIdsMap is
        // formatted as "null" in the logo URL.
        val converter: (LMPStanding) -> BMBaseballStandingItem.Item = {
            BMBaseballStandingItem.Item(
                it.name.split(" ").first(),
                String.format("https://cdn.example/baseball/teams/%s.png", model.lmbToMlbIdsMap[it.id]),
                it.wins.toString(),
                it.losses.toString(),
                it.percent,
                it.gb,
                it.pts.toString()
            )
        }

        val converterPoints: (LMPTeamPoints) -> BMBaseballStandingItem.PointsItem = {
            BMBaseballStandingItem.PointsItem(
                it.name.split(" ").first(),
                String.format("https://cdn.example/baseball/teams/%s.png", model.lmbToMlbIdsMap[it.id]),
                it.first,
                it.second,
                it.total
            )
        }

        return mutableListOf<BMBaseballStandingItem>().apply {
            add(BMBaseballStandingItem.Header("Primera Vuelta"))
            addAll(standings.first.map(converter))

            add(BMBaseballStandingItem.Header("Segunda Vuelta"))
            addAll(standings.second.map(converter))

            add(BMBaseballStandingItem.Header("General"))
            addAll(standings.general.map(converter))

            add(BMBaseballStandingItem.PointsHeader)
            // Totals are parsed back to floats for ordering, so "18.0" ranks above "9.0".
            addAll(standings.points.sortedByDescending { it.total.toFloat() }.map(converterPoints))
        }
    }
}
