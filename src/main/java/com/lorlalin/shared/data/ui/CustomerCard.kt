/*
 * Holds one customer payment card for the UI and lets Android pass it between components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and CardCreator.createFromParcel
 * reads them back in that same order, so the two must change together. Booleans travel as ints,
 * and each nullable nested object is preceded by a presence int. The image bitmap sits outside the
 * constructor, so the data-class copy does not carry it and it is never written to the parcel.
 */
package com.lorlalin.shared.data.ui

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.data.network.model.PaymentCardProgram

data class CustomerCard(
    val id: Int,
    val number: String,
    var autoReloadEnabled: Boolean,
    var autoReloadBalanceThreshold: Double,
    var autoReloadAmount: Double,
    var vaultID: Int,
    val cardType: CardType,
    val defaultCardFlag: Boolean,
    val externalId: String?,
    var totalAmount: Double,
    var totalAmountInPoints: Double,
    val isTemplate: Boolean = false,
    val asset: String,
    val currencyCode: String?,
    val balances: List<PaymentCardBalance>? = null,
    val timestamp: Long = System.currentTimeMillis(),
    val paymentCardProgram: PaymentCardProgram? = null,
    val imageLink: String? = null,
    val barcodeData: BarcodeData? = null,
) : Parcelable {
    /**
     * This is not a constructor property, so equals, hashCode, toString and copy ignore it. A card
     * read from a parcel starts with null here.
     */
    var image: Bitmap? = null
    fun getFirstBalance(): PaymentCardBalance? {
        // Null when balances is null or empty.
        return balances?.firstOrNull()
    }

    fun isLoyalty(): Boolean {
        // True for both LOYALTY and LOYALTY_AND_GIFT; every other card type counts as not loyalty.
        return (cardType == CardType.LOYALTY) || (cardType == CardType.LOYALTY_AND_GIFT)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomerCard> = CardCreator()
    }

    override fun describeContents(): Int {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0
    }

    class CardCreator : Parcelable.Creator<CustomerCard> {
        override fun newArray(size: Int): Array<CustomerCard?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): CustomerCard {
            // Each read must match the write at the same position in writeToParcel, because a read
            // out of step shifts every later field. CardType.valueOf throws
            // IllegalArgumentException if the stored name matches no constant.
            return CustomerCard(
                id = parcel.readInt(),
                number = parcel.readString()!!,
                autoReloadEnabled = parcel.readInt() != 0,
                autoReloadBalanceThreshold = parcel.readDouble(),
                autoReloadAmount = parcel.readDouble(),
                vaultID = parcel.readInt(),
                cardType = CardType.valueOf(parcel.readString()!!),
                defaultCardFlag = parcel.readInt() != 0,
                externalId = parcel.readString(),
                totalAmount = parcel.readDouble(),
                totalAmountInPoints = parcel.readDouble(),
                isTemplate = parcel.readInt() != 0,
                asset = parcel.readString()!!,
                currencyCode = parcel.readString(),
                balances = (parcel.readInt() != 0).let {
                    // A 0 flag means the writer had null. An empty list writes 1 then size 0, and
                    // it comes back as an empty list, not null.
                    if (it) {
                        // Size followed by each balance written without a null marker
                        val size = parcel.readInt()
                        ArrayList<PaymentCardBalance>(size).apply {
                            repeat(size) { add(PaymentCardBalance.CREATOR.createFromParcel(parcel)) }
                        }
                    } else null
                },
                timestamp = parcel.readLong(),
                paymentCardProgram =
                (parcel.readInt() != 0).let {
                    if (it) PaymentCardProgram.CREATOR.createFromParcel(parcel) else null
                },
                imageLink = parcel.readString(),
                barcodeData =
                (parcel.readInt() != 0).let {
                    if (it) BarcodeData.CREATOR.createFromParcel(parcel) else null
                },
            )
        }
    }

    /**
     * The order here defines the parcel layout that createFromParcel reads. Example: two balances
     * write 1, then 2, then both balance bodies, while a null list writes just 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(number)
        out.writeInt(if (autoReloadEnabled) 1 else 0)
        out.writeDouble(autoReloadBalanceThreshold)
        out.writeDouble(autoReloadAmount)
        out.writeInt(vaultID)
        // The enum is stored by name, so reading back depends on the constant names, not their
        // ordinal positions.
        out.writeString(cardType.name)
        out.writeInt(if (defaultCardFlag) 1 else 0)
        out.writeString(externalId)
        out.writeDouble(totalAmount)
        out.writeDouble(totalAmountInPoints)
        out.writeInt(if (isTemplate) 1 else 0)
        out.writeString(asset)
        out.writeString(currencyCode)
        balances.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(it.size)
                for (balance in it) {
                    balance.writeToParcel(out, flags)
                }
            }
        }
        out.writeLong(timestamp)
        paymentCardProgram.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                it.writeToParcel(out, flags)
            }
        }
        out.writeString(imageLink)
        // The barcode is written last, so createFromParcel must read it after imageLink.
        barcodeData.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                it.writeToParcel(out, flags)
            }
        }
    }
}
