/*
 * Shows a game's plays in a scrolling list fed by the live feed of a view model shared with the
 * host activity through Koin. The flag given to newInstance is stored in the fragment's arguments
 * and read back when the adapter is first needed. Once the view exists, each non-null feed
 * emission is pushed into the adapter.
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
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.extensions.withArguments
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import kotlin.jvm.JvmStatic

class PlayByPlayFragment : Fragment() {

    companion object {
        private const val ARG_SHOW_PLAY_EVENTS = "SHOW_PLAY_EVENTS"

        @JvmStatic
        fun newInstance(showPlayEvents: Boolean = false) = PlayByPlayFragment()
            .withArguments(ARG_SHOW_PLAY_EVENTS to showPlayEvents)
    }

    private val gameDayViewModel: GameDayViewModel by sharedViewModel()
    private val showPlayEvents: Boolean by argument(ARG_SHOW_PLAY_EVENTS)
    /**
     * Built once per fragment instance, so the same adapter and its rows survive view recreation;
     * arguments must already be set by first access.
     */
    private val playAdapter: PlayAdapter by lazy { PlayAdapter(showPlayEvents) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_play_by_play, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rvPlayByPlay).apply {
            adapter = playAdapter
        }

        // Tied to viewLifecycleOwner so updates stop when the view is destroyed and a recreated
        // view doesn't add a second observer.
        gameDayViewModel.liveFeed.nonNullObserve(viewLifecycleOwner) { feed ->
            playAdapter.setPlays(feed)
        }
    }
}
