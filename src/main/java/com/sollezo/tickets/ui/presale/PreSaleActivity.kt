/*
 * Shows an event's pre-sale tickets and sends the user either to add more or on to purchase. Each
 * non-null account user emission triggers a ticket fetch, and the ticket observer hides the
 * progress bar, fills the adapter and enables Continue only when the tickets' available counts sum
 * above zero. The first empty result opens the add screen automatically, once. Returning from the
 * add screen reloads the list, while a successful purchase passes RESULT_OK back to the caller and
 * closes this screen.
 */
package com.sollezo.tickets.ui.presale

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.viewmodels.AccountViewModel
import com.sollezo.tickets.R
import com.sollezo.tickets.models.BMEvent
import com.sollezo.tickets.models.PurchaseInput
import com.sollezo.tickets.ui.purchase.PurchaseActivity
import com.sollezo.tickets.viewmodels.PreSaleViewModel
import kotlinx.android.synthetic.main.activity_pre_sale.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class PreSaleActivity : AppCompatActivity() {
  private val accountViewModel: AccountViewModel by viewModel()
  private val preSaleViewModel: PreSaleViewModel by viewModel()
  private val event: BMEvent by argument(ARG_EVENT)
  /**
   * Set once the add screen has been auto-opened, so later empty results, such as returning
   * without adding anything, do not reopen it.
   */
  private var addPreSaleTicketOpened = false
  private val preSaleTicketAdapter by lazy { PreSaleTicketAdapter() }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_pre_sale)

    toolbar.setNavigationOnClickListener {
      onBackPressed()
    }

    tvTitle.text = event.name

    rvPreSaleTickets.adapter = preSaleTicketAdapter

    btnAdd.setOnClickListener {
      AddPreSaleTicketActivity.start(this, event)
    }

    btnContinue.setOnClickListener {
      PurchaseActivity.start(this, PurchaseInput(event.id.toString(), true))
    }

    preSaleViewModel.preSaleTickets.nonNullObserve(this) { preSaleTickets ->
      progressBar.isVisible = false

      if (preSaleTickets.isEmpty() && !addPreSaleTicketOpened) {
        AddPreSaleTicketActivity.start(this, event)

        addPreSaleTicketOpened = true
      }

      preSaleTicketAdapter.preSaleTickets = preSaleTickets
      // For example, tickets with available 0 and 2 sum to 2 and enable the button; an empty list
      // sums to 0 and keeps it disabled.
      btnContinue.isEnabled = preSaleTickets.sumBy { preSaleTicket -> preSaleTicket.available } > 0
      tvEmpty.isVisible = preSaleTickets.isEmpty()
    }

    // Fetching waits for the user, and any new user emission reloads the list.
    accountViewModel.user.nonNullObserve(this) {
      getPreSaleTickets()
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Cancelled or failed returns from either screen leave the current list untouched.
    if (resultCode == RESULT_OK) {
      when (requestCode) {
        AddPreSaleTicketActivity.REQUEST_CODE_ADD_EVENT -> {
          getPreSaleTickets()
        }

        PurchaseActivity.REQUEST_CODE_PURCHASE -> {
          setResult(RESULT_OK)
          finish()
        }
      }
    }
  }

  private fun getPreSaleTickets() {
    preSaleViewModel.getPreSaleTickets(event.id.toString())
  }

  companion object {
    private const val ARG_EVENT = "EVENT"

    /**
     * A null caller does nothing. The purchase request code is reused, so the RESULT_OK set on
     * finish reaches the caller under that code.
     */
    fun start(callingActivity: FragmentActivity?, event: BMEvent) {
      callingActivity?.let {
        it.startActivityForResult(Intent(it, PreSaleActivity::class.java)
            .putExtra(ARG_EVENT, event), PurchaseActivity.REQUEST_CODE_PURCHASE
        )
      }
    }
  }
}
