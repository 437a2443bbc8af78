/*
 * Loads the FAQ list from a data source inside a coroutine and exposes it as read-only LiveData.
 * While loading, it drives a caller-supplied dialog view model through the loading, then success
 * or error, states.
 */
package com.sollezo.core.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.sollezo.core.datasources.FAQDataSource
import com.sollezo.core.ui.document.FAQ

import kotlinx.coroutines.launch

class FAQViewModel(private val faqDataSource: FAQDataSource): ViewModel() {

    private val _faqs = MutableLiveData<List<FAQ>>()
    val faqs: LiveData<List<FAQ>>
        get() = _faqs

    fun getFaqs(dialogViewModel: SollezoDialogViewModel) {
        dialogViewModel.show("Loading FAQS...", true, true)
        viewModelScope.launch {
            try {
                val faqs = faqDataSource.getFaqs()
                // Success is signalled before the list is posted, and both go through postValue,
                // so observers get them asynchronously.
                dialogViewModel.onSuccess()
                _faqs.postValue(faqs)
            } catch (e: Exception) {
                e.printStackTrace()
                
                // A null exception message becomes an empty error string.
                dialogViewModel.onError(e.localizedMessage ?: "")
            }
        }
    }

}
