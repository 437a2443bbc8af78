@file:JvmName("TransactionProviderAdapterKt")

package com.sollezo.tickets.ui.purchase

import com.sollezo.tickets.models.BMTransactionProviderInformation

internal val providerInfoMap = mapOf(
        "openpay-api" to BMTransactionProviderInformation(
                provider = "Tarjeta de crédito / débito",
                details = "Visa o Mastercard",
                note = "Pago en una sola exhibición"
        ),
        "paypal-api" to BMTransactionProviderInformation(
                provider = "Paypal",
                details = "Utiliza tu cuenta para pagar rápidamente",
                note = "Serás redirigido al sitio web de Paypal para completar tu compra"
        ),
        "kredito-api" to BMTransactionProviderInformation(
                provider = "Kredito",
                details = "Paga desde 4 quincenas sin intereses",
                note = "Tarjeta de débito, crédito y SPEI"
        ),
        "conekta-oxxo-pay" to BMTransactionProviderInformation(
                provider = "Oxxo",
                details = "Paga en efectivo en tu oxxo más cercano",
                note = "Tienes 2 horas para realizar el pago. La compra llega de manera instantánea."
        ),
        "openpay-spei" to BMTransactionProviderInformation(
                provider = "SPEI",
                details = "Paga con transferencia interbancaria",
                note = "Tienes 8 horas para realizar el pago. La compra puede tardar hasta 30 minutos en llegar después del pago."
        ),
        "openpay-3ds" to BMTransactionProviderInformation(
                provider = "Tarjeta de crédito / débito con 3DSecure",
                details = "Visa o Mastercard",
                note = "Pago en una sola exhibición"
        ),
        "paypal-plus" to BMTransactionProviderInformation(
                provider = "Paypal Plus",
                details = "Ingresa los datos de tu tarjeta",
                note = "Pago en una sola exhibición"
        )
)
