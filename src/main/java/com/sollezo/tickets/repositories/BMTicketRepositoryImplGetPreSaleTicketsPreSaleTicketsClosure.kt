package com.sollezo.tickets.repositories

import com.sollezo.core.db.entity.BMUser

internal class BMTicketRepositoryImplGetPreSaleTicketsPreSaleTicketsClosure(
  private val repository: BMTicketRepositoryImpl,
  private val eventID: String,
  private val user: BMUser
) : suspend () -> Any? {

  override suspend fun invoke(): Any? =
    repository.bmTicketDataSource.getPreSaleTickets(eventID, user.publicKey)
}
