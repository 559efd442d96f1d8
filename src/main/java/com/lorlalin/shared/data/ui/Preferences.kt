/*
 * Stores a set of per-location ordering and display flags plus two strings, and can travel either
 * through a Parcel or through Java serialization. The fields are private and are exposed through
 * explicit getter functions. writeToParcel and PreferencesCreator agree on one fixed 16-value
 * sequence, with the two strings at positions 12 and 14, so adding, removing or reordering a field
 * means changing both in step. Data-class equality compares all sixteen constructor fields.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class Preferences(

        private val isBrowseOnly: Boolean,
        private val isDelivery: Boolean,
        private val isTakeOut: Boolean,
        private val isQuickOrder: Boolean,
        private val isCateringOrder: Boolean,
        private val isTimeSlotOrder: Boolean,
        private val isScanAndPayOrder: Boolean,
        private val isGrabAndGoOrder: Boolean,
        private val isDisplayCalories: Boolean,
        private val isHasAdvancedOrders: Boolean,
        private val displayAllergies: Boolean,
        private val ordersDelayedByTime: String,
        private val isPayAtCounter: Boolean,
        private val payAtCounterBarcodeType: String,
        private var hasCalorieDisclaimer: Boolean,
        private val isDisplayNutritionalInfo: Boolean) : Parcelable, Serializable {

    /**
     * Defaults: every flag is false except displayAllergies, which is true, and both strings are
     * empty.
     */
    constructor() : this(false, false, false, false, false, false, false, false, false, false, true, "", false, "", false, false)

    /**
     * These functions return the private constructor values, so callers read flags only through
     * them.
     */
    fun isBrowseOnly(): Boolean {
        return this.isBrowseOnly
    }

    fun isDelivery(): Boolean {
        return isDelivery
    }

    fun isTakeOut(): Boolean {
        return isTakeOut
    }

    fun isQuickOrder(): Boolean {
        return isQuickOrder
    }

    fun isTimeSlotOrder(): Boolean {
        return isTimeSlotOrder
    }

    fun isScanAndPayOrder(): Boolean {
        return isScanAndPayOrder
    }

    fun isGrabAndGoOrder(): Boolean {
        return isGrabAndGoOrder
    }

    fun isDisplayCalories(): Boolean {
        return isDisplayCalories
    }

    fun isHasAdvancedOrders(): Boolean {
        return isHasAdvancedOrders
    }

    fun getDisplayAllergies(): Boolean {
        return displayAllergies
    }

    fun isPayAtCounter(): Boolean {
        return isPayAtCounter
    }

    fun getHasCalorieDisclaimer(): Boolean {
        return hasCalorieDisclaimer
    }

    fun isDisplayNutritionalInfo(): Boolean {
        return isDisplayNutritionalInfo
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each Boolean becomes 1 or 0. The order here is the wire format that createFromParcel mirrors
     * position by position.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (isBrowseOnly) 1 else 0)
        out.writeInt(if (isDelivery) 1 else 0)
        out.writeInt(if (isTakeOut) 1 else 0)
        out.writeInt(if (isQuickOrder) 1 else 0)
        out.writeInt(if (isCateringOrder) 1 else 0)
        out.writeInt(if (isTimeSlotOrder) 1 else 0)
        out.writeInt(if (isScanAndPayOrder) 1 else 0)
        out.writeInt(if (isGrabAndGoOrder) 1 else 0)
        out.writeInt(if (isDisplayCalories) 1 else 0)
        out.writeInt(if (isHasAdvancedOrders) 1 else 0)
        out.writeInt(if (displayAllergies) 1 else 0)
        // Position 12 is a string, not an int flag, and the reader must read it with readString at
        // the same slot.
        out.writeString(ordersDelayedByTime)
        out.writeInt(if (isPayAtCounter) 1 else 0)
        // Position 14 is the second string, and the remaining two ints follow it.
        out.writeString(payAtCounterBarcodeType)
        out.writeInt(if (hasCalorieDisclaimer) 1 else 0)
        out.writeInt(if (isDisplayNutritionalInfo) 1 else 0)
    }

    companion object {
        /**
         * Exposed as a static field so the Android Parcelable machinery can find it when
         * rebuilding instances.
         */
        @JvmField
        val CREATOR : Parcelable.Creator<Preferences> = PreferencesCreator()
    }

    class PreferencesCreator : Parcelable.Creator<Preferences> {
        override fun createFromParcel(parcel: Parcel): Preferences {
            // Arguments are evaluated left to right, so each read maps to the constructor
            // parameter in the same position. Any non-zero int becomes true. Reading slot 12 or 14
            // as an int would shift every later value.
            return Preferences(
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
            )
        }

        /**
         * Returns an array of nulls for the framework to fill when unparcelling arrays.
         */
        override fun newArray(size: Int): Array<Preferences?> {
            return arrayOfNulls(size)
        }
    }
}
