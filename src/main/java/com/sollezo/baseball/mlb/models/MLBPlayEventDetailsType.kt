package com.sollezo.baseball.mlb.models

data class MLBPlayEventDetailsType(
    val code: String,
    val description: String,
)
