/*
 * Holds the media item on screen and up to five other latest news items. getRelatedMedia fetches
 * one more than five, so five remain after the current item is dropped. Setting mediaItem also
 * removes it from a related list that is already loaded.
 */
package com.sollezo.teams.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollezo.teams.models.MediaItem
import com.sollezo.teams.repositories.MediaRepository
import kotlinx.coroutines.launch

/**
 * The media item on screen and the latest news beside it.
 */
class MediaDetailedViewModel(private val repository: MediaRepository) : ViewModel() {

    private val _currentMediaItem = MutableLiveData<MediaItem>()
    val currentMediaItem: LiveData<MediaItem> get() = _currentMediaItem

    private val _relatedNews = MutableLiveData<List<MediaItem>>()
    val relatedNews: LiveData<List<MediaItem>> get() = _relatedNews

    var mediaItem: MediaItem?
        get() = _currentMediaItem.value
        set(value) {
            _currentMediaItem.value = value
            // Keeps the item now shown out of the related news. The list stays null until the
            // first load.
            _relatedNews.value = _relatedNews.value?.filter { it.id != value?.id }
        }

    fun getRelatedMedia() {
        viewModelScope.launch {
            try {
                // Six items are fetched. If the current item is among them, five remain. Otherwise
                // take(5) cuts the sixth.
                _relatedNews.value = repository.getNews(RELATED_COUNT + 1)
                    ?.filter { it.id != mediaItem?.id }?.take(RELATED_COUNT)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private const val RELATED_COUNT = 5
    }
}
