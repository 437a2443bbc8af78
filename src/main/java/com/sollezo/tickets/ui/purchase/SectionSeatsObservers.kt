package com.sollezo.tickets.ui.purchase

import com.sollezo.core.models.ResponseHandler
import com.sollezo.tickets.models.BMSeat
import com.sollezo.tickets.models.BMSection

/** The seats observer of the section the handler shows: SeatsObserver, reached through the handler's fragment. */
internal fun sectionSeatsObserver(handler: SectionSelectionHandler, section: BMSection): (List<BMSeat>) -> Unit =
    SeatsObserver(handler.fragment.SectionObserver(handler.fragment), section)

/** What the section's seats load answers: ErrorObserver, reached through the handler's fragment. */
internal fun sectionSeatsLoader(handler: SectionSelectionHandler): (ResponseHandler<BMSection>) -> Unit =
    ErrorObserver(handler.fragment.SectionObserver(handler.fragment))
