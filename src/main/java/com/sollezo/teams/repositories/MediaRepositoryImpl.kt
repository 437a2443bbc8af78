/*
 * Serves one team's media from a REST data source. The paged feed is built through a factory that
 * creates a new MediaDataSource, bound to the caller's scope, each time paging asks for one. The
 * ad and news calls each build a named REST request carrying the team id, and run it on the IO
 * dispatcher.
 */
package com.sollezo.teams.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.sollezo.core.models.BMRestRequest
import com.sollezo.teams.datasources.SollezoRestTeamDataSource
import com.sollezo.teams.datasources.MediaDataSource
import com.sollezo.teams.models.CampaignAd
import com.sollezo.teams.models.MediaItem
import com.sollezo.teams.ui.media.TeamMediaAdapterItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaRepositoryImpl(
        private val dataSource: SollezoRestTeamDataSource,
        private val teamID: String
) : MediaRepository {

    private val latestNews = MutableLiveData<List<TeamMediaAdapterItem>>()

    override fun getPagedNewsFeedItems(scope: CoroutineScope): LiveData<PagedList<TeamMediaAdapterItem>> {
        // Paging calls create() again after each invalidation, so every refresh gets a new
        // MediaDataSource with the same team and scope; MAX_PAGE_SIZE is used as the page size.
        return LivePagedListBuilder(object : DataSource.Factory<String, TeamMediaAdapterItem>() {
            override fun create(): DataSource<String, TeamMediaAdapterItem> {
                return MediaDataSource(dataSource, teamID, scope)
            }
        }, MediaDataSource.MAX_PAGE_SIZE).build()
    }

    /**
     * Returns the same instance on every call, and nothing in this class sets its value, so its
     * contents come only from callers writing to it.
     */
    override fun getLatestNews(): MutableLiveData<List<TeamMediaAdapterItem>> {
        return latestNews
    }

    override suspend fun getAd() = withContext(Dispatchers.IO) {
        val request =
                BMRestRequest(
                        "getCampaignAd",
                        teamID
                )
        dataSource.getAd(request)
    }

    override suspend fun getNews(first: Int?) = withContext(Dispatchers.IO) {
        val request =
                BMRestRequest(
                        "listCampaignNewsFeedItems",
                        teamID,
                        first
                )
        // A null first is passed into the request as given, and only the items list of the
        // response is returned.
        dataSource.getNews(request).items
    }

}
