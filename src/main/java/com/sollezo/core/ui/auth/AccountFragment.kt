/*
 * Builds the account screen for the signed-in user from an activity-shared AccountViewModel.
 * onCreateView inflates the layout, and onActivityCreated does all the wiring: toolbar visibility,
 * the section list, click listeners, two observers, and finally the balance request. The user
 * observer fills the header and forces a name prompt when the name is empty. The submitted name
 * goes through updateUser, which reports progress and outcome via the shared dialog view model.
 * The balances observer rebuilds the whole section list each time it emits.
 */
package com.sollezo.core.ui.auth

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.R
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.extensions.withArguments
import com.sollezo.core.ui.dialogs.BMGenericDialogFragment
import com.sollezo.core.ui.dialogs.DialogSettings
import com.sollezo.core.ui.dialogs.DialogType
import com.sollezo.core.ui.dialogs.InputManager
import com.sollezo.core.ui.document.DocumentActivity
import com.sollezo.core.ui.document.FAQActivity
import com.sollezo.core.viewmodels.AccountViewModel
import com.sollezo.core.viewmodels.SollezoDialogViewModel
import com.google.android.material.appbar.AppBarLayout
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class AccountFragment : Fragment() {

    companion object {
        private const val ARG_SHOW_TOOLBAR = "SHOW_TOOLBAR"

        /**
         * The flag is stored with withArguments under ARG_SHOW_TOOLBAR, and the showToolbar
         * delegate reads it back under that same key.
         */
        fun newInstance(showToolbar: Boolean = true) =
            AccountFragment().withArguments(
                ARG_SHOW_TOOLBAR to showToolbar)
    }

    private val showToolbar: Boolean by argument(ARG_SHOW_TOOLBAR)

    /**
     * Both view models come from Koin's sharedViewModel, so they are scoped to the host activity
     * and their state outlives this fragment's view.
     */
    internal val bmDialogViewModel: SollezoDialogViewModel by sharedViewModel()
    private val viewModel: AccountViewModel by sharedViewModel()
    /**
     * Lazy keeps one adapter per fragment instance; each balances emission replaces its sections
     * rather than creating a new adapter.
     */
    internal val accountAdapter: AccountAdapter by lazy { AccountAdapter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.account_fragment, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // GONE removes the app bar from layout, so the content moves up instead of leaving an
        // empty gap.
        requireView().findViewById<AppBarLayout>(R.id.appBar).visibility =
            if (showToolbar) View.VISIBLE else View.GONE

        requireView().findViewById<RecyclerView>(R.id.rvAccountSections).adapter = accountAdapter

        requireView().findViewById<TextView>(R.id.tvSignOut).setOnClickListener {
            viewModel.signOut()
        }

        requireView().findViewById<ImageView>(R.id.ivEdit).setOnClickListener {
            BMEditAccountActivity.start(requireContext())
        }

        viewModel.user.nonNullObserve(this) {
            requireView().findViewById<TextView>(R.id.tvId).text = "ID: ${it.id}"
            requireView().findViewById<TextView>(R.id.tvName).text = it.name ?: "Sin nombre"
            requireView().findViewById<TextView>(R.id.tvEmail).text = it.email ?: ""

            val ivAccountType = requireView().findViewById<ImageView>(R.id.ivAccountType)
            // A null type hides the icon. A non-null type other than the two handled keeps the
            // icon visible with whatever image and tint it already had, since the when has no else
            // branch.
            ivAccountType.visibility = if (it.accountType == null) View.GONE else View.VISIBLE
            when (it.accountType) {
                "Facebook" -> {
                    ivAccountType.setImageResource(R.drawable.ic_account_type_facebook)
                    ivAccountType.setColorFilter(ContextCompat.getColor(requireContext(),
                        R.color.bm_facebook))
                }
                "Phone" -> {
                    ivAccountType.setImageResource(R.drawable.ic_account_type_phone)
                    ivAccountType.setColorFilter(ContextCompat.getColor(requireContext(),
                        R.color.bm_colorAccent))
                }
            }

            // A name is mandatory, so ask for one when the account has none
            if (it.name.isNullOrEmpty()) {
                // Passing false makes the dialog non-cancelable. Because this runs on every user
                // emission, the prompt reappears as long as the name stays null or empty.
                showUpdateUserDialog(getString(R.string.name_required_message), false) { name ->
                    bmDialogViewModel.show("Updating user...", cancelable = true, showProgress = true)
                    updateUser(name)
                }
            }
        }

        // Entries mix Strings, balance items and AccountSection rows, so the adapter must handle
        // each kind. Two balances give header, both balances, app name and three links, seven
        // entries. No balances gives four entries, because the header becomes null and
        // listOfNotNull drops it.
        viewModel.balances.nonNullObserve(viewLifecycleOwner) {
            accountAdapter.setSections(
                listOfNotNull(
                    if (it.isNotEmpty()) getString(R.string.bm_account_venue_balance) else null,
                    *it.toTypedArray(),
                    getString(R.string.bm_app_name),
                    AccountSection(getString(R.string.bm_terms_and_conditions)) {
                        openDocument(getString(R.string.bm_terms_and_conditions),
                            "https://files.example/legal/Terminos_y_condiciones.pdf")
                    },
                    AccountSection(getString(R.string.bm_privacy_policy)) {
                        openDocument(getString(R.string.bm_privacy_policy),
                            "https://files.example/legal/Aviso_privacidad.pdf")
                    },
                    AccountSection(getString(R.string.bm_faqs)) {
                        startActivity(Intent(activity, FAQActivity::class.java))
                    }
                )
            )
        }

        // The callback is empty; results reach the screen only through the balances observer
        // above.
        viewModel.getUserBalances { }
    }

    private fun updateUser(name: String? = null, email: String? = null) {
        // Shows a cancelable progress dialog first, then forwards the view model's success or
        // error to the shared dialog view model.
        bmDialogViewModel.show("Updating user...", cancelable = true, showProgress = true)
        viewModel.updateUser(name = name,
            email = email,
            onSuccess = {
                bmDialogViewModel.onSuccess()
            },
            onError = {
                bmDialogViewModel.onError(it)
            })
    }

    internal fun showUpdateUserDialog(message: String, isCancelable: Boolean, onSubmit: (String) -> Unit) {
        // The INPUT dialog hands the entered text to onSubmit through InputManager. Using
        // childFragmentManager ties the dialog to this fragment.
        BMGenericDialogFragment.newInstance(DialogSettings(DialogType.INPUT,
            message,
            cancelable = isCancelable,
            inputManager = InputManager(onSubmit = onSubmit))).show(childFragmentManager, BMGenericDialogFragment.TAG)
    }

    internal fun openDocument(title: String, documentUrl: String) {
        // DocumentActivity gets the title and URL under the extra keys "TITLE" and "DOCUMENT",
        // which must match the keys it reads.
        startActivity(Intent(context, DocumentActivity::class.java)
            .putExtra("TITLE", title)
            .putExtra("DOCUMENT", documentUrl))
    }
}
