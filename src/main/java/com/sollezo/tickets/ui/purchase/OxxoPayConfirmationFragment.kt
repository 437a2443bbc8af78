/*
 * Shows the outcome of an OXXO Pay charge (amount, payment reference and expiry) and lets the user
 * save the receipt as an image. On view creation it fills the text views from the PurchaseResponse
 * argument. It then hands the shared PurchaseViewModel a PurchaseUIController whose button action
 * starts the save. On API 23+ that action saves at once if write permission is held, or requests
 * it and resumes in onRequestPermissionsResult. saveScreenshot draws the scrolled content into a
 * bitmap on the main thread, writes it on the IO dispatcher, and reports progress, error or
 * success through the shared dialog view model.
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

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.withArguments
import com.sollezo.core.ui.dialogs.DialogButton
import com.sollezo.core.ui.dialogs.DialogSettings
import com.sollezo.core.ui.dialogs.DialogType
import com.sollezo.core.viewmodels.SollezoDialogViewModel
import com.sollezo.tickets.R
import com.sollezo.tickets.models.PurchaseResponse
import com.sollezo.tickets.models.PurchaseUIController
import com.sollezo.tickets.viewmodels.PurchaseViewModel

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_oxxo_pay_confirmation.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class OxxoPayConfirmationFragment : Fragment() {

    /**
     * Read from the fragment arguments under ARG_OXXO_PAY_CHARGE, which newInstance is the shown
     * way to set.
     */
    private val purchaseResponse: PurchaseResponse by argument<PurchaseResponse>(ARG_OXXO_PAY_CHARGE)
    /**
     * Both view models come from the host activity's scope, so this fragment drives the activity's
     * button and dialogs.
     */
    private val purchaseViewModel: PurchaseViewModel by sharedViewModel()
    private val bmDialogViewModel: SollezoDialogViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_oxxo_pay_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Two decimals with a literal dollar sign, e.g. 150.5 becomes "$150.50".
        tvAmount.text = "$%.2f".format(purchaseResponse.amount)
        tvReference.text = purchaseResponse.payment?.reference ?: ""
        // expires_at is taken as Unix seconds and multiplied by 1000 for Date's milliseconds; when
        // it is null, tvExpiration keeps its layout text.
        purchaseResponse.payment?.expires_at?.let {
            tvExpiration.text =
                SimpleDateFormat("'Expira el' dd 'de' MMM yyyy',' HH:mm 'hrs'", Locale.getDefault())
                    .format(Date(getMyLongValue(it) * 1000))
        }
        // Only devices on Marshmallow or later check the runtime permission; earlier versions save
        // directly.
        purchaseViewModel.uiController.value = PurchaseUIController(
            textVisible = true,
            buttonText = getString(R.string.save),
            buttonAction = {
                /* Check if we have permission to write on disk */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(
                            requireContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        == PackageManager.PERMISSION_GRANTED
                    ) {
                        saveScreenshot()
                    } else {
                        // The fragment's own requestPermissions sends the answer to this
                        // fragment's onRequestPermissionsResult with the same request code.
                        requestPermissions(
                            arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION
                        )
                    }
                } else {
                    saveScreenshot()
                }
            })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the first result is checked because one permission was requested; an empty array,
        // as on a cancelled request, saves nothing.
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION
            && (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        ) {
            saveScreenshot()
        }
    }

    /**
     * Any Number converts to Long, with a Double truncated; any other value throws. Only the first
     * vararg element is read.
     */
    private fun getMyLongValue(vararg any: Any): Long {
        return when (val value = any.first()) {
            is Number -> value.toLong()
            else -> throw Exception("not a number")
        }
    }

    /**
     * The saving dialog opens before the coroutine starts. The view-lifecycle scope cancels the
     * work if the view is destroyed.
     */
    private fun saveScreenshot() {
        /* Save */
        bmDialogViewModel.show(getString(R.string.saving_image), false, true)
        viewLifecycleOwner.lifecycleScope.launch {
            /* Take screenshot (on the main thread, the file is written on IO) */
            Log.d(TAG, "Saving oxxopay image...")
            // Sized to the scroll view's child rather than the visible viewport, so the whole
            // receipt is captured even when partly scrolled off screen.
            val b = Bitmap.createBitmap(
                oxxoScrollView.getChildAt(0).width,
                oxxoScrollView.getChildAt(0).height, Bitmap.Config.ARGB_8888
            )
            val c = Canvas(b)
            // The scroll view's background is painted first, or plain white when it has none, so
            // the content is drawn onto an opaque base.
            oxxoScrollView.background?.draw(c) ?: c.drawColor(Color.WHITE)
            oxxoScrollView.getChildAt(0).draw(c)
            try {
                // Only directory creation and file writing run on IO. mkdirs' result is ignored,
                // so an existing folder is fine.
                withContext(Dispatchers.IO) {
                    val file = File(
                        Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        "Sollezo"
                    )
                    file.mkdirs()

                    // Names carry the time to the second, so two saves within one second target
                    // the same file.
                    val currentTime = SimpleDateFormat("'Oxxo_pago_'yyyyMMdd_HHmmss", Locale.getDefault())

                    FileOutputStream(File(file, currentTime.format(Date()) + ".jpg")).use { out ->
                        b.compress(Bitmap.CompressFormat.PNG, 80, out)
                        out.flush()
                    }
                }
            } catch (e: IOException) {
                bmDialogViewModel.onError("No se pudo guardar la imagen")
                return@launch
            }
            // The success alert's button closes this screen through the activity's back handling.
            bmDialogViewModel.onSuccess()
            bmDialogViewModel.showAlert(
                requireActivity(),
                DialogSettings(
                    type = DialogType.ALERT,
                    message = "La imagen se ha guardado con exito",
                    negativeButton = DialogButton {
                        this@OxxoPayConfirmationFragment.activity?.onBackPressed()
                    }
                )
            )
        }
    }

    companion object {
        val TAG = OxxoPayConfirmationFragment::class.java.simpleName
        private const val ARG_OXXO_PAY_CHARGE = "OXXO_PAY_CHARGE"
        /**
         * Must match the code compared in onRequestPermissionsResult, or a granted permission
         * never triggers the save.
         */
        private const val REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION = 4321
        @JvmStatic
        fun newInstance(charge: PurchaseResponse) =
            OxxoPayConfirmationFragment().withArguments(ARG_OXXO_PAY_CHARGE to charge)
    }
}
