@file:JvmName("VenueFragmentKt")

package com.sollezo.tickets.ui.purchase

const val VENUES_URL = "https://assets.example/venues/"
