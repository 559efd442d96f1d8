/*
 * Holds one tax line (id, POS tax id, amount and name) and parcels it field by field in
 * declaration order, with a 0/1 marker ahead of the nullable amount.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable

data class PaymentTax(
    val id: Int,
    val posTaxId: String?,
    val amount: Double?,
    val taxName: String?
): Parcelable {

    /**
     * The no-argument constructor gives id -1, amount 0.0 and null strings.
     */
    constructor(): this(-1, null, 0.0, null)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(posTaxId)
        // amount is a nullable Double, so a marker int goes first, and createFromParcel reads the
        // double only when that marker is nonzero.
        if (amount == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeDouble(amount)
        }
        parcel.writeString(taxName)
    }

    companion object CREATOR : Parcelable.Creator<PaymentTax> {
        override fun createFromParcel(parcel: Parcel): PaymentTax {
            return PaymentTax(
                id = parcel.readInt(),
                posTaxId = parcel.readString(),
                amount = if (parcel.readInt() == 0) null else {
                    parcel.readDouble()
                },
                taxName = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PaymentTax?> {
            return arrayOfNulls(size)
        }
    }
}
