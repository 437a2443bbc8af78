/*
 * Holds team standing figures, all as strings except the integer priority; only first, second,
 * total and priority can change after construction.
 */
package com.sollezo.baseball.lmp.models

data class LMPTeamPoints(
    val id: String,
    val name: String,
    val team_name: String,
    val percent: String,
    val run_average: String,
    var first: String,
    var second: String,
    var total: String,
    var priority: Int,
    val description: String
)
