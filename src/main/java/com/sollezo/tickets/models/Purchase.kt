/*
 * Records a purchase that ties a reservation, user and event to fixed and percentage fees, and is
 * Serializable.
 */
package com.sollezo.tickets.models

import java.io.Serializable

data class Purchase(
  val id: Int,
  val code: String,
  val reservationID: Int,
  val userID: Int,
  val eventID: Int,
  val adminID: String,
  val fixed_fee: Float,
  val pct_fee: Float,
  val cardPayment: Int
) : Serializable
