/*
 * Serializable data holder for a priced, colored zone and its sections; all fields are mutable,
 * nullable or empty by default.
 */
package com.sollezo.core.models

import java.io.Serializable

data class Zone(var id: String? = null,
                var name: String? = null,
                var price: String? = null,
                var currency: String? = null,
                var color: String? = null,
                var sections: List<Section> = listOf()) : Serializable
