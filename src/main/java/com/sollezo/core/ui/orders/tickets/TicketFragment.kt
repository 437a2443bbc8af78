/*
 * Shows one ticket from a user's purchase. It fills the labels from the purchase and ticket passed
 * as fragment arguments, then draws the ticket's barcode in a format the user can switch between
 * QR and a linear code. The starting format comes from a per-team table, or else from a Koin
 * property. onViewCreated sets that format before the first configureBarcode call. toggleBarcode
 * flips the format and calls configureBarcode again, which resizes the image, swaps the toggle's
 * icon and label, and redraws the code.
 */
package com.sollezo.core.ui.orders.tickets

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.sollezo.core.R
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.dp_i
import com.sollezo.core.extensions.span
import com.sollezo.core.extensions.showBarcode
import com.sollezo.core.extensions.withArguments
import com.sollezo.core.models.Ticket
import com.sollezo.core.models.UserPurchase
import com.google.zxing.BarcodeFormat
import kotlinx.android.synthetic.main.fragment_bm_ticket.*
import org.koin.android.ext.android.getKoin
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A simple [Fragment] subclass.
 * Use the [TicketFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class TicketFragment : Fragment() {
    /**
     * Read when the fragment is constructed; the !! throws if the Koin property is absent, so it
     * must be registered before any instance is created.
     */
    private val defaultBarcodeFormat: BarcodeFormat = getKoin().getProperty<BarcodeFormat>("BARCODE_TYPE")!!
    private val userPurchase: UserPurchase by argument(ARG_PURCHASE)
    private val ticket: Ticket by argument(ARG_TICKET)
    /**
     * Assigned in onViewCreated before configureBarcode first reads it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var barcodeFormat: BarcodeFormat

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         */
        @JvmStatic
        fun newInstance(purchase: UserPurchase, ticket: Ticket) = TicketFragment().withArguments(
                ARG_PURCHASE to purchase,
                ARG_TICKET to ticket
        )

        /**
         * Teams listed here start with CODE_128 no matter what the Koin default is; every other
         * team ID uses defaultBarcodeFormat.
         */
        private val teamBarcodeFormatMap = mapOf(
                34 to BarcodeFormat.CODE_128,
                82 to BarcodeFormat.CODE_128,
                86 to BarcodeFormat.CODE_128
        )

        const val ARG_PURCHASE = "PURCHASE"
        const val ARG_TICKET = "TICKET"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_bm_ticket, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // For example, teamID 82 gives CODE_128, while an unlisted teamID such as 5 gives the Koin
        // default.
        barcodeFormat = teamBarcodeFormatMap[userPurchase.event.teamID] ?: defaultBarcodeFormat

        with(tvBarcode) {
            text = ticket.barcode
        }

        with(tvZone) {
            text = ticket.zoneName
        }

        with(tvDoor) {
            text = ticket.access ?: "N/A"
        }


        with(tvSection) {
            text = ticket.sectionName
        }

        with(tvSeat) {
            text = ticket.seatCode
        }

        with(tvType) {
            text = ticket.discount ?: "Adulto"
        }

        with(tvPurchaseCode) {
            text = userPurchase.purchase?.code ?: ""
        }

        with(tvPurchaseNumber) {
            // With no purchase, the label shows "0".
            text = (userPurchase.purchase?.id ?: 0).toString()
        }

        with(tvPrice) {
            text = String.format(Locale.getDefault(), "$%.2f", ticket.subtotal)
        }

        with(tvCommission) {
            // Commission is total minus subtotal: a total of 110.5 and a subtotal of 100 shows
            // "$10.50". The default locale decides the decimal separator.
            text = String.format(Locale.getDefault(), "$%.2f", ticket.total - ticket.subtotal)
        }

        val toggleClickListener = View.OnClickListener { toggleBarcode() }
        ivToggleBarcode.setOnClickListener(toggleClickListener)
        tvToggleBarcode.setOnClickListener(toggleClickListener)

        // Must come after barcodeFormat is assigned above, since configureBarcode reads it.
        configureBarcode()

        val event = ticket.event

        with(tvEvent) {
            text = event.name
        }

        with(tvVenue) {
            text = event.venue?.name ?: ""
        }

        with(tvDateTime) {
            val dateParse = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // SimpleDateFormat.parse throws ParseException when the string does not fit the
            // pattern; the null fallback below only covers a null result.
            val date = dateParse.parse(event.dateString)
            val dateFormat = SimpleDateFormat("dd MMM - HH:mm 'HRS'", Locale.getDefault())
            text = date?.let {
                dateFormat.format(it)
            } ?: ""
        }
    }

    private fun toggleBarcode() {
        // Any non-QR format, including a non-CODE_128 default, becomes QR, and QR always becomes
        // CODE_128, so two toggles can end on a different format than the start.
        barcodeFormat = if (barcodeFormat == BarcodeFormat.QR_CODE)
            BarcodeFormat.CODE_128
        else
            BarcodeFormat.QR_CODE

        configureBarcode()
    }

    private fun configureBarcode() {
        // Cloning the current constraints and applying them back changes only ivBarcode. QR gets a
        // 200dp square; any other format gets 300dp width at 4:1, so its height is 75dp.
        val set = ConstraintSet()
        set.clone(ticketConstrainLayout)

        when (barcodeFormat) {
            BarcodeFormat.QR_CODE -> {
                set.constrainWidth(ivBarcode.id, ivBarcode.dp_i(200F))
                set.setDimensionRatio(ivBarcode.id, "1:1")
            }
            else -> {
                set.constrainWidth(ivBarcode.id, ivBarcode.dp_i(300F))
                set.setDimensionRatio(ivBarcode.id, "4:1")
            }
        }

        set.applyTo(ticketConstrainLayout)

        val color = requireContext().run {
            // Uses the theme's bm_primary_color, falling back to the bm_colorPrimary resource; the
            // TypedArray is recycled once the color is read.
            val ta = theme.obtainStyledAttributes(R.styleable.SollezoCoreStyleAttributes)
            val color = ta.getColor(
                    R.styleable.SollezoCoreStyleAttributes_bm_primary_color,
                    ContextCompat.getColor(requireContext(), R.color.bm_colorPrimary)
            )
            ta.recycle()
            return@run color
        }

        ivToggleBarcode.apply {
            // The icon and label name the format a tap switches to, not the one shown now.
            val changeFormatImage = if (barcodeFormat == BarcodeFormat.QR_CODE)
                R.drawable.ic_barcode
            else
                R.drawable.ic_qr_code

            setImageResource(changeFormatImage)

            val changeFormatTitle = getString(
                    if (barcodeFormat == BarcodeFormat.QR_CODE)
                        R.string.change_format_to_barcode
                    else
                        R.string.change_format_to_qr
            )

            with(tvToggleBarcode) {
                text = SpannableString(changeFormatTitle).apply {
                    span(
                            changeFormatTitle,
                            spanColor = color,
                            typeface = Typeface.DEFAULT_BOLD
                    )
                }
            }
        }

        // With a null barcode the image is not redrawn, though the size and toggle above are still
        // updated.
        ticket.barcode?.let {
            ivBarcode.showBarcode(it, barcodeFormat)
        }
    }
}
