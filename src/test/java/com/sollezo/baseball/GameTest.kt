/*
 * Drives GameActivity for game 700003, which is live, and game 700001, which is final.
 * startBaseball runs before each test and stopKoin after it. open builds the activity from an
 * Intent carrying GAME_PK and SHOW_PLAY_EVENTS, stores its ActivityController in controller, and
 * waits until vpGameContent is visible. The tests then check the field, linescore, box score and
 * play-by-play views, the refresh timing of GameDayViewModel.liveFeed on the main looper, and
 * calls to StatsApiRepository and StatsApiDataSource made directly through Koin.
 */
package com.sollezo.baseball

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.TestApp
import com.sollezo.baseball.mlb.datasources.StatsApiDataSource
import com.sollezo.baseball.mlb.repositories.StatsApiRepository
import com.sollezo.baseball.ui.game.GameActivity
import com.sollezo.baseball.ui.game.PlayAdapter
import com.sollezo.baseball.ui.game.PlayAdapterItem
import com.sollezo.baseball.ui.linescore.LinescoreFragment
import com.sollezo.baseball.ui.linescore.LinescoreTeams
import com.sollezo.baseball.viewmodels.GameDayViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GameTest {

    @Before
    fun start() = startBaseball()

    @After
    fun stop() = stopKoin()

    /**
     * Every open call sets controller again, so the lifecycle test must call open before driving
     * it. Reading it before any open throws, because it is lateinit.
     */
    private lateinit var controller: ActivityController<GameActivity>

    /**
     * The game id travels as a String extra under GAME_PK. setup() takes the activity through
     * create, start and resume before the wait below.
     */
    private fun open(gamePk: String): GameActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), GameActivity::class.java)
            .putExtra("GAME_PK", gamePk).putExtra("SHOW_PLAY_EVENTS", true)
        controller = Robolectric.buildActivity(GameActivity::class.java, intent).setup()
        val activity = controller.get()
        // All tests read the game's views only after vpGameContent has turned VISIBLE.
        TestApp.idleUntil { activity.findViewById<View>(R.id.vpGameContent).visibility == View.VISIBLE }
        return activity
    }

    /** The first batter in the box score, under its header. */
    private fun GameActivity.firstPlayer(): String = findViewById<RecyclerView>(R.id.rvTeamBoxscore).row(1).text(R.id.tvPlayer)

    @Test
    fun numbersShowTheLiveSituationLinescoreAndEachTeamsBoxscore() {
        val game = open("700003")
        // tvAwayRuns is looked up as nullable because the linescore may not be inflated yet;
        // waiting for it keeps the lookups below from returning null.
        TestApp.idleUntil { game.findViewById<View?>(R.id.tvAwayRuns) != null }
        val view = game.findViewById<View>(android.R.id.content)
        assertEquals("Rodríguez, F", view.text(R.id.tvBatter))
        assertEquals("Jiménez", view.text(R.id.tvPitcherName))
        assertEquals("Urías, A", view.text(R.id.tvFirstBasePlayerName))
        assertEquals("Quintero, R", view.text(R.id.tvThirdBasePlayerName))
        // With runners on first and third only, the second-base name view is GONE rather than
        // showing empty text.
        assertEquals(View.GONE, view.findViewById<View>(R.id.tvSecondBasePlayerName).visibility)
        assertEquals("Ramírez", view.text(R.id.tvCatcher))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tvLeftField).visibility)
        assertEquals("3", view.text(R.id.tvAwayRuns))
        assertEquals("1", view.text(R.id.tvHomeRuns))
        // the home team's box first; the toggle shows the visitors'
        TestApp.idleUntil { game.firstPlayer() == "Ramírez" }
        view.findViewById<View>(R.id.btnAwayTeam).performClick()
        TestApp.idleUntil { game.firstPlayer() == "Rodríguez" }
    }

    @Test
    fun playsRunNewestInningFirstAndOpenTheirPitches() {
        val game = open("700003")
        val list = { game.findViewById<RecyclerView?>(R.id.rvPlayByPlay) }
        // The test waits for the adapter to hold items, then keeps a reference to that same items
        // list, so it can see growth after clicks.
        TestApp.idleUntil { (list()?.adapter as PlayAdapter?)?.items?.isNotEmpty() == true }
        val items = (list()!!.adapter as PlayAdapter).items
        // Row 0 is the newest half-inning's header and row 1 its pitcher line, so the play rows
        // start at row 2.
        assertEquals("5 Alta", list()!!.row(0).text(R.id.tvInning))
        assertEquals("Pitcher Ramón Jiménez", list()!!.row(1).text(R.id.tvPitcher))
        // the at-bat going on, then the strikeout before it
        assertEquals("Ricardo Arce se poncha.", list()!!.row(3).text(R.id.tvPlayDescription))
        // Clicking the strikeout expands it in place: items grows by 4, and items[4], right after
        // the play at index 3, must be a PlayEvent.
        val before = items.size
        list()!!.row(3).performClick()
        assertEquals(before + 4, items.size)
        assertTrue(items[4] is PlayAdapterItem.PlayEvent)
        // the 4th inning's home half comes before its top half
        val fourth = items.filterIsInstance<PlayAdapterItem.InningHeader>().filter { it.inning == 4 }
        assertEquals(listOf(false, true), fourth.map { it.isTop })
    }

    @Test
    fun aLiveGameRefreshesEveryTwentySecondsAndAFinalOneDoesNot() {
        // Each pair is a game id and whether that game must refresh. Each pass opens a new
        // activity, and controller then points to the latest one.
        for ((pk, refreshes) in listOf("700003" to true, "700001" to false)) {
            val game = open(pk)
            var feeds = 0
            // observeForever delivers the current value at once, so feeds is already 1 from the
            // first load.
            game.getViewModel<GameDayViewModel>().liveFeed.observeForever { feeds++ }
            assertEquals(1, feeds)
            // Advancing the main looper clock by 20 seconds must trigger one refresh of the live
            // game, taking feeds to 2.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
            if (refreshes) TestApp.idleUntil { feeds == 2 } else {
                // For the final game there is no event to wait for. The looper is idled 50 times
                // with 10 ms sleeps, about half a second in total, so any late load would land
                // before feeds is checked at 1.
                repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
                assertEquals(1, feeds)
            }
        }
    }

    @Test
    fun aGamesPlayByPlayIsItsLiveFeedsPlays() {
        // No activity is involved here; runBlocking runs the suspend calls on the test thread.
        val koin = GlobalContext.get().koin
        val feed = runBlocking { koin.get<StatsApiRepository>().getGameLiveFeed("700003") }
        // Equality means getGamePlayByPlay returns the same plays that the live feed carries for
        // the same game.
        assertEquals(feed.liveData.plays, runBlocking { koin.get<StatsApiDataSource>().getGamePlayByPlay("700003") })
    }

    @Test
    fun aPlayWithItsPitchesSerializes() {
        val feed = runBlocking { GlobalContext.get().koin.get<StatsApiRepository>().getGameLiveFeed("700003") }
        // writeObject throws NotSerializableException if the play, or anything it reaches such as
        // its pitches, is not Serializable. The test passes simply by not throwing.
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(feed.liveData.plays.allPlays.first())
    }

    @Test
    fun aLiveGameRefreshesAgainWhenItsScreenComesBack() {
        val game = open("700003")
        var feeds = 0
        game.getViewModel<GameDayViewModel>().liveFeed.observeForever { feeds++ }
        // Going through pause, stop, restart and resume must cause exactly one more load, taking
        // feeds from 1 to 2.
        controller.pause().stop().restart().resume()
        TestApp.idleUntil { feeds == 2 }
    }

    @Test
    fun theBullpenShowsSeasonFiguresUnderItsHeaderAndATeamIsDrawnOnceAfterRefreshes() {
        val game = open("700003")
        TestApp.idleUntil { game.firstPlayer() == "Ramírez" }
        val list = game.findViewById<RecyclerView>(R.id.rvTeamBoxscore)
        // The bullpen header is found by its text, because its index depends on how many rows come
        // before it.
        val header = (0 until list.adapter!!.itemCount).first { list.row(it).texts().contains("BULLPEN") }
        val columns = listOf(R.id.tvColumn1, R.id.tvColumn2, R.id.tvColumn3)
        // In list.row(header)::text, row(header) is evaluated once and the bound reference reads
        // each header id from that row.
        assertEquals(listOf("T", "ERA", "IP"), listOf(R.id.tvColumnHeader1, R.id.tvColumnHeader2, R.id.tvColumnHeader3).map(list.row(header)::text))
        val viewModel = game.getViewModel<GameDayViewModel>()
        val feed = viewModel.liveFeed.value!!
        // Expected figures come from the feed itself. The first bullpen id is looked up in players
        // under "ID" plus the id, and its season ERA and innings pitched are read; the first
        // column shows "-".
        val relief = feed.liveData.boxscore.teams.home.let { it.players["ID${it.bullpen[0]}"]!!.seasonStats.pitching }
        assertEquals(listOf("-", relief.era, relief.inningsPitched), columns.map(list.row(header + 1)::text))
        // after two refreshes of the feed, the toggle draws the visitors' box once
        repeat(2) { viewModel.setLiveFeed(feed) }
        var drawn = 0
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { drawn++ }
        })
        game.findViewById<View>(R.id.btnAwayTeam).performClick()
        assertEquals(1, drawn)
    }

    @Test
    fun aLinescoreWithoutItsInningsShowsTheTeamsAndNoRuns() {
        // The teams come from the final game's feed, and the fragment gets null as its second
        // argument, so it has teams but no inning data.
        val teams = open("700001").getViewModel<GameDayViewModel>().liveFeed.value!!.gameData.teams
        val linescore = host(LinescoreFragment.newInstance(LinescoreTeams.FeedGame(teams), null)).findViewById<View>(android.R.id.content)
        assertEquals(teams.home.teamName, linescore.text(R.id.tvHome))
        // Without innings, the runs field is empty text rather than "0".
        assertEquals("", linescore.text(R.id.tvHomeRuns))
    }
}
