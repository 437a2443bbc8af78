/*
 * Screen that lists leagues and lets the user pick one. The adapter is created lazily and
 * highlights the view model's current league value. A tap stores the chosen league in the view
 * model and closes the screen. The list itself comes from observing the view model's leagues.
 */
package com.sollezo.baseball.ui.leagues

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.baseball.R
import com.sollezo.baseball.viewmodels.LeaguesViewModel
import com.sollezo.core.extensions.nonNullObserve
import org.koin.androidx.viewmodel.ext.android.viewModel

class LeaguesActivity : AppCompatActivity() {

    internal val leaguesViewModel: LeaguesViewModel by viewModel()

    private val leagueAdapter: LeagueAdapter by lazy {
        // The current league is read only once, when the adapter is created, so later changes to
        // it don't move the highlight.
        LeagueAdapter(leaguesViewModel.league.value) {
            leaguesViewModel.setLeague(it)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bm_baseball_leagues)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        findViewById<RecyclerView>(R.id.rvLeagues).apply {
            adapter = leagueAdapter
        }

        leaguesViewModel.leagues.nonNullObserve(this) { leagueAdapter.leagues = it }
    }
}
