@file:JvmName("CustomerCardKt")

package com.lorlalin.shared.data.ui

import android.graphics.Bitmap
import io.realm.RealmList
import java.io.ByteArrayOutputStream
import okio.ByteString.Companion.toByteString
import app.data.Address2
import app.data.Choice
import app.data.EncodedString
import app.data.PaymentCard
import app.data.PaymentCard2
import util.toLoyaltyProgram

/**
 * Converts the card to the Realm model. Null balances, program and barcode stay null, and
 * timestamp becomes lastUpdated.
 */
fun CustomerCard.toCustomerCardRealm() =
    PaymentCard2(
        id = id,
        number = number,
        autoReloadEnabled = autoReloadEnabled,
        autoReloadBalanceThreshold = autoReloadBalanceThreshold,
        autoReloadAmount = autoReloadAmount,
        vaultId = vaultID,
        cardType = cardType.name,
        defaultCardFlag = defaultCardFlag,
        externalId = externalId,
        totalAmount = totalAmount,
        totalAmountInPoints = totalAmountInPoints,
        image =
            image?.let {
                EncodedString(
                    ByteArrayOutputStream().apply {
                        // PNG is lossless, so the quality argument of 100 has no effect. The bytes
                        // are stored as a base64 string.
                        it.compress(Bitmap.CompressFormat.PNG, 100, this)
                    }.toByteArray().toByteString().base64()
                )
            },
        balances =
            balances?.let {
                // An empty balances list gives an empty RealmList, not null.
                RealmList<PaymentCard>().apply {
                    for (balance in it) {
                        // A null balance currencyCode is stored as an empty string.
                        add(
                            PaymentCard(
                                id = balance.cardId,
                                externalId = balance.cardExternalId,
                                cardNumber = balance.cardNumber,
                                cardType = balance.cardType,
                                currencyCode = balance.currencyCode ?: "",
                                defaultCardFlag = balance.defaultCardFlag,
                                totalAmount = balance.totalAmount,
                                totalAmountInPoints = balance.totalAmountInPoints,
                                totalAvailableAmount = balance.totalAvailableAmount,
                                totalAvailableAmountInPoints = balance.totalAvailableAmountInPoints,
                                plan = balance.plan?.let { Address2(it.id, it.name, it.taxExempt, it.planType?.name, it.requireRecalculateFlag) },
                            )
                        )
                    }
                }
            },
        lastUpdated = timestamp,
        loyaltyProgram =
            paymentCardProgram?.let {
                it.toLoyaltyProgram()
            },
        imageLink = imageLink,
        barcodeData =
            barcodeData?.let { Choice(customerCardId = id, name = it.type?.name, value = it.value) },
    )
