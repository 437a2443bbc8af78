/*
 * Collects a member name, email and member type, then asks the loyalty view model to create a
 * loyalty member with them. When the view is created, it fills in name and email from the account
 * user, loads the member types that back an options dialog, and wires the create button. The
 * button checks the fields, shows a progress dialog and shows an alert if the response has an
 * error. All three view models are shared with the host activity through Koin.
 */
package com.sollezo.loyalty.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.ui.dialogs.BMGenericDialogFragment
import com.sollezo.core.ui.dialogs.DialogSettings
import com.sollezo.core.ui.dialogs.DialogType
import com.sollezo.core.ui.dialogs.OptionsManager
import com.sollezo.core.viewmodels.AccountViewModel
import com.sollezo.core.viewmodels.SollezoDialogViewModel
import com.sollezo.loyalty.R
import com.sollezo.loyalty.models.LoyaltyMemberType
import com.sollezo.loyalty.viewmodels.LoyaltyViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class LoyaltyCreateMemberFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(): LoyaltyCreateMemberFragment {
            return LoyaltyCreateMemberFragment()
        }
    }

    /**
     * Stays null until the member-types request returns a response, and while it is null, tapping
     * the member type field does nothing.
     */
    private var memberTypes: List<LoyaltyMemberType>? = null
    /**
     * Set only by the options dialog's submit callback, and its id must be non-empty before the
     * create button will submit.
     */
    private var selectedMemberType: LoyaltyMemberType? = null

    private val loyaltyViewModel: LoyaltyViewModel by sharedViewModel()
    private val accountViewModel: AccountViewModel by sharedViewModel()
    private val dialogViewModel: SollezoDialogViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(
        R.layout.fragment_loyalty_create_member,
        container,
        false,
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each time this observer fires it overwrites the name and email fields, replacing
        // anything the user has typed.
        accountViewModel.user.nonNullObserve(this) {
            requireView().findViewById<EditText>(R.id.etMemberName).setText(it.name)
            requireView().findViewById<EditText>(R.id.etEmail).setText(it.email)
        }

        requireView().findViewById<CardView>(R.id.memberTypeLayout).setOnClickListener {
            if (memberTypes != null) {
                dialogViewModel.showOptionsDialog(
                    requireActivity(),
                    OptionsManager(
                        options = memberTypes!!,
                        selectedOption = selectedMemberType,
                        optionNameFetcher = { it.name },
                        onSubmit = {
                            selectedMemberType = it
                            requireView().findViewById<TextView>(R.id.tvMemberType).text = it.name
                        },
                    ),
                )
            }
        }

        requireView().findViewById<Button>(R.id.btnCreateAccount).setOnClickListener {
            val memberName = requireView().findViewById<EditText>(R.id.etMemberName).text.toString()
            val memberTypeId = selectedMemberType?.id
            val email = requireView().findViewById<EditText>(R.id.etEmail).text.toString()

            // Ignores the tap without feedback when any field is empty, and a name made only of
            // spaces counts as non-empty and passes.
            if (memberName.isEmpty() || email.isEmpty() || memberTypeId.isNullOrEmpty()) {
                return@setOnClickListener
            }

            val accountUser = accountViewModel.user.value

            // Writes the typed email onto the account user before it is sent, and when no user is
            // loaded, null is passed and no email is set.
            accountUser?.email = email

            dialogViewModel.show("Creando socio de lealtad...", false, true)
            loyaltyViewModel.createLoyaltyMember(
                memberName,
                memberTypeId,
                accountUser,
            ) {
                // Closes the progress dialog in both outcomes, and the alert appears only when the
                // response carries an error.
                dialogViewModel.onSuccess()
                if (it.error != null) {
                    BMGenericDialogFragment.newInstance(
                        DialogSettings(
                            type = DialogType.ALERT,
                            message = it.error,
                        ),
                    ).show(childFragmentManager, BMGenericDialogFragment.TAG)
                }
            }
        }

        // Runs once per view creation, so a null response leaves memberTypes null, while an empty
        // list hides the type selector.
        loyaltyViewModel.getLoyaltyMemberTypes { response ->
            response.response?.let {
                memberTypes = it
                requireView().findViewById<CardView>(R.id.memberTypeLayout).visibility =
                    if (it.isEmpty()) View.GONE else View.VISIBLE
            }
        }
    }
}
