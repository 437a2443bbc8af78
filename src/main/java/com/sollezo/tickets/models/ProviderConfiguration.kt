/*
 * Holds settings for a payment provider; every field is nullable and defaults to null, so any
 * subset may be given.
 */
package com.sollezo.tickets.models

data class ProviderConfiguration(
  val merchantID: String? = null,
  val publicKey: String? = null,
  val isProduction: Boolean? = null,
  val mode: String? = null,
  val paymentMethod: String? = null,
  val clientID: String? = null,
  val secret: String? = null,
  val apiKey: String? = null,
  val locale: String? = null
)
