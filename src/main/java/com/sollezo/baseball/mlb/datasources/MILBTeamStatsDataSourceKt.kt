@file:JvmName("MILBTeamStatsDataSourceKt")

package com.sollezo.baseball.mlb.datasources

const val TEAM_STATS_URL = "http://www.milb.com/gen/stats/jsdata/"
