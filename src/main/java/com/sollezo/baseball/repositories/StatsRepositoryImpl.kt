/*
 * Gathers baseball stats from two data sources, then publishes them through LiveData and also
 * returns them to the caller. getStats loads individual batting and pitching stats through loader
 * objects that serve as withContext blocks. It then extracts the team batting and pitching tables
 * from script-like text returned by the team data source and maps fixed column positions into
 * model objects. getTeamStats fetches both team tables directly from the v3 source. Both methods
 * run on Dispatchers.IO and publish with postValue, and each successful call replaces the value
 * published before it.
 */
package com.sollezo.baseball.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sollezo.baseball.lmp.datasources.LMPDataSourceV3
import com.sollezo.baseball.lmp.models.LMPBattingStat
import com.sollezo.baseball.lmp.models.LMPPitchingStat
import com.sollezo.baseball.mlb.datasources.MILBTeamStatsDataSource
import com.sollezo.baseball.mlb.models.MLBTeamBattingStat
import com.sollezo.baseball.mlb.models.MLBTeamPitchingStat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.util.regex.Pattern

/**
 * Implements the BMBaseballStatsRepository.
 * See [BMBaseballStatsRepository].
 */
class StatsRepositoryImpl(
    private val teamStatsDataSource: MILBTeamStatsDataSource,
    internal val lmpDataSourceV3: LMPDataSourceV3) : BMBaseballStatsRepository {

    /**
     * Written only with postValue, because the writes happen on an IO thread and setValue is
     * limited to the main thread.
     */
    private val _stats: MutableLiveData<Stats> = MutableLiveData()
    override val stats: LiveData<Stats>
        get() = _stats

    private val _teamStats: MutableLiveData<TeamStats> = MutableLiveData()
    override val teamStats: LiveData<TeamStats>
        get() = _teamStats

    /**
     * Steps run one after another in this order: individual batting, individual pitching, team
     * batting, team pitching. Any exception ends the call before anything is posted.
     */
    override suspend fun getStats(): Stats {
        return withContext(Dispatchers.IO) {
            val lmpBattingStats = getIndividualBattingStats()
            val lmpPitchingStats = getIndividualPitchingStats()

            // The non-greedy group captures the text between an '=' and the next ';'. For example,
            // "a=1;b=[[...]];" yields "1" and then "[[...]]".
            val pattern = Pattern.compile("=(.+?);")
            // Tabs and newlines are removed so that '.', which does not match line terminators by
            // default, can capture an array spread over several lines.
            val rawBattingTeamStats = teamStatsDataSource.getTeamBattingStats().replace("\n","").replace("\t","")
            val matcherTeamBatting = pattern.matcher(rawBattingTeamStats)
            val foundBattingTeamStats = arrayListOf<String>()
            while (matcherTeamBatting.find()) {
                foundBattingTeamStats.add(matcherTeamBatting.group(1))
            }
            // Index 1 takes the second assignment found, and at least two matches are needed or
            // this throws. Removing "i++," leaves text that JSONArray can parse.
            val battingTeamStatsJSONArray = JSONArray(foundBattingTeamStats[1].replace("i++,", ""))

            val milbTeamBattingStats = mutableListOf<MLBTeamBattingStat>()
            // The range stops one short of length(), so the final element is never read. An array
            // of 9 rows gives 8 stats.
            for (i in 0 until battingTeamStatsJSONArray.length() - 1) {
                val teamBattingJSONArray = battingTeamStatsJSONArray.getJSONArray(i)
                // Fields are read by position, and getString throws JSONException if a row has
                // fewer than 26 entries.
                val mlbTeamBattingStat =
                    MLBTeamBattingStat(
                        teamBattingJSONArray.getString(4),
                        teamBattingJSONArray.getString(2),
                        teamBattingJSONArray.getString(12),
                        teamBattingJSONArray.getString(13),
                        teamBattingJSONArray.getString(14),
                        teamBattingJSONArray.getString(15),
                        teamBattingJSONArray.getString(16),
                        teamBattingJSONArray.getString(17),
                        teamBattingJSONArray.getString(18),
                        teamBattingJSONArray.getString(20),
                        teamBattingJSONArray.getString(21),
                        teamBattingJSONArray.getString(22),
                        teamBattingJSONArray.getString(23),
                        teamBattingJSONArray.getString(24),
                        teamBattingJSONArray.getString(25),
                        teamBattingJSONArray.getString(10),
                        teamBattingJSONArray.getString(9),
                        teamBattingJSONArray.getString(8),
                        teamBattingJSONArray.getString(11)
                    )
                milbTeamBattingStats.add(mlbTeamBattingStat)
            }

            // Pitching text goes through the same cleanup and uses the same pattern as batting.
            val rawPitchingTeamStats = teamStatsDataSource.getTeamPitchingStats().replace("\n","").replace("\t","")
            val matcherTeamPitching = pattern.matcher(rawPitchingTeamStats)
            val foundPitchingTeamStats = arrayListOf<String>()
            while (matcherTeamPitching.find()) {
                foundPitchingTeamStats.add(matcherTeamPitching.group(1))
            }
            // As with batting, the second match is used, and "i++," is stripped before parsing.
            val pitchingTeamStatsJSONArray = JSONArray(foundPitchingTeamStats[1].replace("i++,", ""))

            val milbTeamPitchingStats = mutableListOf<MLBTeamPitchingStat>()
            for (i in 0 until pitchingTeamStatsJSONArray.length() - 1) {
                val teamPitchingJSONArray = pitchingTeamStatsJSONArray.getJSONArray(i)
                // Positions go up to 46, so every row must have at least 47 entries.
                val mlbTeamPitchingStat =
                    MLBTeamPitchingStat(
                        teamPitchingJSONArray.getString(4),
                        teamPitchingJSONArray.getString(2),
                        teamPitchingJSONArray.getString(8),
                        teamPitchingJSONArray.getString(9),
                        teamPitchingJSONArray.getString(10),
                        teamPitchingJSONArray.getString(13),
                        teamPitchingJSONArray.getString(15),
                        teamPitchingJSONArray.getString(16),
                        teamPitchingJSONArray.getString(17),
                        teamPitchingJSONArray.getString(19),
                        teamPitchingJSONArray.getString(20),
                        teamPitchingJSONArray.getString(21),
                        teamPitchingJSONArray.getString(22),
                        teamPitchingJSONArray.getString(25),
                        teamPitchingJSONArray.getString(43),
                        teamPitchingJSONArray.getString(27),
                        teamPitchingJSONArray.getString(29),
                        teamPitchingJSONArray.getString(12),
                        teamPitchingJSONArray.getString(18),
                        teamPitchingJSONArray.getString(46)
                    )
                milbTeamPitchingStats.add(mlbTeamPitchingStat)
            }

            val stats =
                Stats(
                    playerBatting = lmpBattingStats,
                    playerPitching = lmpPitchingStats,
                    teamBatting = milbTeamBattingStats,
                    teamPitching = milbTeamPitchingStats)
            // Observers are notified before the same object is returned to the caller.
            _stats.postValue(stats)

            stats
        }
    }

    override suspend fun getTeamStats(): TeamStats {
        return withContext(Dispatchers.IO) {

            // Both requests use the same category code and run sequentially.
            val battingStatsResponse = lmpDataSourceV3.getTeamBattingStats(categoryCode = "jal")
            val pitchingStatsResponse = lmpDataSourceV3.getTeamPitchingStats(categoryCode = "jal")

            val teamStats = TeamStats(
                teamBatting = battingStatsResponse.response,
                teamPitching = pitchingStatsResponse.response)

            // Replaces the team stats that were published before.
            _teamStats.postValue(teamStats)

            teamStats
        }
    }

    private suspend fun getIndividualBattingStats(): Map<String, List<LMPBattingStat>> {
        // The loader receives this repository. BattingStatCategoryLoader reaches lmpDataSourceV3
        // through it, which is why that property is internal.
        return withContext(Dispatchers.IO, IndividualBattingStatsLoader(this))
    }

    private suspend fun getIndividualPitchingStats(): Map<String, List<LMPPitchingStat>> {
        // Works the same way as the batting method and returns one list per key.
        return withContext(Dispatchers.IO, IndividualPitchingStatsLoader(this))
    }
}
