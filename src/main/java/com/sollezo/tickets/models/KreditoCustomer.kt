/*
 * All five fields default to null, and Serializable lets instances be written by Java
 * serialization.
 */
package com.sollezo.tickets.models

import java.io.Serializable

data class KreditoCustomer(
        val uuid: String? = null,
        val name: String? = null,
        val first_surname: String? = null,
        val second_surname: String? = null,
        val stp: String? = null
): Serializable
