/*
 * Lists payment providers for the current reservation and turns the user's choice into the next
 * purchase step. When the view is created, a progress dialog opens and the providers are loaded
 * for the reservation code. The list shows each provider update from the shared purchase view
 * model. Once the user, the reservation and a selected provider are all present, a UI controller
 * is published with the seat count, the total and an action. That action logs an analytics event
 * and picks the next step from the provider's identifier.
 */
package com.sollezo.tickets.ui.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.repositories.MixpanelRepository
import com.sollezo.core.viewmodels.AccountViewModel
import com.sollezo.core.viewmodels.SollezoDialogViewModel
import com.sollezo.tickets.R
import com.sollezo.tickets.models.PurchaseStep
import com.sollezo.tickets.models.PurchaseUIController
import com.sollezo.tickets.viewmodels.PurchaseViewModel
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class TransactionProvidersFragment : Fragment() {

    internal val mixpanelRepository: MixpanelRepository by inject()
    internal val accountViewModel: AccountViewModel by sharedViewModel()

    private val dialogViewModel: SollezoDialogViewModel by sharedViewModel()
    internal val purchaseViewModel: PurchaseViewModel by sharedViewModel()

    /**
     * Built lazily by a factory that receives this fragment, so the adapter is first created when
     * onViewCreated attaches it to the list.
     */
    private val providerAdapter: TransactionProviderAdapter by lazy(
        TransactionProviderAdapterFactory(this)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_transaction_providers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val providersList = requireView().findViewById<RecyclerView>(R.id.rvProviders)
        providersList.adapter = providerAdapter

        // Only providers flagged for display are listed
        purchaseViewModel.providers.nonNullObserve(this) {
            providerAdapter.providers = (it.filter { it.display > 0 })
        }

        dialogViewModel.show(getString(R.string.getting_transaction_providers), false, true)
        // The reservation code must already be set, because `!!` throws a NullPointerException
        // when the reservation or its code is null. The callback always closes the dialog first
        // and then reports an error only if one came back.
        purchaseViewModel.getTransactionProviders(purchaseViewModel.reservation.value?.code!!) { (_, error) ->
            dialogViewModel.onSuccess()
            error?.let { dialogViewModel.onError(it) }
        }

        // The controller is published only after all three sources have emitted non-null values;
        // inside the innermost block, `it` is the selected provider.
        accountViewModel.user.nonNullObserve(this) {
            purchaseViewModel.reservation.nonNullObserve(this) {
                purchaseViewModel.selectedProvider.nonNullObserve(this) {
                    // For example, 3 reserved seats and a provider total of 150.5 give the labels
                    // "Total (3)" and "$150.50".
                    purchaseViewModel.uiController.value = PurchaseUIController(
                        null,
                        String.format("Total (%d)", purchaseViewModel.reservation.value?.seats?.size ?: 0),
                        null,
                        String.format("\$%.2f", it.total),
                        true,
                        null,
                        true,
                        null,
                        {
                            // Event and reservation values are read when the action runs, so they
                            // reflect the state at the moment of the tap.
                            mixpanelRepository.sendEvent("Payment Provider Selected", JSONObject().apply {
                                put("Event ID", purchaseViewModel.venue.value?.event?.id)
                                put("Event Name", purchaseViewModel.venue.value?.event?.name)
                                put("Reservation ID", purchaseViewModel.reservation.value?.id)
                                put("Payment Provider Name", purchaseViewModel.selectedProvider.value?.identifier)
                                put("Payment Provider ID", purchaseViewModel.selectedProvider.value?.id)
                            })
                            // Card providers lead to card entry when there are no saved cards and
                            // to the saved-cards list otherwise. The other listed identifiers go
                            // straight to confirmation, and any unlisted identifier leaves the
                            // step unchanged.
                            when (it.identifier) {
                                "openpay-3ds", "openpay-api" -> {
                                    purchaseViewModel.purchaseStep.value =
                                        if (accountViewModel.cards.value.isNullOrEmpty()) PurchaseStep.CardInfo()
                                        else PurchaseStep.UserCards
                                }
                                "openpay-spei", "paypal-api", "paypal-plus", "conekta-oxxo-pay", "kredito-api" -> {
                                    purchaseViewModel.purchaseStep.value = PurchaseStep.Confirmation
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Takes no arguments, because all of its state comes from the shared view models.
         */
        @JvmStatic
        fun newInstance() = TransactionProvidersFragment()
    }
}
