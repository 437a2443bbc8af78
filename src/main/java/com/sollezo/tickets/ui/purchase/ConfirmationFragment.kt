/*
 * Shows the order summary (event, venue, date, zone, section and line items) and collects the
 * buyer's email before a purchase starts. The three view models come from the activity, so this
 * screen shares venue, section, provider and button state with the other purchase screens. Email
 * edits keep the shared purchase button enabled only while the text is a valid address. When a
 * purchase starts, validateEmail first saves a changed email through updateUser, and only then
 * runs purchase(). purchase() shows a progress dialog and passes the result to
 * PurchaseResponseHandler.
 */
package com.sollezo.tickets.ui.purchase

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.extensions.addOnTextChanged
import com.sollezo.core.extensions.formatISODate
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.repositories.MixpanelRepository
import com.sollezo.core.ui.dialogs.DialogSettings
import com.sollezo.core.ui.dialogs.DialogType
import com.sollezo.core.ui.dialogs.InputManager
import com.sollezo.core.viewmodels.AccountViewModel
import com.sollezo.core.viewmodels.SollezoDialogViewModel
import com.sollezo.tickets.R
import com.sollezo.tickets.models.PurchaseUIController
import com.sollezo.tickets.viewmodels.PurchaseViewModel
import com.google.android.material.card.MaterialCardView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ConfirmationFragment : Fragment() {

    internal val mixpanelRepository: MixpanelRepository by inject()

    /**
     * The shared view models are scoped to the host activity, so every fragment in that activity
     * reads and writes the same instances.
     */
    internal val dialogViewModel: SollezoDialogViewModel
            by sharedViewModel()

    internal val purchaseViewModel: PurchaseViewModel
            by sharedViewModel()

    internal val accountViewModel: AccountViewModel
            by sharedViewModel()

    /**
     * Built lazily, on first access when the RecyclerView is set up.
     */
    internal val purchaseDetailAdapter: PurchaseDetailAdapter by lazy(PurchaseDetailAdapterFactory)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize adapter.
        requireView().findViewById<RecyclerView>(R.id.rvPurchaseDetails).apply {
            adapter = purchaseDetailAdapter
        }

        // Bind event listeners.
        requireView().findViewById<MaterialCardView>(R.id.btnAddPromoCode).apply {
            setOnClickListener { showPromoCodeDialog() }
        }
        requireView().findViewById<EditText>(R.id.etEmail).apply {
            addOnTextChanged {
                purchaseViewModel.uiController.value = PurchaseUIController(
                    buttonEnabled = it.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(it).matches()
                )
            }
        }

        // Bind event observers.
        accountViewModel.user.nonNullObserve(viewLifecycleOwner) { user ->
            requireView().findViewById<EditText>(R.id.etEmail).apply {
                // Prefills the field with the account's stored email each time the user value is
                // emitted.
                setText(user.email)
            }
        }
        purchaseViewModel.venue.nonNullObserve(this) { venue ->
            requireView().findViewById<TextView>(R.id.tvEvent).apply {
                // Missing venue or event values show as blank text rather than "null".
                text = venue.event?.name ?: ""
            }
            requireView().findViewById<TextView>(R.id.tvVenue).apply {
                text = venue.name ?: ""
            }
            requireView().findViewById<TextView>(R.id.tvDateTime).apply {
                // The spaces inside the pattern are a literal gap between date and time, and 'hrs'
                // is quoted so it prints as text.
                text = venue.event?.date?.formatISODate("dd MMM yyyy     HH:mm 'hrs'", true) ?: ""
            }
        }
        purchaseViewModel.section.nonNullObserve(this) { section ->
            val zone = purchaseViewModel.getSectionZone(section)
            requireView().findViewById<TextView>(R.id.tvZone).apply {
                text = zone?.name ?: ""
            }
            requireView().findViewById<TextView>(R.id.tvSection).apply {
                text = getString(R.string.section_holder, section.name)
            }
        }
        // The observer receives this fragment so it can call back into it.
        purchaseViewModel.selectedProvider.nonNullObserve(this, SelectedProviderObserver(this))
    }

    private fun showPromoCodeDialog() {
        dialogViewModel.showAlert(requireActivity(), DialogSettings(
            type = DialogType.INPUT,
            title = getString(R.string.enter_promo_code),
            inputManager = InputManager(
                hint = getString(R.string.promo_code),
                onSubmit = PromoCodeSubmitListener(this)
            ))
        )
    }

    /**
     * A generic input dialog without a title. The submit callback receives whatever text the user
     * entered.
     */
    internal fun showUpdateUserDialog(message: String?, onSubmit: (String?) -> Unit) {
        dialogViewModel.showAlert(requireActivity(), DialogSettings(
            type = DialogType.INPUT,
            message = message,
            inputManager = InputManager(onSubmit = onSubmit)
        ))
    }

    /**
     * Requires the view to exist. If the field differs from the stored email, including when
     * userEmail is null, the new email is saved first and purchase runs only after that succeeds.
     */
    internal fun validateEmail(userEmail: String?) {
        val emailText = requireView().findViewById<EditText>(R.id.etEmail).text.toString()

        if (emailText != userEmail) {
            updateUser(email = emailText, onSuccess = { purchase() })
        } else {
            purchase()
        }
    }

    internal fun updateUser(name: String? = null, email: String? = null, onSuccess: (() -> Unit)? = null) {
        // This progress dialog can be dismissed, unlike the one shown during purchase.
        dialogViewModel.show(message = "Updating user...", cancelable = true, showProgress = true)

        accountViewModel.updateUser(name = name, email = email,
            onSuccess = UpdateUserSuccessHandler(onSuccess),
            onError = UpdateUserErrorHandler(dialogViewModel))
    }

    private fun purchase() {
        dialogViewModel.show(
            message = when (purchaseViewModel.selectedProvider.value?.identifier) {
                "openpay-spei", "conekta-oxxo-pay" -> getString(R.string.reserving_seats)
                "kredito-api" -> getString(R.string.connecting_kredito)
                else -> getString(R.string.purchasing)
            }, cancelable = false, showProgress = true
        )
        purchaseViewModel.purchase(requireContext(), PurchaseResponseHandler(this))
    }

    companion object {

        @JvmStatic
        fun newInstance(): ConfirmationFragment {
            return ConfirmationFragment()
        }
    }
}
