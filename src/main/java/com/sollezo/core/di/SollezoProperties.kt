/*
 * Key names for store, team, barcode and phone settings.
 */
package com.sollezo.core.di

object SollezoProperties {
    const val STORE_ID = "STORE_ID"
    const val TEAM_ID = "TEAM_ID"
    const val TEAM_NAME = "TEAM_NAME"
    /**
     * Its key string is BARCODE_TYPE, and that string is what lookups match.
     */
    const val BARCODE_FORMAT = "BARCODE_TYPE"
    const val DEV = "DEVELOPMENT"
    const val ALLOW_LINK_MEMBERSHIP = "ALLOW_LINK_MEMBERSHIP"
    const val DEFUALT_PHONE_COUNTRY_CODE = "DEFUALT_PHONE_COUNTRY_CODE"
}
