/*
 * Lists the three kinds of dialog a settings object can request.
 */
package com.sollezo.core.ui.dialogs

enum class DialogType {
    ALERT, INPUT, PROGRESS
}
