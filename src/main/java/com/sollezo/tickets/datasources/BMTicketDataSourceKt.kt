@file:JvmName("BMTicketDataSourceKt")

package com.sollezo.tickets.datasources

const val SOLLEZO_TICKET_API = "https://api.ticketing.example/v3-ticket-online/"

const val SOLLEZO_TICKET_DEV_API = "https://api.ticketing.example/dev-v3-ticket-online/"
