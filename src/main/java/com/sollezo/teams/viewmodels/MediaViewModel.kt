/*
 * Exposes media data from a MediaRepository to the UI. The paged news feed and the latest-news
 * list are fetched once, when the view model is built. getNews and getAd run repository calls in
 * viewModelScope and pass each result or error to an optional callback, wrapped in a
 * ResponseHandler.
 */
package com.sollezo.teams.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList

import com.sollezo.core.models.ResponseHandler
import com.sollezo.teams.models.CampaignAd
import com.sollezo.teams.models.MediaItem
import com.sollezo.teams.repositories.MediaRepository
import com.sollezo.teams.ui.media.TeamMediaAdapterItem

import kotlinx.coroutines.launch

class MediaViewModel(private val mRepository: MediaRepository) : ViewModel() {
    val pagedNewsFeedItems: LiveData<PagedList<TeamMediaAdapterItem>> = mRepository.getPagedNewsFeedItems(viewModelScope)
    val latestNews: MutableLiveData<List<TeamMediaAdapterItem>> = mRepository.getLatestNews()

    /**
     * first goes straight to the repository. With no onResponse, the fetch still runs but its
     * result is dropped.
     */
    fun getNews(first: Int? = null, onResponse: ((ResponseHandler<List<MediaItem>>) -> Unit?)? = null) {
        viewModelScope.launch {
            try {
                val media = mRepository.getNews(first)
                onResponse?.invoke(ResponseHandler(media))
            } catch (error: Exception) {
                error.printStackTrace()
                // A failure reaches the callback as a ResponseHandler that holds only the error's
                // localized message, which may be null.
                onResponse?.invoke(ResponseHandler(error = error.localizedMessage))
            }
        }
    }

    fun getAd(onResponse: ((ResponseHandler<CampaignAd?>) -> Unit?)?) {
        viewModelScope.launch {
            try {
                val ads = mRepository.getAd()
                onResponse?.invoke(ResponseHandler(ads))
            } catch (error: Exception) {
                error.printStackTrace()
                onResponse?.invoke(ResponseHandler(error = error.localizedMessage))
            }
        }
    }
}
