package com.sollezo.baseball.repositories

import com.sollezo.baseball.lmp.models.LMPPitchingStat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Loads the individual pitching stats of each category concurrently and
 * returns them indexed by their stat type:
 *
 * - Earned Run Average
 * - Wins
 * - Strikeouts
 * - Saves
 * - WHIP
 */
internal class IndividualPitchingStatsLoader(
  private val statsRepository: StatsRepositoryImpl
) : suspend (CoroutineScope) -> Map<String, List<LMPPitchingStat>> {

  override suspend fun invoke(scope: CoroutineScope): Map<String, List<LMPPitchingStat>> {
    // Stats where a lower value ranks better
    val ascOrderStats = listOf("era", "whip")
    // The five requests run concurrently, and awaitAll fails if any of them fails. Keys are the
    // short codes, in list order.
    return listOf(
      "era",
      "w",
      "so",
      "sv",
      "whip"
    ).map { stat ->
      scope.async {
        // Example: "era" is requested "asc" and "so" is requested "desc".
        val order = if (ascOrderStats.contains(stat)) "asc" else "desc"
        stat to statsRepository.lmpDataSourceV3.getIndividualPitchingStats(stat, order).response
      }
    }.awaitAll().toMap()
  }
}
