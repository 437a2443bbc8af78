/*
 * Groups one purchase with its event, tickets and memberships; the lists default to empty.
 */
package com.sollezo.core.models

import java.io.Serializable

data class UserPurchase(
    var purchase: Purchase? = null,
    var event: Event,
    var tickets: List<Ticket> = emptyList(),
    var memberships: List<Membership> = emptyList()
) : Serializable
