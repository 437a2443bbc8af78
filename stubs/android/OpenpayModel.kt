/* Stand-in for the Openpay Android SDK's card, token and errors (see Openpay.kt): only the members the app calls. */
package mx.openpay.android.model

class Card {
    internal var holder = ""
    internal var number = ""
    internal var month = 0
    internal var year = 0
    internal var cvv = ""

    fun holderName(holderName: String) = apply { holder = holderName }
    fun cardNumber(cardNumber: String) = apply { number = cardNumber }
    fun expirationMonth(expirationMonth: Int) = apply { month = expirationMonth }
    fun expirationYear(expirationYear: Int) = apply { year = expirationYear }
    fun cvv2(cvv2: String) = apply { cvv = cvv2 }
}

class Token internal constructor(val id: String)
