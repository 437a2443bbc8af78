/*
 * Holds the fields of a purchase request in a mutable data class, so callers can build one with
 * defaults and set properties one at a time.
 */
package com.sollezo.tickets.models

/**
 * Every property has a default, so a no-argument call works: the nullable ones start as null and
 * the two flags as false.
 */
data class PurchaseRequest(
    var publicKey: String = "",
    var code: String = "",
    var providerID: Int = 0,
    var device: String = "Android V3",
    var token: String? = null,
    var cvv2: String? = null,
    var deviceSessionID: String? = null,
    var urlOK: String? = null,
    var urlKO: String? = null,
    var success_url: String? = null,
    var extras: Map<Int, Map<String, String>>? = null,
    var isPreSale: Boolean = false,
    var promoCode: String? = null,
    var useBalance: Boolean = false
)
