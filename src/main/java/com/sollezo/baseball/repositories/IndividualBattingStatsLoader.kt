package com.sollezo.baseball.repositories

import com.sollezo.baseball.lmp.models.LMPBattingStat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Loads the individual batting stats of each category concurrently and
 * returns them indexed by their stat type:
 *
 * - Batting Average
 * - Runs Scored
 * - Home Runs
 * - Runs Batted In
 * - Stolen Bases
 */
internal class IndividualBattingStatsLoader(
  internal val statsRepository: StatsRepositoryImpl
) : suspend (CoroutineScope) -> Map<String, List<LMPBattingStat>> {

  /**
   * All five requests run concurrently in the caller's scope. awaitAll fails if any one fails. Map
   * keys are the short codes, kept in list order.
   */
  override suspend fun invoke(scope: CoroutineScope): Map<String, List<LMPBattingStat>> =
    listOf(
      "avg",
      "r",
      "hr",
      "rbi",
      "sb"
    ).map { stat ->
      scope.async(block = BattingStatCategoryLoader(stat, this, scope))
    }.awaitAll().toMap()
}
