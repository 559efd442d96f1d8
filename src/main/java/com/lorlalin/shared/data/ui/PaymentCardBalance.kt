/*
 * Parcels a payment card balance with the same kind of content as PaymentBalance but a different
 * field order, so the two layouts are not interchangeable. Fields go out in a fixed sequence and
 * are read back in that exact sequence. The optional plan is preceded by an int presence flag and
 * is written inline by the plan itself.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable

data class PaymentCardBalance(
    val cardId: Int = -1,
    val cardExternalId: String? = null,
    val cardNumber: String = "",
    val cardName: String? = null,
    val cardType: String = "",
    val currencyCode: String? = null,
    val defaultCardFlag: Boolean = false,
    val totalAmount: Double = 0.0,
    val totalAmountInPoints: Double = 0.0,
    val totalAvailableAmount: Double = 0.0,
    val totalAvailableAmountInPoints: Double = 0.0,
    val plan: Plan? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(cardId)
        parcel.writeString(cardExternalId)
        parcel.writeString(cardNumber)
        parcel.writeString(cardName)
        parcel.writeString(cardType)
        parcel.writeString(currencyCode)
        // Stored as 1 or 0; the reader accepts any nonzero int as true.
        parcel.writeInt(if (defaultCardFlag) 1 else 0)
        // The four amounts are written in this order, which differs from PaymentBalance, and
        // createFromParcel mirrors it.
        parcel.writeDouble(totalAmount)
        parcel.writeDouble(totalAmountInPoints)
        parcel.writeDouble(totalAvailableAmount)
        parcel.writeDouble(totalAvailableAmountInPoints)
        if (plan != null) {
            parcel.writeInt(1)
            plan.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentCardBalance> = object : Parcelable.Creator<PaymentCardBalance> {
            override fun createFromParcel(parcel: Parcel): PaymentCardBalance {
                val cardId = parcel.readInt()
                val cardExternalId = parcel.readString()
                // cardNumber and cardType default to empty strings and are never null, so
                // writeToParcel always writes a string for them; these assertions throw only if
                // the parcel holds a null at these positions.
                val cardNumber = parcel.readString()!!
                val cardName = parcel.readString()
                val cardType = parcel.readString()!!
                val currencyCode = parcel.readString()
                val defaultCardFlag = parcel.readInt() != 0
                val totalAmount = parcel.readDouble()
                val totalAmountInPoints = parcel.readDouble()
                val totalAvailableAmount = parcel.readDouble()
                val totalAvailableAmountInPoints = parcel.readDouble()
                val hasPlan = parcel.readInt() != 0
                val plan = if (hasPlan) Plan.CREATOR.createFromParcel(parcel) else null
                // The positional arguments follow the constructor order, which matches the read
                // order above.
                return PaymentCardBalance(
                    cardId, cardExternalId, cardNumber, cardName, cardType,
                    currencyCode, defaultCardFlag, totalAmount, totalAmountInPoints,
                    totalAvailableAmount, totalAvailableAmountInPoints, plan
                )
            }

            override fun newArray(size: Int): Array<PaymentCardBalance?> = arrayOfNulls(size)
        }
    }
}
