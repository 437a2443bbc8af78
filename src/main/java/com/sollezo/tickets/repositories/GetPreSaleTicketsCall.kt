/*
 * Fetches one event's pre-sale tickets for the user as a suspend function object.
 */
package com.sollezo.tickets.repositories

import com.sollezo.core.db.entity.BMUser
import com.sollezo.tickets.models.PreSaleTicket

internal class GetPreSaleTicketsCall(
  private val repository: BMTicketRepositoryImpl,
  private val eventID: String,
  private val user: BMUser
) : suspend () -> List<PreSaleTicket> {

  /**
   * publicKey is passed as is, with no null check, unlike the add call.
   */
  override suspend fun invoke(): List<PreSaleTicket> =
    repository.bmTicketDataSource.getPreSaleTickets(eventID, user.publicKey)
}
