/*
 * Processor record with an id, identifier, comment and optional free-form config map.
 */
package com.sollezo.core.models

data class BMCardProcessor(
    val id: Int,
    val identifier: String,
    val comment: String,
    val config: Map<String, Any>? = null
)
