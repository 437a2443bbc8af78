/*
 * Declares the one suspending call that yields LMP standings.
 */
package com.sollezo.baseball.lmp.repositories

import com.sollezo.baseball.lmp.models.LMPStandingsResponse

interface LMPRepository {

    suspend fun getLMPStandings(): LMPStandingsResponse

}
