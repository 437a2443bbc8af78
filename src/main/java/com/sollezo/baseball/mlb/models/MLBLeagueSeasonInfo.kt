/*
 * Describes one league season by its seasonId and date strings, with no custom serialization
 * logic.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

/**
 * The regular-season bounds are non-null, the other four dates may be null independently, and
 * data-class equality compares all seven fields.
 */
data class MLBLeagueSeasonInfo(val seasonId:String,
                               val regularSeasonStartDate:String,
                               val regularSeasonEndDate:String,
                               val postSeasonStartDate:String?,
                               val postSeasonEndDate:String?,
                               val seasonStartDate:String?,
                               val seasonEndDate:String?):Serializable
