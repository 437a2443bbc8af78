/*
 * Holds the compile-time constant MLB_TEAM_ID for shared use.
 */
package com.sollezo.baseball.di

object SollezoBaseballProperties {
    const val MLB_TEAM_ID = ""
}
