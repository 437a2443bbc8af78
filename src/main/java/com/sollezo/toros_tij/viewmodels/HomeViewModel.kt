/*
 * Builds a paged LiveData stream of home-screen media items backed by HomeItemDataSource, which
 * receives the ViewModel's coroutine scope, team ID, REST source and section list.
 */
package com.sollezo.toros_tij.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.sollezo.teams.datasources.SollezoRestTeamDataSource
import com.sollezo.teams.ui.media.TeamMediaAdapterItem
import com.sollezo.toros_tij.datasources.HomeItemDataSource

class HomeViewModel(private val teamID: Int, private val dataSource: SollezoRestTeamDataSource,
                    private val sections: List<TeamMediaAdapterItem>): ViewModel() {
    fun getHomeItems(): LiveData<PagedList<TeamMediaAdapterItem>> {
        val factory =
            object : DataSource.Factory<String, TeamMediaAdapterItem>() {
                // The paging library calls create again after each invalidation, so every refresh
                // gets a fresh HomeItemDataSource.
                override fun create(): DataSource<String, TeamMediaAdapterItem> =
                    HomeItemDataSource(viewModelScope, teamID, dataSource, sections)
            }
        // Pages hold 3 items, and each call builds a new factory and LiveData.
        return LivePagedListBuilder(factory, 3).build()
    }
}
