package com.sollezo.tickets.repositories

internal class BMTicketRepositoryImplGetEventsClosure2(
  private val repository: BMTicketRepositoryImpl,
  private val search: String
) : suspend () -> Any? {

  override suspend fun invoke(): Any? = repository.executeService {
    repository.bmTicketDataSource.getEvents(repository.teamID, search)
  }
}
