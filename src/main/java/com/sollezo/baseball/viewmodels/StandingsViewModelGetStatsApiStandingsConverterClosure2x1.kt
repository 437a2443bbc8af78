package com.sollezo.baseball.viewmodels

import com.sollezo.baseball.mlb.models.MLBTeamRecord
import com.sollezo.baseball.models.BMBaseballStandingItem

internal object StandingsViewModelGetStatsApiStandingsConverterClosure2x1 : (MLBTeamRecord) -> BMBaseballStandingItem.Item {
    override fun invoke(it: MLBTeamRecord): BMBaseballStandingItem.Item {
        val team = it.team
        return BMBaseballStandingItem.Item(
            name = team?.teamName ?: "",
            logo = "https://cdn.example/baseball/teams/${team?.id}.png",
            won = it.leagueRecord.wins.toString(),
            loss = it.leagueRecord.losses.toString(),
            percentage = it.leagueRecord.pct,
            gamesBack = it.gamesBack,
            season = "-",
            id = team?.id
        )
    }

}
