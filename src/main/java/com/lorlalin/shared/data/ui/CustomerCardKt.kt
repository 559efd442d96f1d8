/*
 * Converts a CustomerCard to and from the PaymentCard2 and PaymentCard records, and builds a card
 * from a CustomerCardResponse. The two record mappers are paired field by field: each CustomerCard
 * property goes into a PaymentCard2 field with a different name, and toCustomerCard reads that
 * same field back, so a change to one pairing must be mirrored in the other. The image is kept as
 * base64 PNG text, the barcode as a Choice and each balance plan as an Address2. The server mapper
 * fills missing auto-reload settings and balance totals with false and zero, and it leaves
 * timestamp at the current time. Java callers reach these functions as static methods of
 * CustomerCardKt.
 */
@file:JvmName("CustomerCardKt")

package com.lorlalin.shared.data.ui

import android.graphics.Bitmap
import io.realm.RealmList
import java.io.ByteArrayOutputStream
import okio.ByteString.Companion.toByteString
import app.data.Address2
import app.model.CustomerCardResponse
import util.toPaymentCardBalance
import app.data.Choice
import app.data.EncodedString
import app.data.PaymentCard
import app.data.PaymentCard2
import android.graphics.BitmapFactory
import com.lorlalin.shared.data.network.model.BarcodeType
import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.util.toPaymentCardProgram
import mappers.toRealmModel
import okio.ByteString.Companion.decodeBase64

/**
 * isTemplate is not stored, so a card read back gets the default false. Each balance becomes one
 * PaymentCard in a new RealmList, and a null balances list stays null rather than becoming an
 * empty list.
 */
fun CustomerCard.toCustomerCardRealm() =
    PaymentCard2(
        sequence = id,
        number = number,
        primary = autoReloadEnabled,
        balance = autoReloadBalanceThreshold,
        limit = autoReloadAmount,
        expiryYear = vaultID,
        cardType = cardType.name,
        active = defaultCardFlag,
        label = externalId,
        fee = totalAmount,
        maxAmount = totalAmountInPoints,
        account =
            image?.let {
                // PNG is lossless and ignores the quality value. The compressed bytes become
                // base64 text so they fit a string field.
                EncodedString(
                    ByteArrayOutputStream().apply {
                        it.compress(Bitmap.CompressFormat.PNG, 100, this)
                    }.toByteArray().toByteString().base64()
                )
            },
        holderName = asset,
        token = currencyCode,
        transactions =
            balances?.let {
                RealmList<PaymentCard>().apply {
                    for (balance in it) {
                        // A null balance currency is stored as an empty string, so after a round
                        // trip that balance has an empty currency instead of null.
                        add(
                            PaymentCard(
                                sequence = balance.cardId,
                                cardholderName = balance.cardExternalId,
                                cardNumber = balance.cardNumber,
                                cardType = balance.cardType,
                                currencyCode = balance.currencyCode ?: "",
                                verified = balance.defaultCardFlag,
                                amount = balance.totalAmount,
                                fee = balance.totalAmountInPoints,
                                tax = balance.totalAvailableAmount,
                                total = balance.totalAvailableAmountInPoints,
                                // The plan's id is a string: it is kept in region.
                                issuer = balance.plan?.let { Address2(city = it.name, verified = it.taxExempt, postcode = it.type, preferred = it.requireRecalculateFlag, region = it.id) },
                            )
                        )
                    }
                }
            },
        createdAt = timestamp,
        billingAddress =
            paymentCardProgram?.let {
                it.toRealmModel()
            },
        alias = imageLink,
        issuer =
            barcodeData?.let { Choice(position = id, label = it.type?.name, value = it.data) },
    )

/**
 * Reads back what toCustomerCardRealm stored; the stored PNG becomes the card's image again.
 */
fun PaymentCard2.toCustomerCard() =
    CustomerCard(
        id = sequence,
        number = number,
        autoReloadEnabled = primary,
        autoReloadBalanceThreshold = balance,
        autoReloadAmount = limit,
        vaultID = expiryYear,
        cardType = CardType.valueOf(cardType),
        defaultCardFlag = active,
        externalId = label,
        totalAmount = fee,
        totalAmountInPoints = maxAmount,
        asset = holderName.orEmpty(),
        currencyCode = token,
        balances = transactions?.map {
            // The Plan is rebuilt from Address2 with positional arguments, so their order must
            // match Plan's constructor. region supplies the id, a null city becomes an empty name,
            // and a null preferred counts as false.
            PaymentCardBalance(
                cardId = it.sequence,
                cardExternalId = it.cardholderName,
                cardNumber = it.cardNumber,
                cardType = it.cardType,
                currencyCode = it.currencyCode,
                defaultCardFlag = it.verified,
                totalAmount = it.amount,
                totalAmountInPoints = it.fee,
                totalAvailableAmount = it.tax,
                totalAvailableAmountInPoints = it.total,
                plan = it.issuer?.let { plan -> Plan(plan.region, plan.city.orEmpty(), plan.verified, plan.postcode, plan.preferred == true) },
            )
        },
        timestamp = createdAt,
        paymentCardProgram = billingAddress?.toPaymentCardProgram(),
        imageLink = alias,
        barcodeData = issuer?.let { BarcodeData(it.label?.let { name -> BarcodeType.valueOf(name) }, it.value) },
    ).apply {
        // This runs after construction because image is not a constructor property. okio returns
        // null for text that is not valid base64, and BitmapFactory returns null for bytes it
        // cannot decode, so either failure leaves image null rather than throwing.
        image = account?.value?.decodeBase64()?.toByteArray()?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    }

/** A card as the server answers it; its balance totals come from the card's own balance. */
fun CustomerCardResponse.toCustomerCard() =
    CustomerCard(
        id = id,
        number = number,
        autoReloadEnabled = autoReloadSettings?.autoReloadEnabled ?: false,
        autoReloadBalanceThreshold = autoReloadSettings?.balanceThreshold ?: 0.0,
        autoReloadAmount = autoReloadSettings?.reloadAmount ?: 0.0,
        vaultID = autoReloadSettings?.vaultId ?: 0,
        cardType = cardType,
        defaultCardFlag = defaultCardFlag,
        externalId = externalId,
        totalAmount = paymentCardBalance?.totalAmount ?: 0.0,
        totalAmountInPoints = paymentCardBalance?.totalAmountInPoints ?: 0.0,
        asset = assetName.orEmpty(),
        currencyCode = currencyCode,
        balances = paymentCardBalances?.map { it.toPaymentCardBalance(paymentCardProgram.programId) },
        paymentCardProgram = paymentCardProgram,
        imageLink = imageLink,
        barcodeData = barcodeResponse?.let { BarcodeData(it.type, it.data) },
    )
