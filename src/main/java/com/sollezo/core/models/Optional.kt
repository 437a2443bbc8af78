/*
 * Serializable wrapper around one value, and M may be nullable.
 */
package com.sollezo.core.models

import java.io.Serializable

data class Optional<out M>(
    val value: M
) : Serializable
