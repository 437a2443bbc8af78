/*
 * Holds batting and pitching stat lists, each grouped under a string key.
 */
package com.sollezo.baseball.lmp.models

data class LMPStats(
    val batting: Map<String, List<LMPBattingStat>>,
    val pitching: Map<String, List<LMPPitchingStat>>
)
