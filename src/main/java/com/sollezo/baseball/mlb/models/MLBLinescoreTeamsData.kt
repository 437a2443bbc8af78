/*
 * Pairs the home and away run, hit and error totals in one serializable object.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBLinescoreTeamsData(val home: MLBLinescoreTeamData, val away: MLBLinescoreTeamData) : Serializable
