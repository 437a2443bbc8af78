/*
 * Hosts the main screens behind a bottom navigation bar, with MainViewModel holding the current
 * screen. A menu tap only reports the choice to the view model. The screen observer then shows
 * that choice in the bar and swaps the fragment in the container. Selecting an item in code would
 * fire the listener again, so the observer detaches the listener around that selection and
 * attaches it again afterwards.
 */
package com.sollezo.toros_tij.ui.main

import android.os.Bundle
import com.sollezo.bravos.models.MainScreen
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.ui.base.SollezoActivity
import com.sollezo.toros_tij.R
import com.sollezo.toros_tij.viewmodels.MainViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : SollezoActivity() {
    private val mainViewModel: MainViewModel by viewModel()

    /**
     * Maps each menu id to a MainScreen. Returning false for an unknown id tells the bar not to
     * select that item.
     */
    private val mOnNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.menu_home -> mainViewModel.setScreen(MainScreen.Home)
                R.id.menu_orders -> mainViewModel.setScreen(MainScreen.Orders)
                R.id.menu_results -> mainViewModel.setScreen(MainScreen.Results)
                R.id.menu_settings -> mainViewModel.setScreen(MainScreen.Profile)
                R.id.menu_tickets -> mainViewModel.setScreen(MainScreen.Tickets)
                else -> return@OnNavigationItemSelectedListener false
            }
            true
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<BottomNavigationView>(R.id.navigation)
            .setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        mainViewModel.screen.nonNullObserve(this) {
            // Detach the listener so selecting the item here doesn't feed back into the view model
            findViewById<BottomNavigationView>(R.id.navigation).setOnNavigationItemSelectedListener(null)
            // Only Results and Tickets are set in the bar here. Other screens leave the bar's
            // selection as it is; a tapped item is already selected by the bar itself.
            when (it) {
                is MainScreen.Results -> findViewById<BottomNavigationView>(R.id.navigation)
                    .selectedItemId = R.id.menu_results

                is MainScreen.Tickets -> findViewById<BottomNavigationView>(R.id.navigation)
                    .selectedItemId = R.id.menu_tickets

                else -> {
                }
            }
            findViewById<BottomNavigationView>(R.id.navigation)
                .setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
            // Each screen the view model emits replaces the container's fragment with a new one
            // from that screen's fragmentFactory.
            supportFragmentManager.beginTransaction()
                .replace(R.id.mainContainer, it.fragmentFactory())
                .commit()
        }
    }
}
