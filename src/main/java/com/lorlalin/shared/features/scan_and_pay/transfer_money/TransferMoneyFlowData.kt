/*
 * Parcelable flow data that carries one CustomerCard, so the card can travel through navigation as
 * FlowData. Writing and reading both hand off entirely to the card's own parceling.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.navigation.FlowData

data class TransferMoneyFlowData(val card: CustomerCard) : FlowData {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        card.writeToParcel(out, flags)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<TransferMoneyFlowData> =
            TransferMoneyFlowDataCreator()
    }

    class TransferMoneyFlowDataCreator : Parcelable.Creator<TransferMoneyFlowData> {

        /**
         * Reads back, through CustomerCard.CREATOR, exactly what writeToParcel wrote via
         * card.writeToParcel, so the two sides must stay in step.
         */
        override fun createFromParcel(parcel: Parcel) = TransferMoneyFlowData(
            CustomerCard.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<TransferMoneyFlowData?> = arrayOfNulls(size)
    }
}
