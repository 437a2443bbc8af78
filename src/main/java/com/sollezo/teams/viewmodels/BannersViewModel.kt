package com.sollezo.teams.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollezo.teams.models.Sponsor
import com.sollezo.teams.repositories.BannerRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BannersViewModel(
    private val bannerRepository: BannerRepository
): ViewModel() {

    private var sponsors: List<Sponsor> = emptyList()

    /**
     * Starts at 0 to match the first sponsor shown after loading.
     */
    private var currentBannerIndex: Int = 0

    private val _currentBanner = MutableLiveData<Sponsor>()
    val currentBanner: LiveData<Sponsor> get() = _currentBanner

    init {
        getTeamSponsors()
    }

    /**
     * Sets the banner to be shown as a live data.
     * @param banner [Sponsor] banner to be shown
     */
    private fun setCurrentBanner(banner: Sponsor) {
        _currentBanner.postValue(banner)
    }

    /**
     * Shows the next banner in the [sponsors].
     */
    private fun nextBanner() {
        if (sponsors.isNotEmpty()) {
            // Gets the next index from the [sponsors] list
            currentBannerIndex += 1
            // Wraps to the start: with 3 sponsors, index 2 is followed by 0.
            if (currentBannerIndex > sponsors.lastIndex) {
                currentBannerIndex = 0
            }
            _currentBanner.postValue(sponsors[currentBannerIndex])
        }
    }

    /**
     * Gets the sponsors from the [bannerRepository].
     */
    private fun getTeamSponsors() {
        viewModelScope.launch {
            sponsors = bannerRepository.getTeamSponsors()
            if (sponsors.isNotEmpty()) {
                setCurrentBanner(sponsors.first())
                // Rotation starts only when sponsors exist. An empty result leaves currentBanner
                // without a value.
                startBannersLoop()
            }
        }
    }

    /**
     * Start the loop to load different banners.
     */
    private fun startBannersLoop() {
        viewModelScope.launch {
            // Runs until viewModelScope is cancelled when the ViewModel is cleared, advancing one
            // banner every 3000 ms.
            while (true) {
                delay(3000)
                nextBanner()
            }
        }
    }
}
