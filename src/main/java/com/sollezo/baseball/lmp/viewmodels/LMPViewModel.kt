/*
 * Starts a standings fetch in viewModelScope, so the coroutine is cancelled when the ViewModel is
 * cleared.
 */
package com.sollezo.baseball.lmp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollezo.baseball.lmp.repositories.LMPRepository
import kotlinx.coroutines.launch

class LMPViewModel(private val lmpRepository: LMPRepository) : ViewModel() {

    fun getLMPStandings() {
        viewModelScope.launch {
            try {
                lmpRepository.getLMPStandings()
            } catch (error: Exception) {
                // A repository exception is caught and printed here, so it does not escape the
                // launched coroutine.
                error.printStackTrace()
            }
        }
    }
}
