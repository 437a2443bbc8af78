/*
 * Team kinds a team module can be tagged with; getSollezoTeamModule defaults to BASEBALL.
 */
package com.sollezo.teams.di

enum class SollezoTeamType {
    FOOTBALL,
    BASEBALL,
    BASKETBALL
}
