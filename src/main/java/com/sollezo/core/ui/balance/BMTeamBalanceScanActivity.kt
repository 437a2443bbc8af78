/*
 * Shows the team balance passed in by start, together with the name of the user from
 * AccountViewModel and a QR code carrying that user's public key. The balance label is set once in
 * onCreate. The name and the code are refreshed each time the user stream emits.
 */
package com.sollezo.core.ui.balance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.sollezo.core.R
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.extensions.showBarcode
import com.sollezo.core.models.BMTeamBalance
import com.sollezo.core.viewmodels.AccountViewModel
import com.google.zxing.BarcodeFormat
import kotlin.jvm.JvmStatic
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel

class BMTeamBalanceScanActivity : AppCompatActivity() {
    private val teamBalance by argument<BMTeamBalance>(ARG_TEAM_BALANCE)
    private val bmAccountViewModel by viewModel<AccountViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bm_team_balance_scan)

        // Title bar
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        // Balance
        findViewById<TextView>(R.id.tvBalance).text = "Saldo en monedero: $%.2f".format(teamBalance.balance)

        // The activity is the lifecycle owner for these updates. Each emission rebuilds the QR
        // from a one-key JSON object such as {"publicKey":"abc"}, and org.json drops the key if
        // the value is null.
        bmAccountViewModel.user.nonNullObserve(this) {
            // User name
            findViewById<TextView>(R.id.tvUserName).text = it.name

            // Qr code
            findViewById<ImageView>(R.id.ivQr)
                .showBarcode(JSONObject().apply { put("publicKey", it.publicKey) }.toString(), BarcodeFormat.QR_CODE)
        }
    }

    companion object {
        private const val ARG_TEAM_BALANCE = "TEAM_BALANCE"

        @JvmStatic
        fun start(context: Context, balance: BMTeamBalance) {
            // Uses its own TEAM_BALANCE key constant, which must match the key given to the
            // argument delegate above.
            context.startActivity(Intent(context, BMTeamBalanceScanActivity::class.java).putExtra(ARG_TEAM_BALANCE, balance))
        }
    }
}
