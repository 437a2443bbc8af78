package com.sollezo.core.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.ui.dialogs.SollezoDialogFragment
import com.sollezo.core.viewmodels.AccountViewModel
import com.sollezo.core.viewmodels.SollezoDialogViewModel
import com.sollezo.core.viewmodels.DialogState
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Base class for common activity behaviour and variables for any of the sub activities in the
 * Sollezo app.
 */
open class SollezoActivity : AppCompatActivity() {

  /**
   * A [ViewModel] for account related data.
   */
  private val accountViewModel: AccountViewModel by viewModel()

  /**
   * A [ViewModel] to handle the state of the error and loading dialog for any events happening in
   * the Sollezo server.
   */
  val bmDialogViewModel: SollezoDialogViewModel by viewModel()

  /**
   * A single instance of the [SollezoDialogFragment] to show when the [bmDialogViewModel]
   * state changes to loading.
   */
  private val bmDialog by SollezoDialogFragment.lazyInstance()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Only the LOADING state is handled here. The isAdded check keeps the single shared dialog
    // instance from being shown a second time while it is already attached, because the fragment
    // manager throws when a fragment that is already added is added again.
    bmDialogViewModel.state.nonNullObserve(this) { dialogHandler ->
      if (dialogHandler.dialogState == DialogState.LOADING && !bmDialog.isAdded) {
        bmDialog.show(supportFragmentManager, SollezoDialogFragment.TAG)
      }
    }
  }
}
