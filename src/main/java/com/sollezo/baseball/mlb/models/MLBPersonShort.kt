/*
 * A minimal person reference: a numeric id, a full name and a link, none of them nullable.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBPersonShort(
    val id: Int,
    val fullName: String,
    val link: String
) : Serializable
