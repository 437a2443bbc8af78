/*
 * Wraps a single Int run count for one team inning.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBTeamInning(
	val runs: Int
) : Serializable
