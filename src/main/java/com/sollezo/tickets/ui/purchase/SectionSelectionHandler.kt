/*
 * Fills the header with the zone and section names and a Spanish seat-limit message. It then
 * re-subscribes to the view model's seats for this section and requests the section's seats while
 * a loading dialog is shown.
 */
package com.sollezo.tickets.ui.purchase

import android.widget.TextView

import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.tickets.R
import com.sollezo.tickets.models.BMSection

/**
 * Shows the given section's zone and seat limits, then loads its seats
 */
class SectionSelectionHandler(
        internal val fragment: SectionFragment
) : (BMSection) -> Unit {

    override fun invoke(section: BMSection) {
        fragment.requireView().findViewById<TextView>(R.id.tvZoneSection).text = String.format("%s - %s",
                fragment.purchaseViewModel.getSectionZone(section)?.name, section.name)

        // For example, max 4 with multiple 2 gives "Puedes elegir hasta 4 asientos, multiples de
        // 2". Max 0 gives the no-more-tickets text, and the check below keeps the multiples suffix
        // off it.
        val chooseQuantitySb = StringBuilder()
        chooseQuantitySb.append(
                when (section.max) {
                    0 -> "No puedes elegir más boletos"
                    1 -> String.format("Puedes elegir hasta %d asiento", section.max)
                    else -> String.format("Puedes elegir hasta %d asientos", section.max)
                }
        )
        if (section.max > 0 && section.multiple > 1) {
            chooseQuantitySb.append(String.format(", multiples de %d", section.multiple))
        }

        fragment.requireView().findViewById<TextView>(R.id.tvSeatsAvailable).text = chooseQuantitySb.toString()
        // All observers for this view lifecycle owner are removed first, so an observer bound to a
        // previously chosen section stops receiving seats.
        fragment.purchaseViewModel.seats.removeObservers(fragment.viewLifecycleOwner)
        fragment.purchaseViewModel.seats.nonNullObserve(fragment.viewLifecycleOwner, sectionSeatsObserver(this, section))
        fragment.dialogViewModel.show(fragment.getString(R.string.getting_section), false, true)
        fragment.purchaseViewModel.getSectionWithSeats(section.sectionID.toString(), sectionSeatsLoader(this))
    }
}
