/*
 * Stats screen with a player/team toggle over batting and pitching tabs. The radio group tells the
 * shared view model which stat type to use. The pager hosts one StatGroupFragment per group.
 * getStats is started once per onCreate, and its callback hides the progress bar.
 */
package com.sollezo.baseball.ui.stats

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.sollezo.baseball.R
import com.sollezo.baseball.viewmodels.BMBaseballStatsViewModel
import com.sollezo.baseball.viewmodels.StatType
import kotlinx.android.synthetic.main.activity_bm_baseball_stats.*
import kotlin.jvm.JvmStatic
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

class BMBaseballStatsActivity : AppCompatActivity() {
    /**
     * NONE skips locking, because the model is only touched from onCreate and the radio listener,
     * both on the main thread.
     */
    private val statsViewModel: BMBaseballStatsViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<BMBaseballStatsViewModel>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bm_baseball_stats)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // Only fires on later changes, so the initially checked button does not call setStatType.
        // Ids other than the two buttons are ignored.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                btnPlayerStats.id -> statsViewModel.setStatType(StatType.PLAYER)
                btnTeamStats.id -> statsViewModel.setStatType(StatType.TEAM)
            }
        }
        vpStatTypes.adapter = StatsPagerAdapter()
        groupTypeTab.setupWithViewPager(vpStatTypes)
        // Nothing here shows the bar again, so later reloads run without the indicator.
        statsViewModel.getStats { progressBar.isVisible = false }
    }

    /**
     * With this behavior, only the visible page's fragment is resumed. Off-screen pages stay
     * started.
     */
    inner class StatsPagerAdapter : FragmentStatePagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * mapOf keeps insertion order, so position 0 is batting and 1 is pitching. If both titles
         * resolved to the same string, one entry would be dropped and getCount would return 1.
         */
        private val fragmentMap: Map<String, Fragment> = mapOf(
            getString(R.string.batting) to StatGroupFragment.newInstance(StatGroup.BATTING),
            getString(R.string.pitching) to StatGroupFragment.newInstance(StatGroup.PITCHING)
        )

        override fun getCount() = fragmentMap.size

        /**
         * Values and titles come from the same ordered map, so each position's fragment matches
         * its tab title.
         */
        override fun getItem(position: Int): Fragment = fragmentMap.values.toList()[position]

        override fun getPageTitle(position: Int): CharSequence = fragmentMap.keys.toList()[position]
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(
                Intent(context, BMBaseballStatsActivity::class.java)
            )
        }
    }
}
