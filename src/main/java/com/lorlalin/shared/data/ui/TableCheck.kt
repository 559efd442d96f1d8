/*
 * Packs a check's amounts, discounts, taxes, payments and card details into an Android Parcel and
 * rebuilds it from one. writeToParcel lays the fields out in constructor order, with an int flag
 * before each nullable number, list and nested object: 1 means present and 0 means absent. The
 * creator reads the same sequence and passes each result positionally to the constructor. Adding
 * or reordering a field means changing the writer, the reader and the constructor together, or
 * every later field is read from the wrong place.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcelable.Creator

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.CheckPaymentResponse

data class TableCheck(
    val id: Int? = null,
    val posCheckId: String? = null,
    val subtotalAmount: Double? = null,
    val serviceChargeAmount: Double? = null,
    val depositChargeAmount: Double? = null,
    val restaurantServiceChargeAmount: Double? = null,
    val tipsChargeAmount: Double? = null,
    val totalAmount: Double? = null,
    val outAmount: Double? = null,
    val paidAmount: Double? = null,
    val tipsAmount: Double? = null,
    val courierTipsAmount: Double? = null,
    val paymentMethod: String? = null,
    val discounts: List<Discount> = listOf(),
    val tableCheckTaxes: List<PaymentTax>? = null,
    val checkPayments: List<CheckPaymentResponse>? = null,
    val paymentCardAmountDetails: PaymentCardAmountDetails? = null,
) : Parcelable {

    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            // run returns Unit, which is non-null, so the elvis branch runs only when id is null;
            // id = 5 writes 1 then 5, and null writes just 0.
            id?.run{ writeInt(1); writeInt(this) } ?: writeInt(0)
            // writeString accepts null itself, so the string fields get no presence flag.
            writeString(posCheckId)
            subtotalAmount?.run{ writeInt(1); writeDouble(this) } ?: writeInt(0)
            serviceChargeAmount?.run{ writeInt(1); writeDouble(this) } ?: writeInt(0)
            depositChargeAmount?.run{ writeInt(1); writeDouble(this) } ?: writeInt(0)
            restaurantServiceChargeAmount?.run{ writeInt(1); writeDouble(this) } ?: writeInt(0)
            tipsChargeAmount?.run{ writeInt(1); writeDouble(this) } ?: writeInt(0)
            totalAmount?.run{ writeInt(1); writeDouble(this) } ?: writeInt(0)
            outAmount?.run{ writeInt(1); writeDouble(this) } ?: writeInt(0)
            paidAmount?.run{ writeInt(1); writeDouble(this) } ?: writeInt(0)
            tipsAmount?.run{ writeInt(1); writeDouble(this) } ?: writeInt(0)
            courierTipsAmount?.run{ writeInt(1); writeDouble(this) } ?: writeInt(0)
            writeString(paymentMethod)
            // Lists are written as their size followed by each element, without per-element markers
            writeInt(discounts.size)
            discounts.forEach { it.writeToParcel(out, flags) }
            // Unlike discounts, this list may be null, so it is flagged. Null writes 0, an empty
            // list writes 1 then 0, and three taxes write 1, then 3, then each tax.
            tableCheckTaxes?.run {
                writeInt(1)
                writeInt(this.size)
                forEach { it.writeToParcel(out, flags) }
            } ?: writeInt(0)
            checkPayments?.run {
                writeInt(1)
                writeInt(this.size)
                forEach { it.writeToParcel(out, flags) }
            } ?: writeInt(0)
            // After the 1 flag, the nested object writes its own fields inline in the same parcel.
            paymentCardAmountDetails?.run{ writeInt(1); writeToParcel(out, flags) } ?: writeInt(0)
        }
    }

    companion object {
        @JvmField val CREATOR: Creator<TableCheck> = TableCheckCreator()
    }

    // Parcelable implementation
    class TableCheckCreator : Creator<TableCheck> {
        override fun createFromParcel(parcel: Parcel) = TableCheck(
            parcel.run{
                // Any non-zero flag means the value is present. The value comes right after the
                // flag, so the flag must be read first.
                if (readInt()==0) null else readInt()
            }, // id
            parcel.readString(), // posCheckId
            parcel.run{
                if (readInt()==0) null else readDouble()
            }, // subtotalAmount
            parcel.run{
                if (readInt()==0) null else readDouble()
            }, // serviceChargeAmount
            parcel.run{
                if (readInt()==0) null else readDouble()
            }, // depositChargeAmount
            parcel.run{
                if (readInt()==0) null else readDouble()
            }, // restaurantServiceChargeAmount
            parcel.run{
                if (readInt()==0) null else readDouble()
            }, // tipsChargeAmount
            parcel.run{
                if (readInt()==0) null else readDouble()
            }, // totalAmount
            parcel.run{
                if (readInt()==0) null else readDouble()
            }, // outAmount
            parcel.run{
                if (readInt()==0) null else readDouble()
            }, // paidAmount
            parcel.run{
                if (readInt()==0) null else readDouble()
            }, // tipsAmount
            parcel.run{
                if (readInt()==0) null else readDouble()
            }, // courierTipsAmount
            parcel.readString(), // paymentMethod
            parcel.run{
                // discounts carry no flag, so the count is read at once. A count of zero gives an
                // empty list, and a negative count makes the ArrayList constructor throw.
                val count = readInt()
                ArrayList<Discount>(count).apply { repeat(count) { add(Discount.CREATOR.createFromParcel(parcel)) } }
            }, // discounts
            parcel.run{
                // Reads the flag, then the count, then each PaymentTax, in the same order the
                // writer used.
                if (readInt()==0) null else {
                    val count = readInt()
                    ArrayList<PaymentTax>(count).apply { repeat(count) { add(PaymentTax.CREATOR.createFromParcel(parcel)) } }
                }
            }, // tableCheckTaxes
            parcel.run{
                if (readInt()==0) null else {
                    val count = readInt()
                    ArrayList<CheckPaymentResponse>(count).apply {
                        repeat(count) { add(CheckPaymentResponse.CREATOR.createFromParcel(parcel)) }
                    }
                }
            }, // checkPayments
            parcel.run{
                // The nested creator reads from the current position, right after the flag.
                if (readInt()==0) null else PaymentCardAmountDetails.CREATOR.createFromParcel(parcel)
            }, // paymentCardAmountDetails
        )

        override fun newArray(size: Int): Array<TableCheck?> = arrayOfNulls(size)
    }
}
