/*
 * Holds one team's runs, hits and errors as a Java-serializable value.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBLinescoreTeamData(
    val runs: Int,
    val hits: Int,
    val errors: Int
) : Serializable
