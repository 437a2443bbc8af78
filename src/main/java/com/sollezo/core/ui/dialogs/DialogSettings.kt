/*
 * Bundles what one dialog needs: its type, texts, cancel flag, optional input handling and two
 * optional buttons.
 */
package com.sollezo.core.ui.dialogs

import java.io.Serializable

data class DialogSettings(val type: DialogType, val message: String? = null, val title: String? = null, val cancelable: Boolean = false, val inputManager: InputManager? = null, val positiveButton: DialogButton? = null, val negativeButton: DialogButton? = null): Serializable
