/*
 * Holds fixed, in-code notification settings for each league. Each enum constant carries an
 * ordered list of team entries, and each entry pairs a numeric team ID with a dot-separated team
 * key and a display name. Callers pick a league constant and read its settings list; nothing here
 * is computed or changed at runtime.
 */
package com.sollezo.baseball.models

/**
 * Team IDs differ across both lists, but the key "Sultanes.Monterrey" and its display name appear
 * in both leagues. A lookup by team key alone is therefore ambiguous unless the league is known.
 */
enum class BMBaseballLeagueNotificationSettings(val settings: List<BMBaseballNotificationSetting>) {
    /**
     * Ten teams. The IDs are not one numeric run (5482 and 5483 sit among 673–680), so an ID
     * cannot be derived from a team's list position.
     */
    LMP(
        listOf(
            BMBaseballNotificationSetting(673, "Mexicali", "Águilas de Mexicali", ""),
            BMBaseballNotificationSetting(5482, "Algodoneros.Guasave", "Algodoneros de Guasave", ""),
            BMBaseballNotificationSetting(674, "Jalisco", "Charros de Jalisco", ""),
            BMBaseballNotificationSetting(675, "Los.Mochis", "Cañeros de los Mochis", ""),
            BMBaseballNotificationSetting(676, "Navojoa", "Mayos de Navojoa", ""),
            BMBaseballNotificationSetting(677, "Hermosillo", "Naranjeros de Hermosillo", ""),
            BMBaseballNotificationSetting(5483, "Sultanes.Monterrey", "Sultanes de Monterrey", ""),
            BMBaseballNotificationSetting(678, "Culiacan", "Tomateros de Culiacan", ""),
            BMBaseballNotificationSetting(679, "Mazatlan", "Venados de Mazatlán", ""),
            BMBaseballNotificationSetting(680, "Obregon", "Yaquis de Obregon", ""),
        )
    ),
    /**
     * Sixteen teams. The Sultanes de Monterrey entry uses ID 562 here and 5483 in LMP, so the ID,
     * not the name or key, tells the two leagues' entries apart.
     */
    LMB(
        listOf(
            BMBaseballNotificationSetting(560, "Acereros.Monclova", "Acereros de Monclova", ""),
            BMBaseballNotificationSetting(447, "Algodones.Laguna", "Algodoneros Union Laguna", ""),
            BMBaseballNotificationSetting(434, "Bravos.Leon", "Bravos de Léon", ""),
            BMBaseballNotificationSetting(532, "Diablos.Mexico", "Diablos Rojos de México", ""),
            BMBaseballNotificationSetting(496, "Leones.Yucatan", "Leones de Yucatán", ""),
            BMBaseballNotificationSetting(4444, "Generales.Durango", "Generales de Durango", ""),
            BMBaseballNotificationSetting(579, "Guerreros.Oaxaca", "Guerreros de Oaxaca", ""),
            BMBaseballNotificationSetting(442, "Olmecas.Tabasco", "Olmecas de Tabasco", ""),
            BMBaseballNotificationSetting(520, "Pericos.Puebla", "Pericos de Puebla", ""),
            BMBaseballNotificationSetting(523, "Piratas.Campeche", "Piratas de Campeche", ""),
            BMBaseballNotificationSetting(528, "Rieleros.Aguascalientes", "Rieleros de Aguascalientes", ""),
            BMBaseballNotificationSetting(502, "Saraperos.Saltillo", "Saraperos de Saltillo", ""),
            BMBaseballNotificationSetting(562, "Sultanes.Monterrey", "Sultanes de Monterrey", ""),
            BMBaseballNotificationSetting(536, "Tecolotes.Laredos", "Tecolotes Dos Laredos", ""),
            BMBaseballNotificationSetting(569, "Tigres.QuintanaRoo", "Tigres de Quintana Roo", ""),
            BMBaseballNotificationSetting(5010, "Toros.Tijuana", "Toros de Tijuana", ""),
        )
    )
}
