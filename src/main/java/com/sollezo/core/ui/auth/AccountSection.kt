/*
 * Holds an account entry's label and a click action that does nothing by default.
 */
package com.sollezo.core.ui.auth

data class AccountSection(val name: String, val onClick: () -> Unit = {})
