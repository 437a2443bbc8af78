package com.sollezo.baseball.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.sollezo.baseball.lmp.models.LMPBattingStat
import com.sollezo.baseball.lmp.models.LMPPitchingStat
import com.sollezo.baseball.mlb.models.MLBTeamBattingStat
import com.sollezo.baseball.mlb.models.MLBTeamPitchingStat
import com.sollezo.baseball.repositories.BMBaseballStatsRepository
import com.sollezo.baseball.repositories.Stats
import com.sollezo.baseball.repositories.TeamStats
import com.sollezo.baseball.ui.stats.StatDetail
import com.sollezo.baseball.ui.stats.StatItem
import com.sollezo.core.models.ResponseHandler

import kotlinx.coroutines.launch

class BMBaseballStatsViewModel(private val statsRepository: BMBaseballStatsRepository) : ViewModel() {
    val stats: LiveData<Stats> = statsRepository.stats
    val teamStats: LiveData<TeamStats> = statsRepository.teamStats

    private val _statType: MutableLiveData<StatType> = MutableLiveData()
    val statType: LiveData<StatType> = _statType

    init {
        _statType.value = StatType.PLAYER
    }

    fun setStatType(type: StatType) {
        _statType.value = type
    }

    fun getStats(onResponse: ((ResponseHandler<Stats>) -> Unit)? = null) {
        viewModelScope.launch {
            onResponse?.let {
                onResponse(ResponseHandler(result = statsRepository.getStats()))
            }
        }
    }

    fun getTeamStats(onResponse: ((ResponseHandler<TeamStats>) -> Unit)? = null) {
        viewModelScope.launch {
            onResponse?.let {
                onResponse(ResponseHandler(result = statsRepository.getTeamStats()))
            }
        }
    }

    fun getPlayerBattingStatItems(batting: Map<String, List<LMPBattingStat>>): List<StatItem> {
        return listOf(
            batting["avg"]?.let {
                StatItem.Player(
                    title = "AVG",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.avg,
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            batting["r"]?.let {
                StatItem.Player(
                    title = "R",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.r.toString(),
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            batting["hr"]?.let {
                StatItem.Player(
                    title = "HR",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.hr.toString(),
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            batting["rbi"]?.let {
                StatItem.Player(
                    title = "RBI",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.rbi.toString(),
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            batting["sb"]?.let {
                StatItem.Player(
                    title = "SB",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.sb.toString(),
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            batting["ab"]?.let {
                StatItem.Player(
                    title = "AB",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.ab.toString(),
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            batting["g"]?.let {
                StatItem.Player(
                    title = "G",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.g.toString(),
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            batting["h"]?.let {
                StatItem.Player(
                    title = "H",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.h.toString(),
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            batting["h2b"]?.let {
                StatItem.Player(
                    title = "H2B",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.h2b.toString(),
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            batting["h3b"]?.let {
                StatItem.Player(
                    title = "H3B",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.h3b.toString(),
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            batting["bb"]?.let {
                StatItem.Player(
                    title = "BB",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.bb.toString(),
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            batting["so"]?.let {
                StatItem.Player(
                    title = "SO",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.so.toString(),
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            batting["cs"]?.let {
                StatItem.Player(
                    title = "CS",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.cs.toString(),
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            batting["obp"]?.let {
                StatItem.Player(
                    title = "OBP",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.obp,
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            batting["slg"]?.let {
                StatItem.Player(
                    title = "SLG",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.slg,
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            batting["ops"]?.let {
                StatItem.Player(
                    title = "OPS",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.ops,
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
        ).filterNotNull()
    }

    fun getPlayerPitchingStatItems(pitching: Map<String, List<LMPPitchingStat>>): List<StatItem> =
        listOf(
            pitching["era"]?.let {
                StatItem.Player(
                    title = "ERA",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.era,
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            pitching["w"]?.let {
                StatItem.Player(
                    title = "W",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.w.toString(),
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            pitching["so"]?.let {
                StatItem.Player(
                    title = "SO",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.so.toString(),
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            pitching["sv"]?.let {
                StatItem.Player(
                    title = "SV",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.sv.toString(),
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            pitching["whip"]?.let {
                StatItem.Player(
                    title = "WHIP",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.whip,
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            pitching["l"]?.let {
                StatItem.Player(
                    title = "L",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.l.toString(),
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            pitching["g"]?.let {
                StatItem.Player(
                    title = "G",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.g.toString(),
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            pitching["ip"]?.let {
                StatItem.Player(
                    title = "IP",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.ip,
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            pitching["h"]?.let {
                StatItem.Player(
                    title = "H",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.h.toString(),
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            pitching["r"]?.let {
                StatItem.Player(
                    title = "R",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.r.toString(),
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            pitching["er"]?.let {
                StatItem.Player(
                    title = "ER",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.er.toString(),
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            pitching["hr"]?.let {
                StatItem.Player(
                    title = "HR",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.hr.toString(),
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
            pitching["bb"]?.let {
                StatItem.Player(
                    title = "BB",
                    details = it.map { avg ->
                        StatDetail.PlayerStat(
                            name = avg.name,
                            teamName = avg.team,
                            teamValue = avg.bb.toString(),
                            mlbId = avg.milb_id,
                        )
                    },
                )
            },
        ).filterNotNull()

    fun getTeamBattingStatItems(batting: List<MLBTeamBattingStat>): List<StatItem> =
        listOf(
            StatItem.Team(
                title = "AVG",
                details =
                    batting
                        .map { avg ->
                            StatDetail.TeamStat(
                                teamName = avg.team,
                                teamId = avg.teamId,
                                value = avg.avg,
                            )
                        }.sortedWith(BMBaseballStatsViewModelGetTeamBattingStatItemsInlinedSortedByDescendingClosure()),
            ),
            StatItem.Team(
                title = "R",
                details =
                    batting
                        .map { avg ->
                            StatDetail.TeamStat(
                                teamName = avg.team,
                                teamId = avg.teamId,
                                value = avg.r,
                            )
                        }.sortedWith(BMBaseballStatsViewModelGetTeamBattingStatItemsInlinedSortedByDescendingClosure2()),
            ),
            StatItem.Team(
                title = "HR",
                details =
                    batting
                        .map { avg ->
                            StatDetail.TeamStat(
                                teamName = avg.team,
                                teamId = avg.teamId,
                                value = avg.hr,
                            )
                        }.sortedWith(BMBaseballStatsViewModelGetTeamBattingStatItemsInlinedSortedByDescendingClosure3()),
            ),
            StatItem.Team(
                title = "RBI",
                details =
                    batting
                        .map { avg ->
                            StatDetail.TeamStat(
                                teamName = avg.team,
                                teamId = avg.teamId,
                                value = avg.rbi,
                            )
                        }.sortedWith(BMBaseballStatsViewModelGetTeamBattingStatItemsInlinedSortedByDescendingClosure4()),
            ),
            StatItem.Team(
                title = "SB",
                details =
                    batting
                        .map { avg ->
                            StatDetail.TeamStat(
                                teamName = avg.team,
                                teamId = avg.teamId,
                                value = avg.sb,
                            )
                        }.sortedWith(BMBaseballStatsViewModelGetTeamBattingStatItemsInlinedSortedByDescendingClosure5()),
            ),
        )

    fun getTeamPitchingStatItems(pitching: List<MLBTeamPitchingStat>): List<StatItem> =
        listOf(
            StatItem.Team(
                title = "W",
                details =
                    pitching
                        .map { w ->
                            StatDetail.TeamStat(
                                teamName = w.team,
                                teamId = w.teamId,
                                value = w.w,
                            )
                        }.sortedWith(BMBaseballStatsViewModelGetTeamPitchingStatItemsInlinedSortedByDescendingClosure()),
            ),
            StatItem.Team(
                title = "ERA",
                details =
                    pitching
                        .map { era ->
                            StatDetail.TeamStat(
                                teamName = era.team,
                                teamId = era.teamId,
                                value = era.era,
                            )
                        }.sortedWith(BMBaseballStatsViewModelGetTeamPitchingStatItemsInlinedSortedByClosure()),
            ),
            StatItem.Team(
                title = "SO",
                details =
                    pitching
                        .map { so ->
                            StatDetail.TeamStat(
                                teamName = so.team,
                                teamId = so.teamId,
                                value = so.so,
                            )
                        }.sortedWith(BMBaseballStatsViewModelGetTeamPitchingStatItemsInlinedSortedByDescendingClosure2()),
            ),
            StatItem.Team(
                title = "SV",
                details =
                    pitching
                        .map { sv ->
                            StatDetail.TeamStat(
                                teamName = sv.team,
                                teamId = sv.teamId,
                                value = sv.sv,
                            )
                        }.sortedWith(BMBaseballStatsViewModelGetTeamPitchingStatItemsInlinedSortedByDescendingClosure3()),
            ),
            StatItem.Team(
                title = "WHIP",
                details =
                    pitching
                        .map { whip ->
                            StatDetail.TeamStat(
                                teamName = whip.team,
                                teamId = whip.teamId,
                                value = whip.whip,
                            )
                        }.sortedWith(BMBaseballStatsViewModelGetTeamPitchingStatItemsInlinedSortedByClosure2()),
            ),
        )

    fun getPlayerPitchingStatItems(
        mlbID: String,
        pitching: List<LMPPitchingStat>,
    ): List<PlayerStatItem> {
        pitching.firstOrNull { it.milb_id == mlbID }?.let {
            return listOf(
                PlayerStatItem(title = "ERA", value = it.era),
                PlayerStatItem(title = "G", value = it.g.toString()),
                PlayerStatItem(title = "W", value = it.w.toString()),
                PlayerStatItem(title = "L", value = it.l.toString()),
                PlayerStatItem(title = "IP", value = it.ip),
                PlayerStatItem(title = "WHIP", value = it.whip),
                PlayerStatItem(title = "SO", value = it.so.toString()),
                PlayerStatItem(title = "BB", value = it.bb.toString()),
                PlayerStatItem(title = "R", value = it.r.toString()),
                PlayerStatItem(title = "H", value = it.h.toString()),
                PlayerStatItem(title = "HR", value = it.hr.toString()),
                PlayerStatItem(title = "BB", value = it.bb.toString()),
                PlayerStatItem(title = "CG", value = it.cg.toString()),
                PlayerStatItem(title = "SHO", value = it.sho.toString()),
                PlayerStatItem(title = "SV", value = it.sv.toString()),
                PlayerStatItem(title = "ER", value = it.er.toString()),
                PlayerStatItem(title = "HBP", value = it.hbp.toString()),
                PlayerStatItem(title = "HLD", value = it.hld.toString()),
                PlayerStatItem(title = "GF", value = it.gf.toString()),
            )
        }
        return listOf()
    }

    fun getPlayerBattingStatItems(
        mlbID: String,
        batting: List<LMPBattingStat>,
    ): List<PlayerStatItem> {
        batting.firstOrNull { it.milb_id == mlbID }?.let {
            return listOf(
                PlayerStatItem(title = "AVG", value = it.avg),
                PlayerStatItem(title = "G", value = it.g.toString()),
                PlayerStatItem(title = "AB", value = it.ab.toString()),
                PlayerStatItem(title = "R", value = it.r.toString()),
                PlayerStatItem(title = "H", value = it.h.toString()),
                PlayerStatItem(title = "H2B", value = it.h2b.toString()),
                PlayerStatItem(title = "H3B", value = it.h3b.toString()),
                PlayerStatItem(title = "HR", value = it.hr.toString()),
                PlayerStatItem(title = "RBI", value = it.rbi.toString()),
                PlayerStatItem(title = "TB", value = it.tb.toString()),
                PlayerStatItem(title = "BB", value = it.bb.toString()),
                PlayerStatItem(title = "SO", value = it.so.toString()),
                PlayerStatItem(title = "SB", value = it.sb.toString()),
                PlayerStatItem(title = "", value = "".toString()),
                PlayerStatItem(title = "CS", value = it.cs.toString()),
                PlayerStatItem(title = "OBP", value = it.obp),
                PlayerStatItem(title = "SLG", value = it.slg),
                PlayerStatItem(title = "OPS", value = it.ops),
                PlayerStatItem(title = "", value = "".toString()),
            )
        } ?: run {
            return listOf()
        }
    }
}
