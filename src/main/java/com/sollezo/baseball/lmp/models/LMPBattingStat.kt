/*
 * One player's batting line as decoded from a stats response: counting stats are Int, while obp,
 * slg, avg and ops are kept as String.
 */
package com.sollezo.baseball.lmp.models

data class LMPBattingStat(
    val milb_id: String,
    val name: String,
    val team: String,
    val g: Int,
    val ab: Int,
    val r: Int,
    val h: Int,
    val h2b: Int,
    val h3b: Int,
    val hr: Int,
    val rbi: Int,
    val tb: Int,
    val bb: Int,
    val so: Int,
    val sb: Int,
    val cs: Int,
    val obp: String,
    val slg: String,
    val avg: String,
    val ops: String,
)
