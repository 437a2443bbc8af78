/*
 * Bundles a dialog phase with optional text, a cancelable flag and a progress-indicator flag.
 */
package com.sollezo.core.viewmodels

data class DialogStateHandler(
    val dialogState: DialogState,
    val message: String? = null,
    val cancelable: Boolean = true,
    val showProgress: Boolean = true
)
