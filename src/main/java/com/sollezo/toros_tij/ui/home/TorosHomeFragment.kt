/*
 * Builds the home screen: a header fragment sits above a two-column grid of menu tiles. The fixed
 * tile list is passed to HomeViewModel as a construction parameter, then observed back and
 * submitted to the adapter. Tapping a tile does one of three things: switches the screen on the
 * activity-shared MainViewModel, launches SecondaryActivity with a SecondaryScreen, or opens the
 * store link through an ACTION_VIEW intent. For as long as the view exists, radio playback and
 * mute state from RadioSessionRepository are observed by observer objects that receive this
 * fragment.
 */
package com.sollezo.toros_tij.ui.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import com.sollezo.bravos.models.MainScreen
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.teams.ui.media.TeamMediaAdapterItem
import com.sollezo.toros_tij.R
import com.sollezo.toros_tij.repositories.RadioSessionRepository
import com.sollezo.toros_tij.ui.main.SecondaryActivity
import com.sollezo.toros_tij.ui.main.SecondaryScreen
import com.sollezo.toros_tij.viewmodels.HomeViewModel
import com.sollezo.toros_tij.viewmodels.MainViewModel

import kotlinx.android.synthetic.main.fragment_toros_home.*

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class TorosHomeFragment : Fragment() {

    /**
     * The tile list is built when homeViewModel is first read, in onViewCreated, because getString
     * needs an attached fragment. Koin hands the parametersOf values to the ViewModel only when it
     * creates one, and each click lambda runs requireContext() or mainViewModel only when its tile
     * is tapped.
     */
    private val homeViewModel by viewModel<HomeViewModel> {
        parametersOf(
            listOf<TeamMediaAdapterItem>(
                TeamMediaAdapterItem.CustomItem(
                    TorosHomeItem.Tickets {
                        // Tickets changes the shared screen in place instead of starting another
                        // activity.
                        mainViewModel.setScreen(MainScreen.Tickets)
                    }
                ),
                TeamMediaAdapterItem.CustomItem(
                    TorosHomeItem.Section(
                        HomeSection(
                            getString(R.string.results),
                            R.drawable.img_home_results
                        ) {
                            mainViewModel.setScreen(MainScreen.Results)
                        })
                ),
                TeamMediaAdapterItem.CustomItem(
                    TorosHomeItem.Section(
                        HomeSection(
                            getString(R.string.calendar),
                            R.drawable.img_home_calendar
                        ) {
                            SecondaryActivity.start(requireContext(), SecondaryScreen.CALENDAR)
                        })
                ),
                TeamMediaAdapterItem.CustomItem(
                    TorosHomeItem.Section(
                        HomeSection(getString(R.string.roster), R.drawable.img_home_roster) {
                            SecondaryActivity.start(requireContext(), SecondaryScreen.ROSTER)
                        })
                ),
                TeamMediaAdapterItem.CustomItem(
                    TorosHomeItem.Section(
                        HomeSection(
                            getString(R.string.toros_shop),
                            R.drawable.img_home_toroshop
                        ) {
                            // An ACTION_VIEW intent with an https Uri lets the system pick an app
                            // that can show the page, rather than opening it inside this app.
                            startActivity(Intent(Intent.ACTION_VIEW).apply {
                                data = Uri.parse("https://store.example/mx/")
                            })
                        }
                    )
                ),
                TeamMediaAdapterItem.CustomItem(
                    TorosHomeItem.Section(
                        HomeSection(
                            getString(R.string.standings),
                            R.drawable.img_home_standings
                        ) {
                            SecondaryActivity.start(requireContext(), SecondaryScreen.POSITIONS)
                        }
                    )
                ),
                TeamMediaAdapterItem.CustomItem(
                    TorosHomeItem.Section(
                        HomeSection(
                            getString(R.string.notifications),
                            R.drawable.img_home_notifications
                        ) {
                            SecondaryActivity.start(requireContext(), SecondaryScreen.NOTIFICATIONS)
                        }
                    )
                ),
                TeamMediaAdapterItem.CustomItem(
                    TorosHomeItem.Section(
                        HomeSection(getString(R.string.selfie), R.drawable.img_home_selfie) {
                            SecondaryActivity.start(requireContext(), SecondaryScreen.SELFIE)
                        }
                    )
                )
            )
        )
    }
    /**
     * sharedViewModel scopes this to the host activity, so setScreen calls reach the activity and
     * any other fragment sharing the same instance.
     */
    internal val mainViewModel by sharedViewModel<MainViewModel>()
    /**
     * HomeAdapterFactory(this) acts as the lazy initializer, so the adapter is created on first
     * use and then reused by both the span lookup and the RecyclerView.
     */
    private val mediaFeedAdapter: HomeAdapter by lazy(HomeAdapterFactory(this))

    internal val radioSessionRepository by inject<RadioSessionRepository>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_toros_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The child fragment manager ties the header to this fragment's lifecycle. replace, unlike
        // add, keeps a recreated view from stacking a second header in the container.
        childFragmentManager.beginTransaction().apply {
            replace(R.id.homeHeaderContainer, HomeHeaderFragment.newInstance())
            commit()
        }
        (rvMedia.layoutManager as GridLayoutManager).spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                // The values 1 and 2 split a row evenly only when the grid's span count is 2. The
                // cast above fails if the layout gives rvMedia some other kind of layout manager.
                override fun getSpanSize(position: Int): Int {
                    // A section takes a single column, every other item spans the whole row
                    return if (mediaFeedAdapter.getItemViewType(position) == HomeAdapter.VIEW_TYPE_SECTION)
                        1
                    else
                        2
                }
            }
        // The lookup asks this same adapter for view types by position, so both must describe the
        // same list.
        rvMedia.adapter = mediaFeedAdapter

        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so a
        // recreated view does not add a duplicate.
        homeViewModel.getHomeItems().nonNullObserve(viewLifecycleOwner) {
            mediaFeedAdapter.submitList(it)
        }

        radioSessionRepository.isPlaying.nonNullObserve(viewLifecycleOwner, PlayPauseObserver(this))
        radioSessionRepository.mute.nonNullObserve(viewLifecycleOwner, MuteObserver(this))
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            TorosHomeFragment()
    }
}
