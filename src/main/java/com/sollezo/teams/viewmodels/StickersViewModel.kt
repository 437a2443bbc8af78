/*
 * Holds a team's sticker state for the UI. toggleShopInfo flips the shop-info flag between ENABLED
 * and DISABLED. getTeamStickers fills the sticker list for the fixed teamId.
 */
package com.sollezo.teams.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.sollezo.teams.datasources.SollezoTeamDataSource
import com.sollezo.teams.models.TeamSticker

import kotlinx.coroutines.launch

class StickersViewModel(private val teamId: String, private val dataSource: SollezoTeamDataSource) : ViewModel() {

    private val _shopInfoState = MutableLiveData<ShopInfoState>()
    private val _stickers = MutableLiveData<List<TeamSticker>>()

    val shopInfoState: LiveData<ShopInfoState>
        get() = _shopInfoState

    val stickers: LiveData<List<TeamSticker>> get() = _stickers

    init {
        // The value is still null here, so this first toggle sets the starting state to DISABLED.
        toggleShopInfo()
    }

    fun toggleShopInfo() {
        _shopInfoState.value = _shopInfoState.value?.let {
            when (it) {
                ShopInfoState.ENABLED -> {
                    ShopInfoState.DISABLED
                }
                ShopInfoState.DISABLED -> {
                    ShopInfoState.ENABLED
                }
            }
        } ?: ShopInfoState.DISABLED
    }

    fun getTeamStickers() {
        viewModelScope.launch {
            _stickers.value = dataSource.getStickers(teamId)
        }
    }
}
