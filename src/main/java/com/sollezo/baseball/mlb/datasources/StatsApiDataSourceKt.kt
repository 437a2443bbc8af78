@file:JvmName("StatsApiDataSourceKt")

package com.sollezo.baseball.mlb.datasources

const val MLB_STATS_API = "https://statsapi.mlb.com/api/"
