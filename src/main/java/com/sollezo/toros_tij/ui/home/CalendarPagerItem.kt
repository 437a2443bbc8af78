package com.sollezo.toros_tij.ui.home

import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.teams.db.entity.CalendarMatch

/*
 * Clase que contiene la información del match del calendario a mostrar y la data de la API de MLB.
 */
data class CalendarPagerItem(val calendarMatch: CalendarMatch, val game: MLBGame? = null)
