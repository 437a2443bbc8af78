/*
 * Lists the screens SecondaryActivity can show; each one maps to one fragment there.
 */
package com.sollezo.toros_tij.ui.main

enum class SecondaryScreen {
    CALENDAR,
    ROSTER,
    POSITIONS,
    NOTIFICATIONS,
    SELFIE,
}
