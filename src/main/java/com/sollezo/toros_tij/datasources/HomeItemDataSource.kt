package com.sollezo.toros_tij.datasources

import com.sollezo.teams.datasources.MediaDataSource
import com.sollezo.teams.datasources.SollezoRestTeamDataSource
import com.sollezo.teams.models.MediaItem
import com.sollezo.teams.ui.media.TeamMediaAdapterItem
import kotlinx.coroutines.CoroutineScope

/** The home feed: the team's news pages, the first one led by the home sections. */
internal class HomeItemDataSource(
    scope: CoroutineScope,
    teamID: Int,
    dataSource: SollezoRestTeamDataSource,
    private val sections: List<TeamMediaAdapterItem>
) : MediaDataSource(dataSource, teamID.toString(), scope) {

    override fun generateCustomItems(items: List<MediaItem>) =
        sections.filterIsInstance<TeamMediaAdapterItem.CustomItem>()
}
