/*
 * Parcels a card balance record made of card identity strings, a default flag, four amounts and an
 * optional nested plan. writeToParcel emits the fields in a fixed order, and createFromParcel
 * reads them back in exactly that order, because Parcel data carries no field names. Reordering
 * one side alone misreads every later field.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable

data class PaymentBalance(
    val cardId: Int = -1,
    val cardType: String = "Unknown",
    val cardNumber: String? = null,
    val cardName: String? = null,
    val cardExternalId: String? = null,
    val cardExpirationDate: String? = null,
    val defaultCardFlag: Boolean = false,
    val totalAmount: Double = 0.0,
    val totalAvailableAmount: Double = 0.0,
    val totalAmountInPoints: Double = 0.0,
    val totalAvailableAmountInPoints: Double = 0.0,
    val currencyCode: String? = null,
    val plan: Plan? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(cardId)
        parcel.writeString(cardType)
        parcel.writeString(cardNumber)
        parcel.writeString(cardName)
        parcel.writeString(cardExternalId)
        parcel.writeString(cardExpirationDate)
        // Booleans travel as ints, 1 for true and 0 for false; the reader treats any nonzero value
        // as true.
        parcel.writeInt(if (defaultCardFlag) 1 else 0)
        parcel.writeDouble(totalAmount)
        parcel.writeDouble(totalAvailableAmount)
        parcel.writeDouble(totalAmountInPoints)
        parcel.writeDouble(totalAvailableAmountInPoints)
        parcel.writeString(currencyCode)
        // A presence int comes before the plan so the reader knows whether nested plan data
        // follows; the plan writes its own fields inline into this same parcel.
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
        val CREATOR: Parcelable.Creator<PaymentBalance> = object : Parcelable.Creator<PaymentBalance> {
            override fun createFromParcel(parcel: Parcel): PaymentBalance {
                val cardId = parcel.readInt()
                // cardType is non-null and writeToParcel always writes it, so the assertion throws
                // only when the parcel holds a null at this position.
                val cardType = parcel.readString()!!
                val cardNumber = parcel.readString()
                val cardName = parcel.readString()
                val cardExternalId = parcel.readString()
                val cardExpirationDate = parcel.readString()
                val defaultCardFlag = parcel.readInt() != 0
                val totalAmount = parcel.readDouble()
                val totalAvailableAmount = parcel.readDouble()
                val totalAmountInPoints = parcel.readDouble()
                val totalAvailableAmountInPoints = parcel.readDouble()
                val currencyCode = parcel.readString()
                val hasPlan = parcel.readInt() != 0
                // Plan's creator consumes its fields from the current parcel position, which is
                // why it runs only after the presence flag has been read.
                val plan = if (hasPlan) Plan.CREATOR.createFromParcel(parcel) else null
                return PaymentBalance(cardId, cardType, cardNumber, cardName, cardExternalId,
                    cardExpirationDate, defaultCardFlag, totalAmount, totalAvailableAmount,
                    totalAmountInPoints, totalAvailableAmountInPoints, currencyCode, plan)
            }

            override fun newArray(size: Int): Array<PaymentBalance?> = arrayOfNulls(size)
        }
    }
}
