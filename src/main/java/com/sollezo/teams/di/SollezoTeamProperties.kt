/*
 * Names the property key that getSollezoTeamModule maps to the chosen team type.
 */
package com.sollezo.teams.di

object SollezoTeamProperties {
    const val TEAM_TYPE = "TEAM_TYPE"
}
