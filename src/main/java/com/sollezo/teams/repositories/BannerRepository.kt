/*
 * Contract for loading a team's sponsors, suspending until the list is ready.
 */
package com.sollezo.teams.repositories

import com.sollezo.teams.models.Sponsor

interface BannerRepository {
    suspend fun getTeamSponsors(): List<Sponsor>
}
