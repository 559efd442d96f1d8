/*
 * Carries the PaymentMethod handed to the edit dialog as a Parcelable. writeToParcel writes only
 * the PaymentMethod, and createFromParcel reads it back with PaymentMethod.CREATOR, so both sides
 * depend on that one format.
 */
package com.lorlalin.shared.features.payments.edit

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.navigation.FlowData

data class EditPaymentMethodFlowData(val paymentMethod: PaymentMethod) : FlowData {
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) = paymentMethod.writeToParcel(parcel, flags)

    class EditPaymentMethodFlowDataCreator : Parcelable.Creator<EditPaymentMethodFlowData> {
        override fun createFromParcel(parcel: Parcel): EditPaymentMethodFlowData {
            return EditPaymentMethodFlowData(PaymentMethod.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<EditPaymentMethodFlowData?> {
            return arrayOfNulls(size)

        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EditPaymentMethodFlowData> = EditPaymentMethodFlowDataCreator()
    }
}
