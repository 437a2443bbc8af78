/*
 * Fetches the team's events, optionally filtered by search text, as a suspend function object.
 */
package com.sollezo.tickets.repositories

import com.sollezo.tickets.models.BMEvent

internal class GetEventsCall(
  private val repository: BMTicketRepositoryImpl,
  private val search: String?
) : suspend () -> List<BMEvent> {

  override suspend fun invoke(): List<BMEvent> = repository.executeService {
    // teamID is read when invoke runs, not when the call is built.
    repository.bmTicketDataSource.getEvents(repository.teamID, search)
  }
}
