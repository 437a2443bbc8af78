/*
 * Carries the event ID for a purchase request; isPreSale is false when omitted.
 */
package com.sollezo.tickets.models

import java.io.Serializable

data class PurchaseInput(
  val eventID: String,
  val isPreSale: Boolean = false
) : Serializable
