/*
 * Holds which main screen is shown as observable LiveData, starting on Home.
 */
package com.sollezo.toros_tij.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.sollezo.bravos.models.MainScreen

class MainViewModel : ViewModel() {

    private val _screen = MutableLiveData<MainScreen>()

    init {
        setScreen(MainScreen.Home)
    }

    val screen: LiveData<MainScreen>
        get() = _screen

    fun setScreen(screen: MainScreen) {
        // Assigning value requires the main thread.
        _screen.value = screen
    }
}
