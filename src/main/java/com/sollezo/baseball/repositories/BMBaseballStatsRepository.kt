/*
 * Contract exposing player and team stats both as observable LiveData and as one-shot suspend
 * fetches.
 */
package com.sollezo.baseball.repositories

import androidx.lifecycle.LiveData

interface BMBaseballStatsRepository {
    val stats: LiveData<Stats>
    suspend fun getStats(): Stats
    val teamStats: LiveData<TeamStats>
    suspend fun getTeamStats(): TeamStats
}
