package com.sollezo.loyalty.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.ui.dialogs.DialogButton
import com.sollezo.core.ui.dialogs.DialogSettings
import com.sollezo.core.ui.dialogs.DialogType
import com.sollezo.core.ui.dialogs.InputManager
import com.sollezo.core.viewmodels.SollezoDialogViewModel
import com.sollezo.loyalty.R
import com.sollezo.loyalty.models.LoyaltyEvent
import com.sollezo.loyalty.viewmodels.LoyaltyViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Fragment that displays the history of loyalty Transactions points.
 *
 * @constructor Instantiates a basic Fragment object that displays the
 * history of loyalty Transactions points.
 */
class LoyaltyHistoryFragment : Fragment() {

    // Inject required view models
    private val loyaltyViewModel by sharedViewModel<LoyaltyViewModel>()
    private val dialogViewModel by sharedViewModel<SollezoDialogViewModel>()

    // Lazy init for transactions adapter
    private val transactionsAdapter by lazy { LoyaltyTransactionsAdapter() }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater The LayoutInflater object that can be used to inflate
     * any views in the fragment.
     * @param container If non-null, this is the parent view that the
     * fragment's UI should be attached to. The fragment should not add the
     * view itself, but this can be used to generate the LayoutParams of the
     * view.
     * @param savedInstanceState If non-null, this fragment is being
     * re-constructed from a previous saved state.
     * @return The fragment's user interface view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_loyalty_history, container, false)

    /**
     * Add view configurations and component listener on view created.
     *
     * @param view The fragment user interface view.
     * @param savedInstanceState If non-null, this fragment is being
     * re-constructed from a previous saved state. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Configure recycler view
        requireView().findViewById<RecyclerView>(R.id.rvTransactions).apply {
            // The adapter is attached once. Later transaction pages reach it through
            // setTransactions.
            adapter = transactionsAdapter
        }

        // Observe loyalty member
        loyaltyViewModel.loyaltyMember.nonNullObserve(this) { loyaltyMember ->
            requireView().findViewById<TextView>(R.id.tvMemberPoints).text =
                loyaltyMember.points.toString()
            requireView().findViewById<TextView>(R.id.tvMemberName).text = loyaltyMember.name
            requireView().findViewById<TextView>(R.id.tvMembershipInfo).apply {
                // A null type becomes an empty string so the text never reads "null".
                val memberType = loyaltyMember.memberTypeName ?: ""

                text = String.format("Socio: %s   Número: %s", memberType, loyaltyMember.code)
            }

            // The add-image hint is shown only while the member has no image.
            requireView().findViewById<ImageView>(R.id.ivAddImage).visibility =
                if (loyaltyMember.image != null) View.GONE else View.VISIBLE

            // Glide.with(this) ties the load to this fragment's lifecycle.
            Glide.with(this)
                .load(loyaltyMember.image)
                .apply(RequestOptions().circleCrop())
                .into(requireView().findViewById<ImageView>(R.id.ivMember))

            // Gallery access first needs storage read permission. Without it, the request's answer
            // arrives in onRequestPermissionsResult, which opens the gallery once access is
            // granted.
            requireView().findViewById<ImageView>(R.id.ivMember).setOnClickListener {
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    requestPermissions(
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        REQUEST_PERMISSION_CODE_EXTERNAL_STORAGE
                    )
                } else {
                    openGallery()
                }
            }

            requireView().findViewById<Button>(R.id.btnExchangeCode).setOnClickListener {
                dialogViewModel.showAlert(
                    requireActivity(),
                    DialogSettings(
                        DialogType.INPUT,
                        message = "Ingresa el código de promoción para obtener tus puntos",
                        inputManager = InputManager(
                            hint = "Código",
                            onSubmit = ::submitPromoCode
                        ),
                        positiveButton = DialogButton("Canjear"),
                        negativeButton = DialogButton()
                    )
                )
            }

            // Get Member transactions
            loyaltyViewModel.getLoyaltyTransactions(loyaltyMember.id)
        }

        // Observe transactions response
        loyaltyViewModel.loyaltyTransactions.nonNullObserve(this) { loyaltyTransactionPage ->
            transactionsAdapter.setTransactions(loyaltyTransactionPage)
        }
    }

    private fun submitPromoCode(input: String) {
        dialogViewModel.show("Comprobando código de promoción...", false, true)

        val loyaltyEvent =
            LoyaltyEvent(promoCode = input, memberID = loyaltyViewModel.loyaltyMember.value?.id!!, eventType = "CODE_EXCHANGED")

        loyaltyViewModel.logLoyaltyEvent(loyaltyEvent) {
            // Called for every result, before either the response or the error is checked.
            dialogViewModel.onSuccess()

            // Response and error are checked independently, so a result carrying both runs both
            // branches.
            it.response?.let { rewardLoyaltyPoints ->
                loyaltyViewModel.loyaltyMember.value?.let { loyaltyMember ->
                    if (loyaltyMember.points != (rewardLoyaltyPoints.previousPoints + rewardLoyaltyPoints.gainedPoints)) {
                        loyaltyViewModel.getLoyaltyMember(id = loyaltyMember.id.toInt())

                        val dialogFragment = LoyaltyNotificationDialogFragment.newInstance(
                            rewardLoyaltyPoints.gainedPoints,
                            rewardLoyaltyPoints.previousPoints
                        )

                        // Shown on childFragmentManager, so the dialog belongs to this fragment
                        // rather than the activity.
                        dialogFragment.show(childFragmentManager, LoyaltyNotificationDialogFragment.TAG)
                    }
                }
            }

            it.error?.let { _ ->

                dialogViewModel.showAlert(
                    requireActivity(),
                    DialogSettings(
                        DialogType.ALERT,
                        "No se obtuvieron puntos con el código utilizado"
                    )
                )
            }
        }
    }

    private fun openGallery() {
        // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE limits the picker to documents that can be
        // opened as a stream, here restricted to images.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        // The result comes back through onActivityResult with this request code.
        startActivityForResult(intent, REQUEST_CODE_GALLERY)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            REQUEST_PERMISSION_CODE_EXTERNAL_STORAGE -> {
                // grantResults is empty when the permission request is interrupted, so check the
                // size before indexing.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery()
                }
            }
        }
    }

    companion object {

        private const val REQUEST_CODE_GALLERY = 1001
        private const val REQUEST_PERMISSION_CODE_EXTERNAL_STORAGE = 1001
        /**
         * Convenient static method to instantiate LoyaltyHistoryFragment.
         *
         * @return A new instance of fragment LoyaltyHistoryFragment.
         */
        @JvmStatic
        fun newInstance() = LoyaltyHistoryFragment()
    }
}
