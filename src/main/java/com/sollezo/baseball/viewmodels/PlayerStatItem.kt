/*
 * Pairs one stat name with its value, both kept as strings.
 */
package com.sollezo.baseball.viewmodels

data class PlayerStatItem(
    val stat: String,
    val value: String
)
