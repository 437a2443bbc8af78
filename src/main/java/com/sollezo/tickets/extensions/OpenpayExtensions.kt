/*
 * Wraps Openpay's callback-based card tokenization in a suspend call. The card is built from the
 * arguments and createToken is started. The coroutine then resumes with the token, or throws the
 * exception passed to either failure callback. The month and year are parsed with toInt, so a
 * non-numeric value throws NumberFormatException before any request is made.
 */
package com.sollezo.tickets.extensions

import mx.openpay.android.Openpay
import mx.openpay.android.OperationCallBack
import mx.openpay.android.OperationResult
import mx.openpay.android.exceptions.OpenpayServiceException
import mx.openpay.android.exceptions.ServiceUnavailableException
import mx.openpay.android.model.Card
import mx.openpay.android.model.Token
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/** Tokenizes the card with Openpay; throws the provider's OpenpayServiceException or ServiceUnavailableException. */
suspend fun Openpay.createToken(
    holderName: String,
    cardNumber: String,
    expirationMonth: String,
    expirationYear: String,
    cvv2: String
): Token = suspendCoroutine { continuation ->
    val card = Card()
        .holderName(holderName)
        .cardNumber(cardNumber)
        .expirationMonth(expirationMonth.toInt())
        .expirationYear(expirationYear.toInt())
        .cvv2(cvv2)
    createToken(card, object : OperationCallBack<Token> {
        override fun onError(error: OpenpayServiceException) = continuation.resumeWithException(error)
        override fun onCommunicationError(error: ServiceUnavailableException) = continuation.resumeWithException(error)
        override fun onSuccess(result: OperationResult<Token>) = continuation.resume(result.result)
    })
}
