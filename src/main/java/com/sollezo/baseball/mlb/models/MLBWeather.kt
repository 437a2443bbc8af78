/*
 * Carries condition, temp and wind all as strings, so no units or parsing happen here.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBWeather(
    val condition: String,
    val temp: String,
    val wind: String
) : Serializable
