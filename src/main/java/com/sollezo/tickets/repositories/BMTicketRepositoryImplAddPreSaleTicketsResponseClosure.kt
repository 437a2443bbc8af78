package com.sollezo.tickets.repositories

import com.sollezo.core.db.entity.BMUser

internal class BMTicketRepositoryImplAddPreSaleTicketsResponseClosure(
  private val repository: BMTicketRepositoryImpl,
  private val options: Map<String, Any?>,
  private val user: BMUser
) : suspend () -> Any? {

  override suspend fun invoke(): Any? =
    repository.bmTicketDataSource.addPreSaleTickets(
      options.toMutableMap().also { it["publicKey"] = user.publicKey!! }
    )
}
