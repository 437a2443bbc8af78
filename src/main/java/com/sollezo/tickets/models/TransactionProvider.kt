/*
 * Holds one payment option: display text and image, fee settings, min and max limits, a string
 * config map, and the fee, subtotal and total amounts.
 */
package com.sollezo.tickets.models

/**
 * Only total is a var, so it can be changed in place. Every other property is fixed once built;
 * changing one needs copy().
 */
data class TransactionProvider(val id: String,
                               val name: String,
                               val details: String,
                               val image: String,
                               val display: Int,
                               val identifier: String,
                               val currency: String,
                               val bmPctFee: Float,
                               val bmFixedFee: Float,
                               val config:Map<String, String>,
                               val isFixedFeeBySeat: Int,
                               val min: Int,
                               val max: Int,
                               val webDetails: String,
                               val fee: Float,
                               val subtotal: Float,
                               var total: Float
)
