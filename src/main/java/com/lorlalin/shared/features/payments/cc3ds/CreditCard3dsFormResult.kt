/*
 * Holds the 3-D Secure outcome that CreditCard3dsFormActivity returns: a message and a success
 * flag. It is parcelled as an int flag followed by the message string, and read back in that same
 * order.
 */
package com.lorlalin.shared.features.payments.cc3ds

import android.os.Parcel
import android.os.Parcelable

data class CreditCard3dsFormResult(
    val message: String,
    val success: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match createFromParcel, which reads the flag before the message.
        parcel.writeInt(if (success) 1 else 0)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun hashCode(): Int {
        // The flag adds 31 when true. For example, a message with hash h gives 31 + h on success
        // and h on failure.
        return (if (success) 1 else 0) * 31 + message.hashCode()
    }

    override fun toString(): String {
        return "CreditCard3dsFormResult(success=$success, message=$message)"
    }

    companion object CREATOR : Parcelable.Creator<CreditCard3dsFormResult> {
        override fun createFromParcel(parcel: Parcel): CreditCard3dsFormResult {
            val success = parcel.readInt() != 0
            val message = parcel.readString()!!

            // The constructor takes message first, unlike the parcel order.
            return CreditCard3dsFormResult(message, success)
        }

        override fun newArray(size: Int): Array<CreditCard3dsFormResult?> {
            return arrayOfNulls(size)
        }
    }
}
