package com.sollezo.tickets.models

data class BMEventExtra(
    val key: String,
    val name: String,
    val required: Int
)
