/*
 * Models a venue as zones of sections; both lookups copy zone name, price and color onto sections.
 */
package com.sollezo.core.models

import java.io.Serializable

data class Venue(
    var id: String? = null,
    var name: String? = null,
    var code: String? = null,
    var zones: List<Zone> = emptyList()
) : Serializable {
    // Copies the zone details onto every section before searching all of them
    fun getSectionByCode(sectionCode: String): Section? {
        // onEach returns the same sections, so they are mutated in place; the first code match in
        // zone order wins.
        return zones.map { zone ->
            zone.sections.onEach {
                it.zoneName = zone.name
                it.zonePrice = zone.price
                it.zoneColor = zone.color
            }
        }.flatten().firstOrNull { it.code == sectionCode }
    }

    /**
     * Only the first section whose id matches is updated and returned; null if none.
     */
    fun getSectionById(sectionID: String): Section? {
        for (zone in zones) {
            for (section in zone.sections) {
                if (sectionID == section.id) {
                    section.zoneName = zone.name
                    section.zonePrice = zone.price
                    section.zoneColor = zone.color
                    return section
                }
            }
        }
        return null
    }
}
