/*
 * Fetches standings from the V3 data source on the IO dispatcher and returns the response field
 * unwrapped from that source's result.
 */
package com.sollezo.baseball.lmp.repositories

import com.sollezo.baseball.lmp.datasources.LMPDataSourceV3
import com.sollezo.baseball.lmp.models.LMPStandingsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LMPRepositoryImpl(private val lmpDataSourceV3: LMPDataSourceV3) : LMPRepository {

    override suspend fun getLMPStandings(): LMPStandingsResponse = withContext(Dispatchers.IO) {
        return@withContext lmpDataSourceV3.getLMPStandings().response
    }

}
