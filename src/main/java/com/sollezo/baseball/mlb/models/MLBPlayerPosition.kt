/*
 * Describes a player's position as four strings, serialized with the player that embeds it.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBPlayerPosition(
    val code: String,
    val name: String,
    val type: String,
    val abbreviation: String
):Serializable {
}
