/*
 * Boots the Koin dependency graph. It joins the caller's Koin modules, the core modules and each
 * BMModule's module, gathers BMModule props and fixed settings into one property map, then starts
 * Koin with the application context.
 */
package com.sollezo.core.lifecycle

import android.app.Application
import com.sollezo.core.di.sollezoCoreModules
import com.sollezo.core.models.BMModule
import com.google.zxing.BarcodeFormat
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module

fun Application.startSollezo(
    teamID: Int? = null,
    teamName: String = "Sollezo",
    isDevelopment: Boolean = false,
    allowLinkMembership: Boolean = true,
    defaultPhoneCountryCode: String = "52",
    barcodeFormat: BarcodeFormat = BarcodeFormat.QR_CODE,
    sollezoModules: List<BMModule>,
    koinModules: List<Module> = emptyList(),
) {
    val allModules = koinModules + sollezoCoreModules + sollezoModules.map{ it.module }
    // Module props are written first, so the fixed keys below overwrite any prop with the same
    // name, and a later module overwrites an earlier one.
    val allProperties = mutableMapOf<String, Any>().also{ properties ->
        sollezoModules.forEach{ it.props.forEach{ properties[it.key] = it.value } }
        properties["DEVELOPMENT"] = isDevelopment
        properties["TEAM_NAME"] = teamName
        properties["BARCODE_TYPE"] = barcodeFormat
        properties["ALLOW_LINK_MEMBERSHIP"] = allowLinkMembership
        properties["DEFUALT_PHONE_COUNTRY_CODE"] = defaultPhoneCountryCode
        // When teamID is null, TEAM_ID is left out of the map rather than stored as null.
        teamID?.let{ properties["TEAM_ID"] = it }
    }

    startKoin{
        androidContext(this@startSollezo.applicationContext)
        properties(allProperties)
        modules(allModules)
    }
}
