/*
 * Holds an image resource value, a display name and the MainScreen linked to one drawer entry.
 */
package com.sollezo.bravos.models

data class DrawerItem constructor(
    val imageResource: Int,
    val name: String,
    val screen: MainScreen
)
