/*
 * Names the three phases a dialog can be in: loading, success, error.
 */
package com.sollezo.core.viewmodels

enum class DialogState {
    LOADING, SUCCESS, ERROR
}
