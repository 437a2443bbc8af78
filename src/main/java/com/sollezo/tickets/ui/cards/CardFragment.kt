/*
 * Collects card details for a ticket purchase and turns them into a saved card or a payment token.
 * When the view is created, the four inputs are filled from the shared PurchaseViewModel's
 * cardInfo. Each edit is then sent back through updateCardInfo, and cardInfo is observed with
 * CardInfoObserver. validateForPurchase marks invalid fields and stops there. If all fields pass,
 * it logs an analytics event, shows a blocking progress dialog, and then saves the card, creates
 * an OpenPay token, or finishes at once. Results reach the user through the shared dialog and
 * purchase view models rather than through this fragment.
 */
package com.sollezo.tickets.ui.cards

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.extensions.span
import com.sollezo.core.extensions.addOnTextChanged
import com.sollezo.core.extensions.withArguments
import com.sollezo.core.repositories.MixpanelRepository
import com.sollezo.core.viewmodels.SollezoDialogViewModel
import com.sollezo.tickets.R
import com.sollezo.tickets.extensions.createToken
import com.sollezo.tickets.models.BMCardInfo
import com.sollezo.tickets.models.PurchaseStep
import com.sollezo.tickets.models.TransactionProvider
import com.sollezo.tickets.ui.utils.ExpiryTextWatcher
import com.sollezo.tickets.viewmodels.PurchaseViewModel
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch
import mx.openpay.android.Openpay
import mx.openpay.android.exceptions.OpenpayServiceException
import mx.openpay.android.exceptions.ServiceUnavailableException
import org.json.JSONObject
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Fragmento utilizado para ingresar los datos de la tarjeta
 */
internal class CardFragment : Fragment() {

    /**
     * Injected through Koin and used only to send the "Card Info Added" event.
     */
    private val mixpanelRepository: MixpanelRepository by inject()

    /**
     * sharedViewModel scopes this to the host activity, so card data, the token and the purchase
     * step are shared with the activity's other screens.
     */
    internal val purchaseViewModel: PurchaseViewModel by sharedViewModel()
    private val dialogViewModel: SollezoDialogViewModel by sharedViewModel()
    /**
     * Read lazily from the arguments bundle under ARG_IS_ADDING_CARD, which newInstance fills.
     */
    private val isAddingCard: Boolean by argument(ARG_IS_ADDING_CARD)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The checkbox label is two lines; span colours only the second line with
        // bm_secondaryText.
        val entireMessage = getString(R.string.bm_remember_card)
        val highLightedMessage = getString(R.string.bm_security_number_message)
        val cbSaveCard = requireView().findViewById<MaterialCheckBox>(R.id.cbSaveCard)
        cbSaveCard.text = SpannableString(String.format("%s\n%s", entireMessage, highLightedMessage)).span(
            part = highLightedMessage,
            spanColor = ContextCompat.getColor(requireContext(), R.color.bm_secondaryText)
        )

        // Stored values are restored before any listeners are attached, so these setText calls do
        // not echo back into updateCardInfo.
        purchaseViewModel.cardInfo.value?.let { cardInfo ->
            requireView().findViewById<TextInputEditText>(R.id.tiCardHolder).setText(cardInfo.holder)
            requireView().findViewById<TextInputEditText>(R.id.tiCardNumber).setText(cardInfo.number)
            requireView().findViewById<TextInputEditText>(R.id.tiExpiration).setText(cardInfo.expiration)
            requireView().findViewById<TextInputEditText>(R.id.tiCvv).setText(cardInfo.cvv)
        }

        // Each listener sends a BMCardInfo with only the edited field set; how it combines with
        // the other fields is decided by updateCardInfo.
        requireView().findViewById<TextInputEditText>(R.id.tiCardHolder).addOnTextChanged {
            purchaseViewModel.updateCardInfo(BMCardInfo(holder = it))
        }
        requireView().findViewById<TextInputEditText>(R.id.tiCardNumber).addOnTextChanged {
            purchaseViewModel.updateCardInfo(BMCardInfo(number = it))
        }
        // The expiration field reports the value produced by ExpiryTextWatcher, which watches this
        // same field, instead of its raw text.
        requireView().findViewById<TextInputEditText>(R.id.tiExpiration).addTextChangedListener(ExpiryTextWatcher(requireView().findViewById<TextInputEditText>(R.id.tiExpiration)) { expiration ->
            purchaseViewModel.updateCardInfo(BMCardInfo(expiration = expiration))
        })
        requireView().findViewById<TextInputEditText>(R.id.tiCvv).addOnTextChanged {
            purchaseViewModel.updateCardInfo(BMCardInfo(cvv = it))
        }

        // The observer is given this fragment and observes with the fragment as lifecycle owner.
        purchaseViewModel.cardInfo.nonNullObserve(this, CardInfoObserver(this))
    }

    /**
     * Valida la información de la tarjeta antes de recopilar toda la información para la compra
     *
     * @param cardInfo información ingresada por el usuario.
     */
    internal fun validateForPurchase(cardInfo: BMCardInfo) {
        // All four checks run even after one fails, so every bad field shows its error at the same
        // time.
        var isValid = true

        // The old error is cleared first, so a field corrected since the last attempt loses its
        // message.
        requireView().findViewById<TextInputLayout>(R.id.tilCardHolder).error = null
        if (cardInfo.holder.isNullOrEmpty()) {
            requireView().findViewById<TextInputLayout>(R.id.tilCardHolder).error = "Ingrese el nombre"
            isValid = false
        }

        requireView().findViewById<TextInputLayout>(R.id.tilCardNumber).error = null
        // The length must be exactly 16, and a null number also fails because null is not 16; for
        // example, 15 or 19 digits are rejected.
        if (cardInfo.number?.length != 16) {
            requireView().findViewById<TextInputLayout>(R.id.tilCardNumber).error =
                "La longitud del número de su tarjeta debe ser de 16 dígitos"
            isValid = false
        }

        requireView().findViewById<TextInputLayout>(R.id.tilExpiration).error = null
        // The month and year must both be present, and isValidYear must accept them.
        if (
            cardInfo.expirationMonth.isNullOrEmpty() ||
            cardInfo.expirationYear.isNullOrEmpty() ||
            cardInfo.isValidYear().not()
        ) {
            requireView().findViewById<TextInputLayout>(R.id.tilExpiration).error =
                "Ingrese una fecha de expiración válida"
            isValid = false
        }

        requireView().findViewById<TextInputLayout>(R.id.tilCvv).error = null
        // The code must be exactly three characters, so a null or four-digit code is rejected.
        if (cardInfo.cvv?.length != 3) {
            requireView().findViewById<TextInputLayout>(R.id.tilCvv).error = "Ingrese los 3 dígitos al reverso de su tarjeta"
            isValid = false
        }

        // With invalid input there is no analytics event, no dialog and no network call.
        if (isValid.not()) return

        // org.json drops a key whose value is null, so any missing event, reservation or provider
        // data is left out of the properties.
        val eventProperties = JSONObject().apply {
            put("Event ID", purchaseViewModel.venue.value?.event?.id)
            put("Event Name", purchaseViewModel.venue.value?.event?.name)
            put("Reservation ID", purchaseViewModel.reservation.value?.id)
            put("Payment Provider Name", purchaseViewModel.selectedProvider.value?.identifier)
            put("Payment Provider ID", purchaseViewModel.selectedProvider.value?.id)
        }
        mixpanelRepository.sendEvent("Card Info Added", eventProperties)

        // The dialog cannot be cancelled; the branches below end it through onSuccess or onError.
        this.dialogViewModel.show("Generando token..", cancelable = false, showProgress = true)
        if (requireView().findViewById<MaterialCheckBox>(R.id.cbSaveCard).isChecked) {
            this.purchaseViewModel
                .saveCard(
                    context = requireContext(),
                    cardInfo = cardInfo
                ) {
                    // The callback result carries a response, which closes the dialog as a
                    // success, or an error, whose message is shown.
                    it.response?.let {
                        this.dialogViewModel.onSuccess()
                    }
                    it.error?.let { error ->
                        this.dialogViewModel.onError(error)
                    }
                }
        } else {
            // Only the two OpenPay identifiers create a token; any other provider, or no provider
            // at all, closes the dialog as a success without one.
            this.purchaseViewModel
                .selectedProvider
                .value
                ?.let { provider ->
                    when (provider.identifier) {
                        "openpay-3ds",
                        "openpay-api" -> {
                            createOpenPayToken(
                                provider = provider,
                                cardInfo = cardInfo
                            )
                        }
                        else -> this.dialogViewModel.onSuccess()
                    }
                } ?: this.dialogViewModel.onSuccess()
        }
    }

    companion object {

        private const val ARG_IS_ADDING_CARD = "IS_ADDING_CARD"

        @JvmStatic
        fun newInstance(isAddingCard: Boolean = false): CardFragment {
            // The flag is stored in the arguments bundle, so it is still there when the fragment
            // is recreated.
            return CardFragment()
                .withArguments(
                    ARG_IS_ADDING_CARD to isAddingCard
                )
        }
    }

    /**
     * Genera el token de OpenPay con los datos de la tarjeta y avanza a la confirmación
     */
    private fun createOpenPayToken(provider: TransactionProvider, cardInfo: BMCardInfo) {
        // The DEVELOPMENT Koin property must be defined, or the non-null assertion throws; Openpay
        // receives its negation as the third argument.
        val isDevelopment = this.getKoin().getProperty<Boolean>("DEVELOPMENT")!!
        // A missing merchantID or publicKey becomes an empty string instead of stopping the call.
        val merchantId = provider.config["merchantID"] ?: ""
        val publicKey = provider.config["publicKey"] ?: ""
        val openpay = Openpay(
            merchantId,
            publicKey,
            isDevelopment.not()
        )

        // Because it runs in lifecycleScope, the token request is cancelled if the fragment is
        // destroyed.
        lifecycleScope.launch {
            try {
                // These non-null assertions depend on validateForPurchase, whose checks already
                // require every one of these fields to be present.
                val token = openpay.createToken(
                    holderName = cardInfo.holder!!,
                    cardNumber = cardInfo.number!!,
                    expirationMonth = cardInfo.expirationMonth!!,
                    expirationYear = cardInfo.expirationYear!!,
                    cvv2 = cardInfo.cvv!!
                )
                // The token is stored before purchaseStep changes, so anything reacting to
                // Confirmation can already read it.
                dialogViewModel.onSuccess()
                purchaseViewModel.token = token.id
                purchaseViewModel.purchaseStep.value = PurchaseStep.Confirmation
            } catch (e: Exception) {
                // Only these two exception types put a message into the dialog.
                if (e is OpenpayServiceException) {
                    dialogViewModel.onError(e.description)
                }
                if (e is ServiceUnavailableException) {
                    e.message?.let { dialogViewModel.onError(it) }
                }
            }
        }
    }
}
