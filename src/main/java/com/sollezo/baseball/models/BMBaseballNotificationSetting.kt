package com.sollezo.baseball.models

/**
 * Representa el atributo para configurar manualmente la información para mostrar las notificaciones.
 */
data class BMBaseballNotificationSetting(
    val teamID: Int,
    val team: String,
    val teamName: String,
    val teamImage: String
)
