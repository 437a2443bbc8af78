/*
 * Fetches baseball statistics through the repository and reshapes them into label-and-value lists
 * for display. The repository's stats and teamStats LiveData are passed through unchanged.
 * getStats and getTeamStats run the repository calls in viewModelScope and hand an optional
 * callback a ResponseHandler holding either the result or the exception's message. A separate
 * statType LiveData, owned here and starting at PLAYER, records which kind of statistics is
 * selected. The item-building methods read none of this state: they work only on the maps and
 * lists passed to them, so callers can feed them data from a LiveData or from a callback response
 * in any order.
 */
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

/**
 * Keeps no cached copy of the data; everything except statType comes from the repository passed
 * in, so that one repository instance decides what every observer of this ViewModel sees.
 */
class BMBaseballStatsViewModel(private val statsRepository: BMBaseballStatsRepository) : ViewModel() {
    /**
     * The repository's own LiveData object is exposed, not a copy, and nothing in this class
     * writes to it; observers see whatever the repository sets.
     */
    val stats: LiveData<Stats> = statsRepository.stats
    /**
     * Same pass-through as stats, for the team-level figures.
     */
    val teamStats: LiveData<TeamStats> = statsRepository.teamStats

    /**
     * The mutable backing field stays private, so only setStatType and the init block can change
     * the selection; outside code gets the read-only statType.
     */
    private val _statType: MutableLiveData<StatType> = MutableLiveData()
    val statType: LiveData<StatType> = _statType

    /**
     * Seeding PLAYER here means an observer of statType receives a value as soon as it subscribes,
     * without waiting for setStatType.
     */
    init {
        // Assigning value goes through LiveData.setValue, which must run on the main thread, so
        // the ViewModel has to be constructed there.
        _statType.value = StatType.PLAYER
    }

    /**
     * Replaces the current selection and notifies active observers of statType; setValue does no
     * equality check, so passing the current type again still notifies them.
     */
    fun setStatType(type: StatType) {
        _statType.value = type
    }

    /**
     * Requests player stats without blocking the caller. The work runs in a coroutine, and the
     * result reaches the caller only through onResponse, never through a return value.
     */
    fun getStats(onResponse: ((ResponseHandler<Stats>) -> Unit)? = null) {
        // viewModelScope is cancelled when the ViewModel is cleared and dispatches on the main
        // thread, so onResponse runs on the main thread.
        viewModelScope.launch {
            // The try expression yields one ResponseHandler on either path, so the callback below
            // gets a single object whether the call succeeded or threw.
            val response = try {
                ResponseHandler(response = statsRepository.getStats())
            } catch (e: Exception) {
                // The stack trace goes to standard error; past this point only the message
                // survives, in the error field.
                e.printStackTrace()
                // A failure becomes a ResponseHandler with only the error set. That error is the
                // exception's localized message, which can itself be null for exceptions created
                // without a message.
                ResponseHandler(error = e.localizedMessage)
            }
            // With a null callback the response built above is dropped, so calling getStats() with
            // no argument has only whatever effect the repository call itself has.
            onResponse?.let {
                onResponse(response)
            }
        }
    }

    /**
     * Mirrors getStats for team figures: the same coroutine scope, the same catch-all wrapping of
     * failures into ResponseHandler(error = ...), and the same optional callback.
     */
    fun getTeamStats(onResponse: ((ResponseHandler<TeamStats>) -> Unit)? = null) {
        viewModelScope.launch {
            val response = try {
                // Any exception from the repository call is caught below, so the caller learns of
                // a failure only through the error field.
                ResponseHandler(response = statsRepository.getTeamStats())
            } catch (e: Exception) {
                e.printStackTrace()
                ResponseHandler(error = e.localizedMessage)
            }
            onResponse?.let {
                onResponse(response)
            }
        }
    }

    /**
     * Builds one leaderboard item per batting category from a map keyed by category code. The keys
     * are looked up in a fixed order: avg, r, hr, rbi, sb, ab, g, h, h2b, h3b, bb, so, cs, obp,
     * slg, ops. An absent key yields null, which filterNotNull drops, so the result follows this
     * order and not the map's. For example, a map holding only "hr" and "avg" gives two items, AVG
     * first, then HR. Keys outside this set are ignored, and players keep the order of each list,
     * since nothing here sorts them.
     */
    fun getPlayerBattingStatItems(batting: Map<String, List<LMPBattingStat>>): List<StatItem> {
        return listOf(
            batting["avg"]?.let {
                // Each entry pairs a map key, a display label and the field read from every player
                // in that key's list, so a change to any of the three must keep them in step.
                StatItem.Player(
                    stat = "AVG",
                    playerStats = it.map { batter ->
                        StatDetail.PlayerStat(
                            player = batter.name,
                            team = batter.team,
                            stat = batter.avg,
                            mlbId = batter.milb_id,
                        )
                    },
                )
            },
            batting["r"]?.let {
                // Counting stats such as r are turned into text with toString, while rate stats
                // such as avg, obp, slg and ops are passed without conversion.
                StatItem.Player(
                    stat = "R",
                    playerStats = it.map { batter ->
                        StatDetail.PlayerStat(
                            player = batter.name,
                            team = batter.team,
                            stat = batter.r.toString(),
                            mlbId = batter.milb_id,
                        )
                    },
                )
            },
            batting["hr"]?.let {
                StatItem.Player(
                    stat = "HR",
                    playerStats = it.map { batter ->
                        StatDetail.PlayerStat(
                            player = batter.name,
                            team = batter.team,
                            stat = batter.hr.toString(),
                            mlbId = batter.milb_id,
                        )
                    },
                )
            },
            batting["rbi"]?.let {
                StatItem.Player(
                    stat = "RBI",
                    playerStats = it.map { batter ->
                        StatDetail.PlayerStat(
                            player = batter.name,
                            team = batter.team,
                            stat = batter.rbi.toString(),
                            mlbId = batter.milb_id,
                        )
                    },
                )
            },
            batting["sb"]?.let {
                StatItem.Player(
                    stat = "SB",
                    playerStats = it.map { batter ->
                        StatDetail.PlayerStat(
                            player = batter.name,
                            team = batter.team,
                            stat = batter.sb.toString(),
                            mlbId = batter.milb_id,
                        )
                    },
                )
            },
            batting["ab"]?.let {
                StatItem.Player(
                    stat = "AB",
                    playerStats = it.map { batter ->
                        StatDetail.PlayerStat(
                            player = batter.name,
                            team = batter.team,
                            stat = batter.ab.toString(),
                            mlbId = batter.milb_id,
                        )
                    },
                )
            },
            batting["g"]?.let {
                StatItem.Player(
                    stat = "G",
                    playerStats = it.map { batter ->
                        StatDetail.PlayerStat(
                            player = batter.name,
                            team = batter.team,
                            stat = batter.g.toString(),
                            mlbId = batter.milb_id,
                        )
                    },
                )
            },
            batting["h"]?.let {
                StatItem.Player(
                    stat = "H",
                    playerStats = it.map { batter ->
                        StatDetail.PlayerStat(
                            player = batter.name,
                            team = batter.team,
                            stat = batter.h.toString(),
                            mlbId = batter.milb_id,
                        )
                    },
                )
            },
            batting["h2b"]?.let {
                // The key is lowercase h2b while the label shown is H2B; the label is fixed here
                // and is not taken from the map.
                StatItem.Player(
                    stat = "H2B",
                    playerStats = it.map { batter ->
                        StatDetail.PlayerStat(
                            player = batter.name,
                            team = batter.team,
                            stat = batter.h2b.toString(),
                            mlbId = batter.milb_id,
                        )
                    },
                )
            },
            batting["h3b"]?.let {
                StatItem.Player(
                    stat = "H3B",
                    playerStats = it.map { batter ->
                        StatDetail.PlayerStat(
                            player = batter.name,
                            team = batter.team,
                            stat = batter.h3b.toString(),
                            mlbId = batter.milb_id,
                        )
                    },
                )
            },
            batting["bb"]?.let {
                StatItem.Player(
                    stat = "BB",
                    playerStats = it.map { batter ->
                        StatDetail.PlayerStat(
                            player = batter.name,
                            team = batter.team,
                            stat = batter.bb.toString(),
                            mlbId = batter.milb_id,
                        )
                    },
                )
            },
            batting["so"]?.let {
                StatItem.Player(
                    stat = "SO",
                    playerStats = it.map { batter ->
                        StatDetail.PlayerStat(
                            player = batter.name,
                            team = batter.team,
                            stat = batter.so.toString(),
                            mlbId = batter.milb_id,
                        )
                    },
                )
            },
            batting["cs"]?.let {
                StatItem.Player(
                    stat = "CS",
                    playerStats = it.map { batter ->
                        StatDetail.PlayerStat(
                            player = batter.name,
                            team = batter.team,
                            stat = batter.cs.toString(),
                            mlbId = batter.milb_id,
                        )
                    },
                )
            },
            batting["obp"]?.let {
                // OBP, like SLG and OPS below, is taken from the player unchanged rather than
                // converted with toString.
                StatItem.Player(
                    stat = "OBP",
                    playerStats = it.map { batter ->
                        StatDetail.PlayerStat(
                            player = batter.name,
                            team = batter.team,
                            stat = batter.obp,
                            mlbId = batter.milb_id,
                        )
                    },
                )
            },
            batting["slg"]?.let {
                StatItem.Player(
                    stat = "SLG",
                    playerStats = it.map { batter ->
                        StatDetail.PlayerStat(
                            player = batter.name,
                            team = batter.team,
                            stat = batter.slg,
                            mlbId = batter.milb_id,
                        )
                    },
                )
            },
            batting["ops"]?.let {
                // After this last key, filterNotNull removes the nulls left by any keys missing
                // from the map.
                StatItem.Player(
                    stat = "OPS",
                    playerStats = it.map { batter ->
                        StatDetail.PlayerStat(
                            player = batter.name,
                            team = batter.team,
                            stat = batter.ops,
                            mlbId = batter.milb_id,
                        )
                    },
                )
            },
        ).filterNotNull()
    }

    /**
     * Pitching counterpart of the map-based batting method. It looks up era, w, so, sv, whip, l,
     * g, ip, h, r, er, hr and bb in that order, drops missing keys through filterNotNull, and
     * keeps each list's player order. A map holding only "whip" and "era" gives ERA, then WHIP.
     */
    fun getPlayerPitchingStatItems(pitching: Map<String, List<LMPPitchingStat>>): List<StatItem> =
        listOf(
            pitching["era"]?.let {
                // ERA is passed through without toString, as are WHIP and IP further down; every
                // other pitching field here is converted to text.
                StatItem.Player(
                    stat = "ERA",
                    playerStats = it.map { pitcher ->
                        StatDetail.PlayerStat(
                            player = pitcher.name,
                            team = pitcher.team,
                            stat = pitcher.era,
                            mlbId = pitcher.milb_id,
                        )
                    },
                )
            },
            pitching["w"]?.let {
                StatItem.Player(
                    stat = "W",
                    playerStats = it.map { pitcher ->
                        StatDetail.PlayerStat(
                            player = pitcher.name,
                            team = pitcher.team,
                            stat = pitcher.w.toString(),
                            mlbId = pitcher.milb_id,
                        )
                    },
                )
            },
            pitching["so"]?.let {
                StatItem.Player(
                    stat = "SO",
                    playerStats = it.map { pitcher ->
                        StatDetail.PlayerStat(
                            player = pitcher.name,
                            team = pitcher.team,
                            stat = pitcher.so.toString(),
                            mlbId = pitcher.milb_id,
                        )
                    },
                )
            },
            pitching["sv"]?.let {
                StatItem.Player(
                    stat = "SV",
                    playerStats = it.map { pitcher ->
                        StatDetail.PlayerStat(
                            player = pitcher.name,
                            team = pitcher.team,
                            stat = pitcher.sv.toString(),
                            mlbId = pitcher.milb_id,
                        )
                    },
                )
            },
            pitching["whip"]?.let {
                StatItem.Player(
                    stat = "WHIP",
                    playerStats = it.map { pitcher ->
                        StatDetail.PlayerStat(
                            player = pitcher.name,
                            team = pitcher.team,
                            stat = pitcher.whip,
                            mlbId = pitcher.milb_id,
                        )
                    },
                )
            },
            pitching["l"]?.let {
                StatItem.Player(
                    stat = "L",
                    playerStats = it.map { pitcher ->
                        StatDetail.PlayerStat(
                            player = pitcher.name,
                            team = pitcher.team,
                            stat = pitcher.l.toString(),
                            mlbId = pitcher.milb_id,
                        )
                    },
                )
            },
            pitching["g"]?.let {
                StatItem.Player(
                    stat = "G",
                    playerStats = it.map { pitcher ->
                        StatDetail.PlayerStat(
                            player = pitcher.name,
                            team = pitcher.team,
                            stat = pitcher.g.toString(),
                            mlbId = pitcher.milb_id,
                        )
                    },
                )
            },
            pitching["ip"]?.let {
                // IP is used exactly as stored on the pitcher, so any formatting of innings comes
                // from the data itself.
                StatItem.Player(
                    stat = "IP",
                    playerStats = it.map { pitcher ->
                        StatDetail.PlayerStat(
                            player = pitcher.name,
                            team = pitcher.team,
                            stat = pitcher.ip,
                            mlbId = pitcher.milb_id,
                        )
                    },
                )
            },
            pitching["h"]?.let {
                StatItem.Player(
                    stat = "H",
                    playerStats = it.map { pitcher ->
                        StatDetail.PlayerStat(
                            player = pitcher.name,
                            team = pitcher.team,
                            stat = pitcher.h.toString(),
                            mlbId = pitcher.milb_id,
                        )
                    },
                )
            },
            pitching["r"]?.let {
                StatItem.Player(
                    stat = "R",
                    playerStats = it.map { pitcher ->
                        StatDetail.PlayerStat(
                            player = pitcher.name,
                            team = pitcher.team,
                            stat = pitcher.r.toString(),
                            mlbId = pitcher.milb_id,
                        )
                    },
                )
            },
            pitching["er"]?.let {
                StatItem.Player(
                    stat = "ER",
                    playerStats = it.map { pitcher ->
                        StatDetail.PlayerStat(
                            player = pitcher.name,
                            team = pitcher.team,
                            stat = pitcher.er.toString(),
                            mlbId = pitcher.milb_id,
                        )
                    },
                )
            },
            pitching["hr"]?.let {
                StatItem.Player(
                    stat = "HR",
                    playerStats = it.map { pitcher ->
                        StatDetail.PlayerStat(
                            player = pitcher.name,
                            team = pitcher.team,
                            stat = pitcher.hr.toString(),
                            mlbId = pitcher.milb_id,
                        )
                    },
                )
            },
            pitching["bb"]?.let {
                StatItem.Player(
                    stat = "BB",
                    playerStats = it.map { pitcher ->
                        StatDetail.PlayerStat(
                            player = pitcher.name,
                            team = pitcher.team,
                            stat = pitcher.bb.toString(),
                            mlbId = pitcher.milb_id,
                        )
                    },
                )
            },
        ).filterNotNull()

    /**
     * Unlike the player methods, this always returns five items, AVG, R, HR, RBI and SB, even when
     * batting is empty; each item then has an empty teamStats list. The whole list is mapped once
     * per category, and each copy is ordered by its own comparator, so the order of teams can
     * differ from item to item and from the input.
     */
    fun getTeamBattingStatItems(batting: List<MLBTeamBattingStat>): List<StatItem> =
        listOf(
            StatItem.Team(
                stat = "AVG",
                teamStats =
                    batting
                        .map { avg ->
                            StatDetail.TeamStat(
                                team = avg.team,
                                teamId = avg.teamId,
                                stat = avg.avg,
                            )
                        }.sortedWith(TeamBattingAverageComparator()),
            ),
            StatItem.Team(
                stat = "R",
                teamStats =
                    batting
                        .map { r ->
                            StatDetail.TeamStat(
                                team = r.team,
                                teamId = r.teamId,
                                stat = r.r,
                            )
                        }.sortedWith(TeamRunsComparator()),
            ),
            StatItem.Team(
                stat = "HR",
                teamStats =
                    batting
                        .map { hr ->
                            StatDetail.TeamStat(
                                team = hr.team,
                                teamId = hr.teamId,
                                stat = hr.hr,
                            )
                        }.sortedWith(TeamHomeRunsComparator()),
            ),
            StatItem.Team(
                stat = "RBI",
                teamStats =
                    batting
                        .map { rbi ->
                            StatDetail.TeamStat(
                                team = rbi.team,
                                teamId = rbi.teamId,
                                stat = rbi.rbi,
                            )
                        }.sortedWith(TeamRunsBattedInComparator()),
            ),
            StatItem.Team(
                stat = "SB",
                teamStats =
                    batting
                        .map { sb ->
                            StatDetail.TeamStat(
                                team = sb.team,
                                teamId = sb.teamId,
                                stat = sb.sb,
                            )
                        }.sortedWith(TeamStolenBasesComparator()),
            ),
        )

    /**
     * Same shape as the team batting method, for pitching: five items, W, ERA, SO, SV and WHIP,
     * each a full pass over pitching sorted by that category's comparator. sortedWith returns a
     * new list and is stable, so teams the comparator ranks as equal keep their input order.
     */
    fun getTeamPitchingStatItems(pitching: List<MLBTeamPitchingStat>): List<StatItem> =
        listOf(
            StatItem.Team(
                stat = "W",
                teamStats =
                    pitching
                        .map { w ->
                            StatDetail.TeamStat(
                                team = w.team,
                                teamId = w.teamId,
                                stat = w.w,
                            )
                        }.sortedWith(TeamWinsComparator()),
            ),
            StatItem.Team(
                stat = "ERA",
                teamStats =
                    pitching
                        .map { era ->
                            StatDetail.TeamStat(
                                team = era.team,
                                teamId = era.teamId,
                                stat = era.era,
                            )
                        }.sortedWith(TeamEraComparator()),
            ),
            StatItem.Team(
                stat = "SO",
                teamStats =
                    pitching
                        .map { so ->
                            StatDetail.TeamStat(
                                team = so.team,
                                teamId = so.teamId,
                                stat = so.so,
                            )
                        }.sortedWith(TeamStrikeoutsComparator()),
            ),
            StatItem.Team(
                stat = "SV",
                teamStats =
                    pitching
                        .map { sv ->
                            StatDetail.TeamStat(
                                team = sv.team,
                                teamId = sv.teamId,
                                stat = sv.sv,
                            )
                        }.sortedWith(TeamSavesComparator()),
            ),
            StatItem.Team(
                stat = "WHIP",
                teamStats =
                    pitching
                        .map { whip ->
                            StatDetail.TeamStat(
                                team = whip.team,
                                teamId = whip.teamId,
                                stat = whip.whip,
                            )
                        }.sortedWith(TeamWhipComparator()),
            ),
        )

    /**
     * Overload that builds the detail rows for one pitcher rather than leaderboards. The pitcher
     * is found by comparing milb_id with mlbID, and only the first match is used, so any later
     * entries with the same id are ignored. When pitching is empty or no id matches, the result is
     * an empty list.
     */
    fun getPlayerPitchingStatItems(
        mlbID: String,
        pitching: List<LMPPitchingStat>,
    ): List<PlayerStatItem> {
        // The return inside let leaves the whole function, so the return below is reached only
        // when firstOrNull found nothing.
        pitching.firstOrNull { it.milb_id == mlbID }?.let {
            // Produces 19 rows in this fixed order; era, ip and whip are used unchanged, and the
            // rest go through toString.
            return listOf(
                PlayerStatItem(stat = "ERA", value = it.era),
                PlayerStatItem(stat = "G", value = it.g.toString()),
                PlayerStatItem(stat = "W", value = it.w.toString()),
                PlayerStatItem(stat = "L", value = it.l.toString()),
                PlayerStatItem(stat = "IP", value = it.ip),
                PlayerStatItem(stat = "WHIP", value = it.whip),
                PlayerStatItem(stat = "SO", value = it.so.toString()),
                PlayerStatItem(stat = "BB", value = it.bb.toString()),
                PlayerStatItem(stat = "R", value = it.r.toString()),
                PlayerStatItem(stat = "H", value = it.h.toString()),
                PlayerStatItem(stat = "HR", value = it.hr.toString()),
                PlayerStatItem(stat = "BB", value = it.bb.toString()),
                PlayerStatItem(stat = "CG", value = it.cg.toString()),
                PlayerStatItem(stat = "SHO", value = it.sho.toString()),
                PlayerStatItem(stat = "SV", value = it.sv.toString()),
                PlayerStatItem(stat = "ER", value = it.er.toString()),
                PlayerStatItem(stat = "HBP", value = it.hbp.toString()),
                PlayerStatItem(stat = "HLD", value = it.hld.toString()),
                PlayerStatItem(stat = "GF", value = it.gf.toString()),
            )
        }
        // Reached both for an empty list and for an id with no match, so a caller cannot tell
        // these two cases apart from the result.
        return listOf()
    }

    /**
     * Batting detail rows for one player, looked up the same way as in the pitching overload: the
     * first entry whose milb_id equals mlbID, or an empty list otherwise. For instance, with
     * entries whose ids are "1" and "2" and mlbID "2", the rows are built from the second entry.
     */
    fun getPlayerBattingStatItems(
        mlbID: String,
        batting: List<LMPBattingStat>,
    ): List<PlayerStatItem> {
        // Because the let block returns from the function, its value never reaches the elvis
        // operator; run executes only when firstOrNull gives null.
        batting.firstOrNull { it.milb_id == mlbID }?.let {
            // Produces 19 rows in fixed order, two of which have an empty stat and an empty value;
            // avg, obp, slg and ops are used unchanged, and the rest go through toString.
            return listOf(
                PlayerStatItem(stat = "AVG", value = it.avg),
                PlayerStatItem(stat = "G", value = it.g.toString()),
                PlayerStatItem(stat = "AB", value = it.ab.toString()),
                PlayerStatItem(stat = "R", value = it.r.toString()),
                PlayerStatItem(stat = "H", value = it.h.toString()),
                PlayerStatItem(stat = "H2B", value = it.h2b.toString()),
                PlayerStatItem(stat = "H3B", value = it.h3b.toString()),
                PlayerStatItem(stat = "HR", value = it.hr.toString()),
                PlayerStatItem(stat = "RBI", value = it.rbi.toString()),
                PlayerStatItem(stat = "TB", value = it.tb.toString()),
                PlayerStatItem(stat = "BB", value = it.bb.toString()),
                PlayerStatItem(stat = "SO", value = it.so.toString()),
                PlayerStatItem(stat = "SB", value = it.sb.toString()),
                PlayerStatItem(stat = "", value = ""),
                PlayerStatItem(stat = "CS", value = it.cs.toString()),
                PlayerStatItem(stat = "OBP", value = it.obp),
                PlayerStatItem(stat = "SLG", value = it.slg),
                PlayerStatItem(stat = "OPS", value = it.ops),
                PlayerStatItem(stat = "", value = ""),
            )
        } ?: run {
            // Empty result for an empty batting list or an id with no match.
            return listOf()
        }
    }
}
