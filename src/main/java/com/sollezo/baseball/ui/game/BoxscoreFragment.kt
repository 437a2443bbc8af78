/*
 * Shows a game's boxscore list and lets the user switch between away and home teams. The view
 * model is shared with the host activity. The two buttons only send a team choice to that view
 * model. A LiveFeedObserver built with this fragment observes the live feed, and TeamStateObserver
 * then uses this fragment's adapter to fill the list.
 */
package com.sollezo.baseball.ui.game

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.baseball.R
import com.sollezo.baseball.viewmodels.GameDayViewModel
import com.sollezo.baseball.viewmodels.GameTeamState
import com.sollezo.core.extensions.nonNullObserve
import com.google.android.material.button.MaterialButton
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BoxscoreFragment : Fragment() {

    companion object {
        fun newInstance(): BoxscoreFragment {
            return BoxscoreFragment()
        }
    }

    /**
     * Scoped to the host activity through Koin, so other fragments in it share the same team state
     * and feed.
     */
    internal val gameDayViewModel by sharedViewModel<GameDayViewModel>()

    /**
     * Internal so TeamStateObserver can call setBoxscore on it; lazy, so one adapter belongs to
     * this fragment object even if its view is rebuilt.
     */
    internal val boxscoreAdapter by lazy {
        BoxscoreAdapter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_game_boxscore, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rvTeamBoxscore).also { recyclerView ->
            recyclerView.adapter = boxscoreAdapter
        }

        requireView().findViewById<MaterialButton>(R.id.btnAwayTeam).setOnClickListener {
            gameDayViewModel.setTeamState(GameTeamState.AWAY)
        }

        requireView().findViewById<MaterialButton>(R.id.btnHomeTeam).setOnClickListener {
            gameDayViewModel.setTeamState(GameTeamState.HOME)
        }

        // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed, which
        // the observers' requireView calls depend on.
        gameDayViewModel.liveFeed.nonNullObserve(viewLifecycleOwner,
            LiveFeedObserver(this))
    }
}
