/*
 * Declares the media operations: a paged feed tied to a caller's coroutine scope, a shared mutable
 * LiveData of latest news, and suspend calls for one ad and for a news list.
 */
package com.sollezo.teams.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList
import com.sollezo.teams.models.CampaignAd
import com.sollezo.teams.models.MediaItem
import com.sollezo.teams.ui.media.TeamMediaAdapterItem
import kotlinx.coroutines.CoroutineScope

interface MediaRepository {
    fun getPagedNewsFeedItems(scope: CoroutineScope): LiveData<PagedList<TeamMediaAdapterItem>>
    fun getLatestNews(): MutableLiveData<List<TeamMediaAdapterItem>>
    suspend fun getAd(): CampaignAd?
    suspend fun getNews(first: Int?): List<MediaItem>?
}
