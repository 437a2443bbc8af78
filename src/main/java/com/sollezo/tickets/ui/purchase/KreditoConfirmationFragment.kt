/*
 * Shows bank-transfer payment instructions for a credit order tied to the current reservation, and
 * lets the user save them as an image. When the shared reservation arrives, its code is used to
 * fetch the order through PurchaseViewModel while bmDialogViewModel shows a loading dialog. The
 * kreditoOrder updates then fill the text fields. The bottom-bar button saves a screenshot, first
 * asking for storage permission on API 23 and later. The screenshot is drawn on the main thread
 * and written on the IO dispatcher, and a success alert follows whose button navigates back.
 */
package com.sollezo.tickets.ui.purchase

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.ui.dialogs.DialogButton
import com.sollezo.core.ui.dialogs.DialogSettings
import com.sollezo.core.ui.dialogs.DialogType
import com.sollezo.core.viewmodels.SollezoDialogViewModel
import com.sollezo.tickets.R
import com.sollezo.tickets.models.PurchaseUIController
import com.sollezo.tickets.viewmodels.PurchaseViewModel

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class KreditoConfirmationFragment : Fragment() {
    /**
     * Both view models are shared with the host activity, so the reservation and order come from
     * the same purchase state other screens use.
     */
    private val purchaseViewModel: PurchaseViewModel by sharedViewModel()
    private val bmDialogViewModel: SollezoDialogViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_kredito_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each reservation emitted here starts a new order fetch by its code.
        purchaseViewModel.reservation.nonNullObserve(this) { getKreditoOrder(it.code) }

        // Each order update rewrites every field; a missing customer or stp value shows as empty
        // text.
        purchaseViewModel.kreditoOrder.nonNullObserve(viewLifecycleOwner) { kreditoOrder ->
            requireView().findViewById<TextView>(R.id.tvClabe).text =
                kreditoOrder.customer?.stp ?: ""

            requireView().findViewById<TextView>(R.id.tvBank).text = "STP"

            requireView().findViewById<TextView>(R.id.tvBenefactor).text = "Kredito Mexico"

            requireView().findViewById<TextView>(R.id.tvAmount).text =
                String.format("$%.2f", kreditoOrder.down_payment)

            requireView().findViewById<TextView>(R.id.tvConcept).text =
                kreditoOrder.reference

            // The expiration text is set only when the order has one; otherwise the view keeps its
            // layout text.
            if (kreditoOrder.expires_at != null) {
                // The pattern needs milliseconds and a literal Z, and is read as UTC; a string
                // without them makes parse throw, which is not caught here.
                val utcFormat =
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                utcFormat.timeZone = TimeZone.getTimeZone("UTC")
                val date = utcFormat.parse(kreditoOrder.expires_at)
                // The date is shown in the device's time zone, with month abbreviations from the
                // default locale.
                val currentFormat = SimpleDateFormat("'Expira el' dd 'de' MMM yyyy',' HH:mm 'hrs'",
                    Locale.getDefault())
                currentFormat.timeZone = TimeZone.getDefault()
                requireView().findViewById<TextView>(R.id.tvExpiration).text =
                    currentFormat.format(date!!)
            }
        }

        purchaseViewModel.uiController.value = PurchaseUIController(
            bottomBarVisible = true,
            buttonText = getString(R.string.save),
            buttonAction = {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(requireContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        saveScreenshot()
                    } else {
                        // The request code lets onRequestPermissionsResult tell this request
                        // apart.
                        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION)
                    }
                } else {
                    saveScreenshot()
                }
            }
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray) {
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION) {
            // Only the first result is checked, since one permission is requested; a denial does
            // nothing.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveScreenshot()
            }
        }
    }

    private fun getKreditoOrder(code: String) {
        // The loading dialog is closed by onSuccess or onError in the callback, which takes the
        // order and error apart.
        bmDialogViewModel.show(getString(R.string.getting_kredito_order), false, true)
        purchaseViewModel.getKreditoOrder(code) { (order, error) ->
            if (order != null) bmDialogViewModel.onSuccess()
            if (error != null) bmDialogViewModel.onError(error)
        }
    }

    private fun saveScreenshot() {
        bmDialogViewModel.show(getString(R.string.saving_image), false, true)
        viewLifecycleOwner.lifecycleScope.launch {
            // the views are drawn on the main thread, the file is written on IO
            Log.d(TAG, "Saving kredito image...")
            // The bitmap is sized to the scroll view's child, so the whole content is captured
            // even when part is scrolled off screen.
            val bitmap = Bitmap.createBitmap(
                requireView().findViewById<ScrollView>(R.id.oxxoScrollView).getChildAt(0).width,
                requireView().findViewById<ScrollView>(R.id.oxxoScrollView).getChildAt(0).height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            requireView().findViewById<ScrollView>(R.id.oxxoScrollView).apply {
                // The background, or plain white, is drawn first so transparent areas are not
                // transparent in the saved image.
                background?.draw(canvas) ?: canvas.drawColor(Color.WHITE)
                getChildAt(0).draw(canvas)
            }
            try {
                // Only the file work moves to IO; the finished bitmap is used from the closure.
                withContext(Dispatchers.IO) {
                    val pictures =
                        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            "Sollezo")
                    pictures.mkdirs()
                    // Names have one-second resolution, so two saves in the same second write the
                    // same file.
                    val imageFile =
                        File(pictures,
                            SimpleDateFormat("'kredito_pago_'yyyyMMdd_HHmmss", Locale.getDefault())
                                .format(Date()) + ".jpg")

                    // use closes the stream even if compress or flush throws.
                    FileOutputStream(imageFile).use { out ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 80, out)
                        out.flush()
                    }
                }
            } catch (e: IOException) {
                // Only IOException is caught here; returning skips the success alert.
                bmDialogViewModel.onError("No se pudo guardar la imagen")
                return@launch
            }
            bmDialogViewModel.onSuccess()
            // The alert cannot be dismissed by cancelling; its negative button leaves the screen
            // through back navigation.
            bmDialogViewModel.showAlert(
                requireActivity(),
                DialogSettings(
                    DialogType.ALERT,
                    "La imagen se ha guardado con exito",
                    cancelable = false,
                    negativeButton = DialogButton { activity?.onBackPressed() }
                )
            )
        }
    }

    companion object {
        private val TAG = KreditoConfirmationFragment::class.java.simpleName
        /**
         * The value only needs to differ from other request codes this fragment uses.
         */
        private const val REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION = 4321
        /**
         * JvmStatic lets Java callers use KreditoConfirmationFragment.newInstance() without going
         * through Companion.
         */
        @JvmStatic
        fun newInstance(): KreditoConfirmationFragment = KreditoConfirmationFragment()
    }
}
