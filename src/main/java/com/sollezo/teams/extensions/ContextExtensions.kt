/*
 * Opens a link in the app that owns a package when it is installed, and otherwise opens a web URL.
 */
package com.sollezo.teams.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri

fun Context.openPlayerSocialNetwork(
    packageName: String,
    uri: Uri,
    socialNetworkUrl: String
) {
    val intent = try {
        // Throws when the package is not installed, which sends control to the catch and its
        // browser fallback; the result itself is unused.
        packageManager?.getPackageInfo(packageName, 0)
        Intent(Intent.ACTION_VIEW, uri).apply {
            this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    } catch (e: java.lang.Exception) {
        Intent(Intent.ACTION_VIEW, Uri.parse(socialNetworkUrl))
    }
    this.startActivity(intent)
}
