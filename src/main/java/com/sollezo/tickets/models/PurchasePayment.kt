/*
 * Holds payment details for a purchase, such as a barcode URL, a reference and a redirect URL;
 * every field is nullable.
 */
package com.sollezo.tickets.models

import java.io.Serializable

data class PurchasePayment(
  val barcode_url: String? = null,
  val expires_at: Any? = null,
  val `object`: String? = null,
  val reference: String? = null,
  val service_name: String? = null,
  val store_name: String? = null,
  val redirect_url: String? = null,
  val type: String? = null
) : Serializable
