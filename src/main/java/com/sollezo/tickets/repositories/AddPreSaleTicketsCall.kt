/*
 * Packages an add-pre-sale-tickets request as a suspend function object for the repository.
 */
package com.sollezo.tickets.repositories

import com.sollezo.core.db.entity.BMUser
import com.sollezo.core.models.BMBaseResponse

internal class AddPreSaleTicketsCall(
  private val repository: BMTicketRepositoryImpl,
  private val options: Map<String, String>,
  private val user: BMUser
) : suspend () -> BMBaseResponse {

  /**
   * Copies options before adding publicKey, so the caller's map stays unchanged; a null publicKey
   * throws here.
   */
  override suspend fun invoke(): BMBaseResponse =
    repository.bmTicketDataSource.addPreSaleTickets(
      options.toMutableMap().also { it["publicKey"] = user.publicKey!! }
    )
}
