/*
 * Shows one game's live feed in two tabs: the feed is fetched by gamePk through statsApiViewModel
 * and handed to gameDayViewModel for the tab fragments. onCreate builds the pager, starts the
 * shimmer and loads once. Each successful response hides the loader, shows the tabs and, while the
 * game's code is "L", schedules refreshRunnable to load again after 20 seconds. onPause cancels
 * that loop and onResume restarts it from the last stored feed.
 */
package com.sollezo.baseball.ui.game

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.sollezo.baseball.R
import com.sollezo.baseball.mlb.viewmodels.StatsApiViewModel
import com.sollezo.baseball.viewmodels.GameDayViewModel
import com.sollezo.core.extensions.argument
import kotlinx.android.synthetic.main.activity_game.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class GameActivity: AppCompatActivity() {

    private val statsApiViewModel by viewModel<StatsApiViewModel>()
    private val gameDayViewModel by viewModel<GameDayViewModel>()

    /**
     * Read from the launching intent's extras, which start puts there under the two keys below.
     */
    private val gamePk by this.argument<String>(ARG_GAME_PK)
    private val showPlayEvents by this.argument<Boolean>(ARG_SHOW_PLAY_EVENTS)

    private val handler = Handler()
    /**
     * Loads, then reposts itself, so the feed reloads every REFRESH_THRESHOLD until a callback is
     * removed.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            loadLiveFeed()
            handler.postDelayed(this, REFRESH_THRESHOLD)
        }
    }

    companion object {
        const val ARG_GAME_PK = "GAME_PK"
        private const val ARG_SHOW_PLAY_EVENTS = "SHOW_PLAY_EVENTS"

        /**
         * Milliseconds, so 20000 means a refresh every 20 seconds.
         */
        private const val REFRESH_THRESHOLD = 20000L

        /**
         * showPlayEvents defaults to false and reaches PlayByPlayFragment through the pager
         * adapter.
         */
        fun start(context: Context, gamePk: String, showPlayEvents: Boolean = false) {
            val intent = Intent(context, GameActivity::class.java)
                .putExtra(ARG_GAME_PK, gamePk)
                .putExtra(ARG_SHOW_PLAY_EVENTS, showPlayEvents)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game)

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        vpGameContent.adapter = GamePagerAdapter()
        tabsGameContent.setupWithViewPager(vpGameContent)

        loadingView.startShimmer()

        loadLiveFeed()
    }

    private fun loadLiveFeed() {
        // When the response is null nothing happens, so the shimmer keeps running and this call
        // schedules no refresh.
        statsApiViewModel.getGameLiveFeed(gamePk) { responseHandler ->
            responseHandler.response?.let { liveFeed ->
                loadingView.stopShimmer()
                loadingView.visibility = ConstraintLayout.GONE
                tabContainer.visibility = ConstraintLayout.VISIBLE
                vpGameContent.visibility = ConstraintLayout.VISIBLE

                gameDayViewModel.setLiveFeed(liveFeed)

                // Live games keep refreshing; any other state stops the refresh
                when(liveFeed.gameData.status.abstractGameCode) {
                    "L" -> {
                        // Clearing first leaves at most one queued copy, even if run() has already
                        // posted its own.
                        handler.removeCallbacks(refreshRunnable)
                        handler.postDelayed(refreshRunnable, REFRESH_THRESHOLD)
                    }
                    else -> handler.removeCallbacks(refreshRunnable)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A live game paused by onPause refreshes again on its return
        if (gameDayViewModel.liveFeed.value?.gameData?.status?.abstractGameCode == "L") handler.post(refreshRunnable)
    }

    override fun onPause() {
        // Cancelled before super so no reload is queued while the screen is not in front.
        handler.removeCallbacks(refreshRunnable)
        super.onPause()
    }

    inner class GamePagerAdapter: FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * mapOf keeps insertion order, so position 0 is the boxscore tab and position 1 is the
         * play list, and titles and fragments share the same index.
         */
        private val fragments = mapOf(
            "Números" to BoxscoreFragment.newInstance(),
            "Jugadas" to PlayByPlayFragment.newInstance(showPlayEvents)
        )

        override fun getItem(position: Int): Fragment {
            // Position must lie from 0 to getCount() minus 1, or the list lookup throws.
            return fragments.values.toList()[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return fragments.keys.toList()[position]
        }

    }

}
