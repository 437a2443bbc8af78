/*
 * Carries a league season's date bounds as plain strings, serializable with default Java
 * serialization.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

/**
 * Only the regular-season start and end are required; postseason and half-split dates are
 * nullable, and no date format is checked.
 */
data class MLBLeagueSeasonDateInfo(val regularSeasonStartDate:String,
                                   val regularSeasonEndDate:String,
                                   val postSeasonStartDate:String?,
                                   val postSeasonEndDate:String?,
                                   val lastDate1stHalf:String?,
                                   val firstDate2ndHalf:String?):Serializable
