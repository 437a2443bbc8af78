/*
 * Keeps shared dialog state for screens. show, onSuccess and onError post a new state object that
 * observers render, while showAlert and showOptionsDialog open dialog fragments directly through
 * the activity's fragment manager.
 */
package com.sollezo.core.viewmodels

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.sollezo.core.ui.dialogs.BMGenericDialogFragment
import com.sollezo.core.ui.dialogs.BMOptionDialogFragment
import com.sollezo.core.ui.dialogs.DialogSettings
import com.sollezo.core.ui.dialogs.OptionsManager

class SollezoDialogViewModel: ViewModel() {

    private val _state = MutableLiveData<DialogStateHandler>()
    
    /**
     * Starts with an explicit null, so observers attached before any call receive null first.
     */
    init {
        _state.value = null
    }

    val state: LiveData<DialogStateHandler>
        get() = _state

    /**
     * postValue lets these be called from background threads; several posts made before the main
     * thread runs can collapse into only the last one.
     */
    fun show(message: String, cancelable: Boolean, showProgress: Boolean) {
        _state.postValue(DialogStateHandler(DialogState.LOADING, message, cancelable, showProgress))
    }

    /**
     * Success keeps the default cancelable and showProgress values, which are both true.
     */
    fun onSuccess(message: String? = null) {
        _state.postValue(DialogStateHandler(DialogState.SUCCESS, message))
    }

    fun onError(error: String) {
        _state.postValue(DialogStateHandler(DialogState.ERROR, error))
    }

    fun showAlert(activity: FragmentActivity, dialogSettings: DialogSettings) =
        BMGenericDialogFragment.newInstance(dialogSettings)
            .show(activity.supportFragmentManager, BMGenericDialogFragment.TAG)


    fun <T : Any> showOptionsDialog(activity: FragmentActivity, optionsManager: OptionsManager<T>) =
        BMOptionDialogFragment.newInstance(optionsManager)
            .show(activity.supportFragmentManager, BMOptionDialogFragment.TAG)
}
