/*
 * Loads baseball standings off the main thread and publishes them through LiveData for the UI.
 * Each public loader launches in viewModelScope, fetches under withContext(Dispatchers.IO), then
 * back on the main dispatcher writes the flat row list to items and stores it under the league's
 * short name in the per-league map. Stats API records become a flat list of Type, Header and team
 * rows whose layout depends on the league short name. The LMP and multi-league paths pass this
 * view model itself to separate loader objects.
 */
package com.sollezo.baseball.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.sollezo.baseball.datasource.BMBaseballDataSource
import com.sollezo.baseball.lmp.datasources.LMPDataSourceV3
import com.sollezo.baseball.mlb.repositories.StatsApiRepository
import com.sollezo.baseball.models.BMBaseballStandingItem
import com.sollezo.baseball.repositories.BMBaseballLeague
import com.sollezo.baseball.repositories.LeagueItem

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StandingsViewModel(
    internal val lmpDataSourceV3: LMPDataSourceV3,
    internal val baseballDataSource: BMBaseballDataSource,
    private val statsApiRepository: StatsApiRepository
) : ViewModel() {

    /**
     * Holds the rows from whichever single-league load finished last; getLMPStandings and
     * getStandings both overwrite it.
     */
    private val _items = MutableLiveData<List<BMBaseballStandingItem>>()
    val items: LiveData<List<BMBaseballStandingItem>> get() = _items

    /**
     * Backing store keyed by LeagueItem.shortName; a later load for the same league replaces the
     * earlier list.
     */
    internal val _standingsByLeague = HashMap<String, List<BMBaseballStandingItem>>()
    internal val _mutableStandingsByLeague = MutableLiveData<Map<String, List<BMBaseballStandingItem>>>()
    val standingsByLeague: LiveData<Map<String, List<BMBaseballStandingItem>>> get() = _mutableStandingsByLeague

    /**
     * Two keys, "gua" and "gsv", share one value, so the map cannot be reversed one-to-one.
     */
    internal val lmbToMlbIdsMap = mapOf(
        "cul" to "678",
        "her" to "677",
        "moc" to "675",
        "obr" to "680",
        "mxc" to "673",
        "nav" to "676",
        "jal" to "674",
        "maz" to "679",
        "mty" to "5483",
        "gua" to "5482",
        "gsv" to "5482"
    )

    /**
     * Any exception from the fetch is printed and swallowed, so items and standingsByLeague keep
     * their previous values.
     */
    fun getLMPStandings() {
        viewModelScope.launch {
            try {
                val standings = getLMPApiStandings()
                _items.value = standings
                updateStandingsByLeague(BMBaseballLeague.LMP_LEAGUE.leagueItem, standings)
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
    }

    fun getStandings(league: LeagueItem, seasonId: String) {
        viewModelScope.launch {
            try {
                val standings = getStatsApiStandings(league, seasonId)
                _items.value = standings
                updateStandingsByLeague(league, standings)
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
    }

    /**
     * Unlike the other loaders there is no try/catch here; failures inside the block reach the
     * CoroutineExceptionHandler, which only prints them.
     */
    fun getStandingsByLeague(leagues: List<LeagueItem>, seasonId: String) {
        viewModelScope.launch(CoroutineExceptionHandler { _, error -> error.printStackTrace() }, block = StandingsByLeagueLoader(this, leagues, seasonId))
    }

    /**
     * The loader object is run as the withContext block with Dispatchers.IO, so its work happens
     * off the main thread.
     */
    internal suspend fun getLMPApiStandings(): List<BMBaseballStandingItem> =
        withContext(Dispatchers.IO, LMPStandingsLoader(this))

    internal suspend fun getStatsApiStandings(
        league: LeagueItem,
        season: String
    ) = withContext(Dispatchers.IO) {
        // League ids are sent as one comma-separated string, e.g. ["a", "b"] becomes "a,b".
        val response = statsApiRepository.getStandings(league.mlbLeagueIds.joinToString(","), season)
        val standings = mutableListOf<BMBaseballStandingItem>()
        // Used as the mapping function that turns each team record into a standing row.
        val converter = TeamRecordConverter
        when (league.shortName) {
            "MLB" -> {
                // find returns the first record for a division id, or null if the response lacks
                // it.
                val americanLeagueWest = response.records.find { it.division.id == "200" }
                val americanLeagueEast = response.records.find { it.division.id == "201" }
                val americanLeagueCentral = response.records.find { it.division.id == "202" }
                val nationalLeagueWest = response.records.find { it.division.id == "203" }
                val nationalLeagueEast = response.records.find { it.division.id == "204" }
                val nationalLeagueCentral = response.records.find { it.division.id == "205" }
                // A missing division is skipped entirely, header included; present ones always
                // appear in the fixed order AL West, East, Central, then NL West, East, Central.
                americanLeagueWest?.let { record ->
                    standings.add(BMBaseballStandingItem.Header("Liga Americana Oeste"))
                    standings.addAll(record.teamRecords.map(converter))
                }
                americanLeagueEast?.let { record ->
                    standings.add(BMBaseballStandingItem.Header("Liga Americana Este"))
                    standings.addAll(record.teamRecords.map(converter))
                }
                americanLeagueCentral?.let { record ->
                    standings.add(BMBaseballStandingItem.Header("Liga Americana Centro"))
                    standings.addAll(record.teamRecords.map(converter))
                }
                nationalLeagueWest?.let { record ->
                    standings.add(BMBaseballStandingItem.Header("Liga Nacional Oeste"))
                    standings.addAll(record.teamRecords.map(converter))
                }
                nationalLeagueEast?.let { record ->
                    standings.add(BMBaseballStandingItem.Header("Liga Nacional Este"))
                    standings.addAll(record.teamRecords.map(converter))
                }
                nationalLeagueCentral?.let { record ->
                    standings.add(BMBaseballStandingItem.Header("Liga Nacional Centro"))
                    standings.addAll(record.teamRecords.map(converter))
                }
            }
            "LMB" -> {
                val halfNames = mapOf(
                    "firstHalf" to "Primera Vuelta",
                    "secondHalf" to "Segunda Vuelta",
                    "regularSeason" to "General"
                )
                val divisionNames = mapOf(
                    "222" to "Zona Norte",
                    "223" to "Zona Sur"
                )
                // Six lookups in a fixed order: both zones of the first half, then the second
                // half, then the regular season; filterNotNull drops absent combinations without
                // leaving gaps.
                val sortedStandings = listOf(
                    response.records.find { it.standingsType == "firstHalf" && it.division.id == "222" },
                    response.records.find { it.standingsType == "firstHalf" && it.division.id == "223" },
                    response.records.find { it.standingsType == "secondHalf" && it.division.id == "222" },
                    response.records.find { it.standingsType == "secondHalf" && it.division.id == "223" },
                    response.records.find { it.standingsType == "regularSeason" && it.division.id == "222" },
                    response.records.find { it.standingsType == "regularSeason" && it.division.id == "223" }
                ).filterNotNull()
                // Example: first half has both zones and second half only "222" gives Type
                // "Primera Vuelta", Header "Zona Norte", teams, Header "Zona Sur", teams, Type
                // "Segunda Vuelta", Header "Zona Norte", teams.
                sortedStandings.forEachIndexed { index, records ->
                    // A type row is added only when the standings type changes
                    if (index == 0 || sortedStandings[index - 1].standingsType != records.standingsType) {
                        standings.add(
                            BMBaseballStandingItem.Type(
                                halfNames[records.standingsType] ?: records.standingsType
                            )
                        )
                    }
                    standings.add(
                        BMBaseballStandingItem.Header(
                            divisionNames[records.division.id] ?: records.division.id
                        )
                    )
                    standings.addAll(records.teamRecords.map(converter))
                }
            }
            "CS" -> {
                standings.add(BMBaseballStandingItem.Header("General"))
                // Only the first record is used; an empty records list throws here, which
                // getStandings catches and prints.
                standings.addAll(response.records[0].teamRecords.map(converter))
            }
        }
        // Any other short name matches no branch and yields an empty list, which is still
        // published.
        standings
    }

    private fun updateStandingsByLeague(league: LeagueItem, standings: List<BMBaseballStandingItem>) {
        _standingsByLeague[league.shortName] = standings
        // setValue is called from viewModelScope, whose dispatcher is the main thread, after
        // withContext has returned; observers receive the same HashMap instance on every update.
        _mutableStandingsByLeague.value = _standingsByLeague
    }

}
