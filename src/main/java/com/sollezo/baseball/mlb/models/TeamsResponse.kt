/*
 * Wraps a list of MLBTeam and, unlike the other models, does not implement Serializable.
 */
package com.sollezo.baseball.mlb.models

data class TeamsResponse(val teams: List<MLBTeam>)
