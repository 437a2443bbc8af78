/*
 * Pages a team's media feed into a paged list, keyed by the continuation token the server returns
 * with each page. loadInitial fetches the first page and puts the items from the
 * generateCustomItems hook ahead of it. loadAfter fetches each later page with the previous
 * response's token, and loadBefore discards the source instead of loading backwards. Fetches run
 * on the IO dispatcher inside the supplied scope, and a failed fetch ends the feed rather than
 * throwing.
 */
package com.sollezo.teams.datasources

import android.util.Log
import androidx.paging.PageKeyedDataSource
import com.sollezo.core.models.BMRestRequest
import com.sollezo.teams.models.MediaItem
import com.sollezo.teams.ui.media.TeamMediaAdapterItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal open class MediaDataSource(
    private val dataSource: SollezoRestTeamDataSource,
    private val teamID: String,
    private val scope: CoroutineScope
) : PageKeyedDataSource<String, TeamMediaAdapterItem>() {

    companion object {
        private val TAG = MediaDataSource::class.java.simpleName
        private const val AD_FREQUENCY = 3
        const val MAX_PAGE_SIZE = 4
    }

    /**
     * Subclass hook, called with the first page's items, or with an empty list when that page
     * failed, so overrides must cope with an empty list.
     */
    open fun generateCustomItems(items: List<MediaItem>): List<TeamMediaAdapterItem.CustomItem> {
        return emptyList()
    }

    final override fun loadInitial(
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<String, TeamMediaAdapterItem>
    ) {
        Log.d(TAG, "loadInitial: requestedLoadSize=${params.requestedLoadSize}")
        val pageSize = 3
        scope.launch {
            try {
                val response = getNews(pageSize)
                val customItems = generateCustomItems(response.items)
                val items = response.items.map { TeamMediaAdapterItem.TeamMediaItem(it) }
                // The previous key is null because pages are only appended; a null nextToken makes
                // this the only page.
                callback.onResult(customItems + items, null, response.nextToken)
            } catch (e: Exception) {
                e.printStackTrace()
                // the first page without news: the custom items alone, and no more pages
                callback.onResult(generateCustomItems(emptyList()), null, null)
            }
        }
    }

    final override fun loadBefore(
        params: LoadParams<String>,
        callback: LoadCallback<String, TeamMediaAdapterItem>
    ) {
        // Invalidating makes the paging library build a fresh source, so the list is never
        // extended upward.
        invalidate()
    }

    final override fun loadAfter(
        params: LoadParams<String>,
        callback: LoadCallback<String, TeamMediaAdapterItem>
    ) {
        Log.d(TAG, "loadAfter: key=${params.key}")
        val pageSize = 3
        scope.launch {
            try {
                val nextKey = params.key
                val response = getNews(pageSize, nextKey)
                val items = response.items.map { TeamMediaAdapterItem.TeamMediaItem(it) }
                // A null nextToken stops further loadAfter calls.
                callback.onResult(items, response.nextToken)
            } catch (e: Exception) {
                e.printStackTrace()
                // the feed ends here
                callback.onResult(emptyList(), null)
            }
        }
    }

    /**
     * first is the page size and after is the previous response's token; a null after asks for the
     * start of the feed.
     */
    private suspend fun getNews(first: Int?, after: String? = null): ItemsResponse<MediaItem> {
        return withContext(Dispatchers.IO) {
            var request = BMRestRequest(
                "listCampaignNewsFeedItems",
                teamID,
                first,
                after
            )
            dataSource.getNews(request)
        }
    }
}
