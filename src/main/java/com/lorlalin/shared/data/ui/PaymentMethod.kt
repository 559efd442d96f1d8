/*
 * Models one payment option shown in the UI, holding card identity, flags and balance data, and
 * derives type checks, a rounded balance, the plan, a stacking rule and a display key from those
 * fields. Parcelable is implemented by hand: writeToParcel emits every field in constructor order,
 * putting a 0/1 marker before each nullable object or number, and CREATOR.createFromParcel reads
 * them back in exactly that order, so the two methods must always change together. A nested
 * factory builds a gift-card sample with a meal plan.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.network.model.StackableType
import com.lorlalin.shared.util.NumberFormatUtils

data class PaymentMethod(
    val paymentMethod: PaymentMethodType = PaymentMethodType.Unknown,
    val cardId: Int = -1,
    val cardType: String = "Unknown",
    val cardNumber: String? = null,
    val cardName: String? = null,
    val isDefault: Boolean = false,
    val expirationDate: String? = null,
    val balance: PaymentBalance? = null,
    val balances: List<PaymentBalance>? = null,
    val noRecords: Boolean = false,
    val isDefaultRecord: Boolean = false,
    val currencyCode: String? = null,
    val programId: Int? = null,
    val paymentCardProgram: PaymentCardProgram? = null,
    val isDisplayBalance: Boolean = true,
    val isAllowReload: Boolean = false,
    val canEditAmount: Boolean = false,
    val imageLink: String? = null,
    val paidAmount: Double? = null,
    val timestamp: Long = System.currentTimeMillis(),
    val externalProviderCardId: String? = null
) : Parcelable {

    val isGiftCard: Boolean get() = paymentMethod == PaymentMethodType.GiftCard
    /**
     * True for a gift card whose plan type equals "DecliningBalance" or "Subsidy" ignoring case,
     * and also for a gift card whose balance or plan is null.
     */
    val isGiftCardNonDeclining: Boolean get() = isGiftCard && ("DecliningBalance".equals(balance?.plan?.type, true) || "Subsidy".equals(balance?.plan?.type, true) || balance?.plan == null)

    val isGooglePay: Boolean get() = paymentMethod == PaymentMethodType.GooglePay
    /** The name most callers read the type under. */
    val paymentMethodType: PaymentMethodType get() = paymentMethod
    val isIncliningBalance: Boolean get() = "IncliningBalance".equals(balance?.plan?.type, true)
    val isLoyaltyCard: Boolean get() = paymentMethod == PaymentMethodType.LoyaltyCard

    /**
     * Gives 0.0 when there is no balance; otherwise the total available amount is passed through
     * NumberFormatUtils.roundToTwoDecimals.
     */
    val balanceAmount: Double get() = if (balance != null) NumberFormatUtils.roundToTwoDecimals(balance.totalAvailableAmount) else 0.0
    val plan: Plan? get() = balance?.plan

    val hasActivePlan: Boolean get() = balance?.plan?.isMeals == true
    /**
     * Null when there is no plan; a plan with no stackable type falls back to OnePerPlan.
     */
    val stackableType: StackableType? get() = balance?.plan?.let { it.stackableType ?: StackableType.OnePerPlan }

    override fun describeContents(): Int = 0

    /**
     * The key is the card id and plan id, with an empty plan id when absent. The "LoyaltyAndGift"
     * check comes first and appends the payment method name, and "Loyalty" appends programId. For
     * example, card 7 with plan "p", card type "Loyalty" and program 3 gives "7:p:3", a null
     * programId gives "7:p:null", and any other card type gives "7:p".
     */
    val displayKey: String
        get() = when {
            "LoyaltyAndGift".equals(cardType, ignoreCase = true) -> "$cardId:${balance?.plan?.id ?: ""}:${paymentMethod.name}"
            "Loyalty".equals(cardType, ignoreCase = true) -> "$cardId:${balance?.plan?.id ?: ""}:${programId}"
            else -> "$cardId:${balance?.plan?.id ?: ""}"
        }

    /**
     * -1 is the constructor default for cardId, so a method built without a card id counts as
     * unassigned.
     */
    val isUnassignedCard: Boolean
        get() = cardId == -1

    val isPlanFlagged: Boolean
        get() = balance?.plan?.requireRecalculateFlag ?: false

    val isPayWithCash: Boolean
        get() = paymentMethod == PaymentMethodType.PayWithCash

    val isCredit: Boolean get() = paymentMethod == PaymentMethodType.Credit

    val isGiftCardOrLoyalty: Boolean get() = (paymentMethod == PaymentMethodType.GiftCard) || isLoyaltyCard

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The enum is written by name and read back with valueOf, so the name must still match a
        // PaymentMethodType constant when the parcel is read.
        parcel.writeString((paymentMethod.name))
        parcel.writeInt(cardId)
        parcel.writeString(cardType)
        parcel.writeString(cardNumber)
        parcel.writeString(cardName)
        parcel.writeInt(if (isDefault) 1 else 0)
        parcel.writeString(expirationDate)
        // A present value is preceded by 1 and a null one is written as a lone 0; the reader
        // checks this marker before deciding whether to read the value.
        if (balance == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            balance.writeToParcel(parcel, flags)
        }
        if (balances == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // The list size goes before the items so the reader knows how many PaymentBalance
            // entries to read.
            parcel.writeInt(balances.size)
            balances.forEach { balance ->
                balance.writeToParcel(parcel, flags)
            }
        }

        parcel.writeInt(if (noRecords) 1 else 0)
        parcel.writeInt(if (isDefaultRecord) 1 else 0)
        parcel.writeString(currencyCode)

        if (programId == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(programId)
        }

        if (paymentCardProgram == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            paymentCardProgram.writeToParcel(parcel, flags)
        }

        parcel.writeInt(if (isDisplayBalance) 1 else 0)
        parcel.writeInt(if (isAllowReload) 1 else 0)
        parcel.writeInt(if (canEditAmount) 1 else 0)
        parcel.writeString(imageLink)

        if (paidAmount == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeDouble(paidAmount)
        }

        // timestamp is written so the rebuilt object keeps its original value rather than the
        // default of the current time.
        parcel.writeLong(timestamp)
        parcel.writeString(externalProviderCardId)
    }

    companion object CREATOR : Parcelable.Creator<PaymentMethod> {
        override fun createFromParcel(parcel: Parcel): PaymentMethod {
            // Reads fields in the same order writeToParcel wrote them; the enum name and cardType
            // use !! because the writer always writes non-null strings for them.
            return PaymentMethod(
                paymentMethod = PaymentMethodType.valueOf(parcel.readString()!!),
                cardId = parcel.readInt(),
                cardType = parcel.readString()!!,
                cardNumber = parcel.readString(),
                cardName = parcel.readString(),
                isDefault = (parcel.readInt() != 0),
                expirationDate = parcel.readString(),
                balance = if (parcel.readInt() == 0) null else {
                    PaymentBalance.CREATOR.createFromParcel(parcel)
                },
                balances = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    val list = ArrayList<PaymentBalance>(size)
                    for (i in 0 until size) {
                        val paymentBalance = PaymentBalance.CREATOR.createFromParcel(parcel)
                        list.add(paymentBalance)
                    }
                    list
                },
                noRecords = (parcel.readInt() != 0),
                isDefaultRecord = (parcel.readInt() != 0),
                currencyCode = parcel.readString(),
                programId = if (parcel.readInt() == 0) null else {
                    parcel.readInt()
                },
                paymentCardProgram = if (parcel.readInt() == 0) null else {
                    PaymentCardProgram.CREATOR.createFromParcel(parcel)
                },
                isDisplayBalance = (parcel.readInt() != 0),
                isAllowReload =  (parcel.readInt() != 0),
                canEditAmount =  (parcel.readInt() != 0),
                imageLink = parcel.readString(),
                paidAmount = if (parcel.readInt() == 0) null else {
                    parcel.readDouble()
                },
                timestamp = parcel.readLong(),
                externalProviderCardId = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PaymentMethod?> {
            return arrayOfNulls(size)
        }
    }

    object SampleFactory {
        /**
         * The sample leaves cardId at -1, so it reads as unassigned, and its plan has type
         * "Meals".
         */
        fun createSample() =
            PaymentMethod(
                paymentMethod = PaymentMethodType.GiftCard,
                cardType = "Unknown",
                balance = PaymentBalance(
                    plan = Plan(
                        id = "-1",
                        name = "Meal plan",
                        type = "Meals"
                    )
                )
            )
    }
}
