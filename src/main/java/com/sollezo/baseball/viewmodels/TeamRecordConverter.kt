/*
 * Converts one MLBTeamRecord into a standings row item, turning win and loss counts into strings
 * and passing pct and games back through unchanged.
 */
package com.sollezo.baseball.viewmodels

import com.sollezo.baseball.mlb.models.MLBTeamRecord
import com.sollezo.baseball.models.BMBaseballStandingItem

/**
 * Implementing the function type lets this object be passed directly wherever a mapping lambda is
 * expected.
 */
internal object TeamRecordConverter : (MLBTeamRecord) -> BMBaseballStandingItem.Item {
    override fun invoke(it: MLBTeamRecord): BMBaseballStandingItem.Item {
        val team = it.team
        return BMBaseballStandingItem.Item(
            teamName = team?.teamName ?: "",
            teamImage = "https://cdn.example/baseball/teams/${team?.id}.png",
            w = it.leagueRecord.wins.toString(),
            l = it.leagueRecord.losses.toString(),
            pct = it.leagueRecord.pct,
            gb = it.gamesBack,
            pts = "-",
            teamId = team?.id
        )
    }

}
