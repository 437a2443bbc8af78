/*
 * Describes a text input's starting text, hint, type and length limit, plus a required submit
 * callback.
 */
package com.sollezo.core.ui.dialogs

import java.io.Serializable

data class InputManager(val text: String? = null, val hint: String? = null, val inputType: Int? = null, val maxCharacters: Int? = null, val onSubmit: (String) -> Unit): Serializable
