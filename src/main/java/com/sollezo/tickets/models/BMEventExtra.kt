/*
 * Holds an event extra's key, name and required value, serializable alongside BMEvent.
 */
package com.sollezo.tickets.models

import java.io.Serializable

data class BMEventExtra(
    val key: String,
    val name: String,
    val required: Int
): Serializable
