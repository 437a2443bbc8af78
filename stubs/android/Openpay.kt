/*
 * Stand-in for the Openpay Android SDK (mx.openpay.android, not served): a billing provider's card tokenization,
 * not rebuilt. Only the members the app calls. Like a billing service it answers unpaid: every card is declined
 * (OpenpayServiceException 3001) unless a test's own call sets Openpay.approveCards. Then a well-formed card
 * (Luhn number, month 1-12 not past, 3-4 digit CVV) gets a token "tok_" + random + its last four digits,
 * others error 1001. Results come back on the main thread; the device collector gives a new session id per setup.
 */
package mx.openpay.android

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.util.Calendar
import java.util.UUID
import mx.openpay.android.exceptions.OpenpayServiceException
import mx.openpay.android.model.Card
import mx.openpay.android.model.Token

class Openpay(val merchantId: String, val apiKey: String, val productionMode: Boolean) {
    val deviceCollectorDefaultImpl = DeviceCollectorDefaultImpl()

    fun createToken(card: Card, callback: OperationCallBack<Token>) {
        Handler(Looper.getMainLooper()).post {
            when {
                !approveCards -> callback.onError(OpenpayServiceException("La tarjeta fue declinada", 3001, 402))
                !card.isValid() -> callback.onError(OpenpayServiceException("Los datos de la tarjeta no son válidos", 1001, 400))
                else -> callback.onSuccess(OperationResult(Token("tok_" + UUID.randomUUID().toString().replace("-", "").take(16) + card.number.takeLast(4))))
            }
        }
    }

    companion object {
        /** Set by a test that wants cards approved; declined otherwise. */
        @JvmStatic
        var approveCards = false
    }
}

class DeviceCollectorDefaultImpl internal constructor() {
    fun setup(activity: Activity): String = UUID.randomUUID().toString().replace("-", "")
}

interface OperationCallBack<T> {
    fun onError(error: OpenpayServiceException)
    fun onCommunicationError(error: mx.openpay.android.exceptions.ServiceUnavailableException)
    fun onSuccess(result: OperationResult<T>)
}

class OperationResult<T>(val result: T)

private fun Card.isValid(): Boolean {
    val digits = number.reversed().map { it - '0' }
    val luhn = digits.all { it in 0..9 } && digits.size in 13..19 &&
        digits.withIndex().sumOf { (i, d) -> if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d } % 10 == 0
    val now = Calendar.getInstance()
    val year = 2000 + (year % 100)
    val notPast = year > now.get(Calendar.YEAR) || year == now.get(Calendar.YEAR) && month > now.get(Calendar.MONTH)
    return luhn && month in 1..12 && notPast && cvv.length in 3..4 && cvv.all { it.isDigit() } && holder.isNotBlank()
}
