/*
 * Reply from getUserStoreOrders, holding a count and the list of orders.
 */
package com.sollezo.core.datasources

import com.sollezo.core.models.StoreOrder

data class UserStoreOrdersResponse(
    val count: Int,
    val orders: List<StoreOrder>
)
