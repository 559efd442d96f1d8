/*
 * Parcels six optional loyalty and gift amounts. Every field uses the same layout: an int flag (1
 * when present, 0 when absent), followed by the double only when present. The creator reads the
 * flag and value pairs back in the declared order.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable

data class PaymentCardAmountDetails(
    val loyaltyPointsRedeemed: Double? = null,
    val loyaltyAmountAdded: Double? = null,
    val loyaltyPointsAdded: Double? = null,
    val loyaltyBalance: Double? = null,
    val loyaltyBalanceInPoints: Double? = null,
    val giftBalance: Double? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The let yields 1 only when the value is non-null, and the elvis gives 0 otherwise; for
        // example, loyaltyPointsRedeemed = 2.5 writes 1 then 2.5, while null writes only 0.
        parcel.writeInt(loyaltyPointsRedeemed?.let { 1 } ?: 0)
        loyaltyPointsRedeemed?.let { parcel.writeDouble(it) }
        parcel.writeInt(loyaltyAmountAdded?.let { 1 } ?: 0)
        loyaltyAmountAdded?.let { parcel.writeDouble(it) }
        parcel.writeInt(loyaltyPointsAdded?.let { 1 } ?: 0)
        loyaltyPointsAdded?.let { parcel.writeDouble(it) }
        parcel.writeInt(loyaltyBalance?.let { 1 } ?: 0)
        loyaltyBalance?.let { parcel.writeDouble(it) }
        parcel.writeInt(loyaltyBalanceInPoints?.let { 1 } ?: 0)
        loyaltyBalanceInPoints?.let { parcel.writeDouble(it) }
        parcel.writeInt(giftBalance?.let { 1 } ?: 0)
        giftBalance?.let { parcel.writeDouble(it) }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentCardAmountDetails> = object : Parcelable.Creator<PaymentCardAmountDetails> {
            override fun createFromParcel(parcel: Parcel): PaymentCardAmountDetails {
                // The flag must be read before deciding whether a double follows, because reading
                // a double for an absent field would shift every later read. Any nonzero flag
                // counts as present.
                val loyaltyPointsRedeemed = if (parcel.readInt() != 0) parcel.readDouble() else null
                val loyaltyAmountAdded = if (parcel.readInt() != 0) parcel.readDouble() else null
                val loyaltyPointsAdded = if (parcel.readInt() != 0) parcel.readDouble() else null
                val loyaltyBalance = if (parcel.readInt() != 0) parcel.readDouble() else null
                val loyaltyBalanceInPoints = if (parcel.readInt() != 0) parcel.readDouble() else null
                val giftBalance = if (parcel.readInt() != 0) parcel.readDouble() else null
                // The arguments are positional and must match the constructor order.
                return PaymentCardAmountDetails(
                    loyaltyPointsRedeemed, loyaltyAmountAdded, loyaltyPointsAdded,
                    loyaltyBalance, loyaltyBalanceInPoints, giftBalance
                )
            }

            override fun newArray(size: Int): Array<PaymentCardAmountDetails?> = arrayOfNulls(size)
        }
    }
}
