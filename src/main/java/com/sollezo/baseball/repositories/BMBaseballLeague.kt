/*
 * Fixed catalogue of the supported leagues; each constant wraps one LeagueItem holding a display
 * name, logo, stats API league ids, a sport id and a season. LeagueRepositoryImpl takes a
 * List<LeagueItem> of this shape and selects its first element at start.
 */
package com.sollezo.baseball.repositories

enum class BMBaseballLeague(val leagueItem: LeagueItem) {
    /**
     * MLB_LEAGUE is the only entry with more than one league id, so
     * LeagueRepositoryImpl.getLeagueSeasons merges two season lists for it.
     */
    MLB_LEAGUE(
            LeagueItem(
                    name = "Major League Baseball ",
                    shortName = "MLB",
                    image = "https://assets.example/baseball/leagues/mlb_logo.png",
                    mlbLeagueIds = listOf("103", "104"),
                    mlbSportId = "1",
                    season = "2021"
            )
    ),
    LMP_LEAGUE(
            LeagueItem(
                    name = "Liga Mexicana del Pacífico",
                    shortName = "LMP",
                    image = "https://assets.example/baseball/leagues/lmp_logo.png",
                    mlbLeagueIds = listOf("132"),
                    mlbSportId = "17",
                    season = "2020"
            )
    ),
    /**
     * mlbSportId here holds two comma-separated values in one string, while every other entry
     * holds a single value.
     */
    LMB_LEAGUE(
            LeagueItem(
                    name = "Liga Mexicana de Béisbol",
                    shortName = "LMB",
                    image = "https://assets.example/baseball/leagues/lmb_logo.png",
                    mlbLeagueIds = listOf("125"),
                    mlbSportId = "11,23",
                    season = "2021"
            )
    ),
    CS_LEAGUE(
            LeagueItem(
                    name = "Serie del caribe",
                    shortName = "CS",
                    image = "https://assets.example/baseball/leagues/cs_logo.png",
                    mlbLeagueIds = listOf("162"),
                    mlbSportId = "17",
                    season = "2020"
            )
    )
}
