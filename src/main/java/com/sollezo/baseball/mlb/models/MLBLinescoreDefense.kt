/*
 * Lists the defending team's players by fielding position.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

/**
 * Every position defaults to null and may be omitted; only team is required.
 */
data class MLBLinescoreDefense(
        val pitcher: MLBPlayer? = null,
        val catcher: MLBPlayer? = null,
        val first: MLBPlayer? = null,
        val second: MLBPlayer? = null,
        val third: MLBPlayer? = null,
        val shortstop: MLBPlayer? = null,
        val left: MLBPlayer? = null,
        val center: MLBPlayer? = null,
        val right: MLBPlayer? = null,
        val team: MLBTeam,
) : Serializable
