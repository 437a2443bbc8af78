package com.sollezo.baseball.repositories

import com.sollezo.baseball.lmp.models.LMPBattingStat
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the individual batting stats of one category and pairs them with that category.
 */
internal class BattingStatCategoryLoader(
    private val battingType: String,
    private val statsLoader: IndividualBattingStatsLoader,
    private val withContextScope: CoroutineScope
) : suspend (CoroutineScope) -> Pair<String, List<LMPBattingStat>> {

    /**
     * A failed request propagates out of this call. The type is paired with its result so the
     * caller can build a map with toMap.
     */
    override suspend fun invoke(scope: CoroutineScope): Pair<String, List<LMPBattingStat>> {
        val response = statsLoader.statsRepository.lmpDataSourceV3.getIndividualBattingStats(battingType)
        return battingType to response.response
    }
}
