/*
 * Moves the parameters of an order across Android Parcels with hand-written serialization.
 * writeToParcel writes every field in a fixed order, and ParamsCreator.createFromParcel reads them
 * back in exactly that order, so any change on one side must be matched on the other or every
 * later field is misread. Nested values are written by their own writeToParcel and rebuilt through
 * their own creators.
 */
package com.lorlalin.shared.data.ui

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime

/**
 * Every field has a default, so callers can build partial params; redeemItemIds defaults to an
 * empty set rather than null.
 */
data class OrderParams(
    val orderId: Int? = null,
    val paymentData: PaymentData? = null,
    val promoCode: String? = null,
    val targetTime: DateTime? = null,
    val deliveryPhoneNumber: String? = null,
    val notes: String? = null,
    val redeemItemIds: Set<String> = setOf(),
    val discounts: List<Discount>? = null,
    val reservationCode: String? = null,
    val tableReference: String? = null,
    val isDineInScanFlow: Boolean = false,
    val scanCheck: TableOrder? = null,
    val beacon: BeaconData? = null,
    val guestCustomer: GuestCustomer? = null
) : Parcelable {


    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Nullable values use a presence flag: a null orderId writes only 0, while orderId 42
        // writes 1 and then 42.
        val id = orderId
        if (id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(id)
        }
        val data = paymentData
        if (data == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            data.writeToParcel(dest, flags)
        }
        // Parcel.writeString accepts null, so plain string fields need no presence flag.
        dest.writeString(promoCode)
        // A missing target time is written as an empty string, and the reader turns a blank string
        // back into null.
        dest.writeString(targetTime?.toString().orEmpty())
        dest.writeString(deliveryPhoneNumber)
        dest.writeString(notes)
        // The set is written as a count followed by each element, e.g. {"a","b"} writes 2, "a",
        // "b".
        dest.writeInt(redeemItemIds.size)
        for (redeemItemId in redeemItemIds) {
            dest.writeString(redeemItemId)
        }
        val list = discounts
        // The flag keeps null apart from empty: null writes 0, while an empty list writes 1 and
        // then a count of 0.
        if (list == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(list.size)
            for (item in list) {
                item.writeToParcel(dest, flags)
            }
        }
        dest.writeString(reservationCode)
        dest.writeString(tableReference)
        // The reader treats any non-zero int as true.
        dest.writeInt(if (isDineInScanFlow) 1 else 0)
        val orderData = scanCheck
        if (orderData == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            orderData.writeToParcel(dest, flags)
        }
        val beaconData = beacon
        if (beaconData == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            beaconData.writeToParcel(dest, flags)
        }
        val guest = guestCustomer
        if (guest == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            guest.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderParams> = ParamsCreator()
    }

    class ParamsCreator : Parcelable.Creator<OrderParams> {

        override fun createFromParcel(source: Parcel): OrderParams {
            // Each flag is read first, and the value is read only when the flag is non-zero,
            // mirroring the writer.
            val orderId = if (source.readInt() == 0) null else source.readInt()
            val paymentData = if (source.readInt() == 0) null else parcelableCreator<PaymentData>().createFromParcel(source)
            val promo = source.readString()
            // A blank time string stands for "no target time"
            val time = source.readString()?.takeIf { it.isNotBlank() }
            // DateTime.parse throws if a non-blank string is not a valid date-time.
            val targetTime = time?.let { DateTime.parse(it) }
            val deliveryPhoneNumber = source.readString()
            val notes = source.readString()
            val itemCount = source.readInt()
            // LinkedHashSet keeps the written order, and a null string read back is skipped, so
            // the set can hold fewer than itemCount entries.
            val selectedItems = LinkedHashSet<String>(itemCount)
            repeat(itemCount) {
                source.readString()?.let { selectedItems.add(it) }
            }
            val discounts = if (source.readInt() == 0) {
                null
            } else {
                // The count is read only after the flag, so an empty list comes back empty, not
                // null.
                val discountCount = source.readInt()
                val discounts = ArrayList<Discount>(discountCount)
                repeat(discountCount) {
                    discounts.add(Discount.CREATOR.createFromParcel(source))
                }
                discounts
            }
            val reservationCode = source.readString()
            val tableReference = source.readString()
            val isDineInScanFlow = source.readInt() != 0
            val orderData = if (source.readInt() == 0) null else TableOrder.CREATOR.createFromParcel(source)

            val beacon = if (source.readInt() == 0) {
                null
            } else {
                BeaconData.CREATOR.createFromParcel(source)
            }
            val guest = if (source.readInt() == 0) {
                null
            } else {
                GuestCustomer.CREATOR.createFromParcel(source)
            }
            return OrderParams(
                orderId = orderId,
                paymentData = paymentData,
                promoCode = promo,
                targetTime = targetTime,
                deliveryPhoneNumber = deliveryPhoneNumber,
                notes = notes,
                redeemItemIds = selectedItems,
                discounts = discounts,
                reservationCode = reservationCode,
                tableReference = tableReference,
                isDineInScanFlow = isDineInScanFlow,
                scanCheck = orderData,
                beacon = beacon,
                guestCustomer = guest
            )
        }

        /**
         * Returns an array of the requested size filled with nulls, as the Parcelable.Creator
         * contract requires.
         */
        override fun newArray(size: Int): Array<OrderParams?> {
            return arrayOfNulls(size)
        }
    }
}
