/*
 * Shows one stat in detail. The StatItem passed by start as an intent extra is read through the
 * argument delegate, its stat text goes into tvStat, and its player or team list is fed to the
 * RecyclerView. statItem is first read inside onCreate, so the extra must be present before then.
 */
package com.sollezo.baseball.ui.stats

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.sollezo.baseball.R
import com.sollezo.core.extensions.argument
import kotlinx.android.synthetic.main.activity_bm_baseball_stats_detailed.*
import kotlin.jvm.JvmStatic

class BMBaseballStatDetailedActivity : AppCompatActivity() {
    private val statItem by argument<StatItem>(EXTRA_STAT)

    /**
     * Built on first use in onCreate, after setContentView. It takes playerStats or teamStats
     * depending on which StatItem subtype arrived.
     */
    private val statDetailsAdapter by lazy {
        BMBaseballStatDetailAdapter(
            statItem.let {
                when (it) {
                    is StatItem.Player -> it.playerStats
                    is StatItem.Team -> it.teamStats
                }
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bm_baseball_stats_detailed)
        // Makes the toolbar's navigation icon act the same as the system back action.
        toolbar.setNavigationOnClickListener { onBackPressed() }
        tvStat.text =
            statItem.let {
                when (it) {
                    is StatItem.Player -> it.stat
                    is StatItem.Team -> it.stat
                }
            }
        rvPlayerStats.adapter = statDetailsAdapter
    }

    companion object {
        private const val EXTRA_STAT = "STAT"

        @JvmStatic
        fun start(
            callingActivity: FragmentActivity,
            stat: StatItem
        ) {
            callingActivity.startActivity(
                Intent(callingActivity, BMBaseballStatDetailedActivity::class.java)
                    .putExtra(EXTRA_STAT, stat)
            )
        }
    }
}
