/*
 * Immutable description of a purchase screen: texts, visibility flags, button state and a button
 * callback.
 */
package com.sollezo.tickets.models

/**
 * Every field defaults to null, so callers can set only what they need; equality also compares the
 * callback by reference.
 */
data class PurchaseUIController(
    val title: String? = null,
    val infoText: String? = null,
    val originalPrice: String? = null,
    val totalText: String? = null,
    val textVisible: Boolean? = null,
    val bottomBarVisible: Boolean? = null,
    val buttonEnabled: Boolean? = null,
    val buttonText: String? = null,
    val buttonAction: (() -> Unit)? = null,
)
