/*
 * Fetches each league's standings concurrently on the passed scope, LMP through the LMP API and
 * the rest through the stats API for seasonId. It then merges them into the model's map, keyed by
 * short name, and posts that map.
 */
package com.sollezo.baseball.viewmodels

import com.sollezo.baseball.repositories.LeagueItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class StandingsByLeagueLoader(
    private val model: StandingsViewModel,
    private val leagues: List<LeagueItem>,
    private val seasonId: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val standingsByLeague = leagues
            .map { league ->
                when (league.shortName) {
                    "LMP" -> {
                        scope.async {
                            league.shortName to model.getLMPApiStandings()
                        }
                    }
                    else -> {
                        scope.async {
                            league.shortName to model.getStatsApiStandings(league, seasonId)
                        }
                    }
                }
            }.awaitAll()
            .toMap()

        with(model._standingsByLeague) {
            // Entries for leagues not in this list stay in the map.
            putAll(standingsByLeague)
            model._mutableStandingsByLeague.postValue(this)
        }
    }
}
