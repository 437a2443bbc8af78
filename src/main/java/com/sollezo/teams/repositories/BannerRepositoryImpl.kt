/*
 * Fetches sponsors for the team ID fixed at construction from the REST data source on the IO
 * dispatcher, keeping only type-4 entries as banners.
 */
package com.sollezo.teams.repositories

import com.sollezo.core.models.BMRestRequest
import com.sollezo.teams.datasources.SollezoRestTeamDataSource
import com.sollezo.teams.models.Sponsor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BannerRepositoryImpl(
    private val teamID: String,
    private val dataSource: SollezoRestTeamDataSource,
) : BannerRepository {
    override suspend fun getTeamSponsors(): List<Sponsor> {
        return withContext(Dispatchers.IO) {
            // The request pairs the "getTeamBanners" name with the teamID supplied to the
            // constructor.
            val sponsorRequest = BMRestRequest("getTeamBanners", teamID)
            // Only sponsors of type 4 are shown as team banners
            dataSource.getTeamSponsors(sponsorRequest)
                .filter { it.type == 4 }
        }
    }
}
