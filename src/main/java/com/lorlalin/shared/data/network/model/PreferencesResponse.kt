/*
 * Holds the ordering and display switches read from a JSON preferences payload, with each property
 * bound to its JSON key through Gson's SerializedName. The private primary constructor takes the
 * fields in parcel order, while the public one takes the two nullable strings first and forwards
 * the rest. writeToParcel and CREATOR.createFromParcel must walk all sixteen fields in the same
 * sequence, storing booleans as ints and strings as nullable strings.
 */
package com.lorlalin.shared.data.network.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Parameter order here follows the parcel layout, not the public constructor; isGrabAndGoOrder is
 * bound to the SelfCheckoutOrder key, so renaming either side breaks the JSON mapping.
 */
data class PreferencesResponse private constructor(
    @SerializedName("BrowseOnly") val isBrowseOnly: Boolean,
    @SerializedName("Delivery") val isDelivery: Boolean,
    @SerializedName("TakeOut") val isTakeOut: Boolean,
    @SerializedName("QuickOrder") val isQuickOrder: Boolean,
    @SerializedName("CateringOrder") val isCateringOrder: Boolean,
    @SerializedName("TimeSlotOrder") val isTimeSlotOrder: Boolean,
    @SerializedName("ScanAndPayOrder") val isScanAndPayOrder: Boolean,
    @SerializedName("SelfCheckoutOrder") val isGrabAndGoOrder: Boolean,
    @SerializedName("DisplayCalories") val isDisplayCalories: Boolean,
    @SerializedName("HasAdvancedOrders") val isHasAdvancedOrders: Boolean,
    @SerializedName("OrdersDelayedByTime") val ordersDelayedByTime: String?,
    @SerializedName("DisplayAllergies") val displayAllergies: Boolean,
    @SerializedName("PayAtCounter") val isPayAtCounter: Boolean,
    @SerializedName("PayAtCounterBarcodeType") val payAtCounterBarcodeType: String?,
    @SerializedName("CalorieDisclaimer") val hasCalorieDisclaimer: Boolean,
    @SerializedName("DisplayNutritionalInfo") val displayNutritionalInfo: Boolean,
) :
    Parcelable {
    // Public constructor takes the two string values first.
    constructor(
        ordersDelayedByTime: String?,
        payAtCounterBarcodeType: String?,
        isBrowseOnly: Boolean,
        isDelivery: Boolean,
        isTakeOut: Boolean,
        isQuickOrder: Boolean,
        isCateringOrder: Boolean,
        isTimeSlotOrder: Boolean,
        isScanAndPayOrder: Boolean,
        isGrabAndGoOrder: Boolean,
        isDisplayCalories: Boolean,
        isHasAdvancedOrders: Boolean,
        displayAllergies: Boolean,
        isPayAtCounter: Boolean,
        hasCalorieDisclaimer: Boolean,
        displayNutritionalInfo: Boolean,
    ) : this(
        isBrowseOnly, isDelivery, isTakeOut, isQuickOrder, isCateringOrder, isTimeSlotOrder, isScanAndPayOrder,
        isGrabAndGoOrder, isDisplayCalories, isHasAdvancedOrders, ordersDelayedByTime, displayAllergies,
        isPayAtCounter, payAtCounterBarcodeType, hasCalorieDisclaimer, displayNutritionalInfo,
    )

    /**
     * Defaults: both strings empty, displayAllergies (the eleventh boolean) true, every other flag
     * false. Gson uses a no-arg constructor when one exists, so keys absent from the JSON keep
     * these values.
     */
    constructor() : this("", "", false, false, false, false, false, false, false,
        false, false, false, true, false, false, false)

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0
    /**
     * Each boolean becomes 1 or 0, so isDelivery = true writes the int 1 in the second slot; the
     * reader treats any non-zero int as true.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(if (isBrowseOnly) 1 else 0)
        writeInt(if (isDelivery) 1 else 0)
        writeInt(if (isTakeOut) 1 else 0)
        writeInt(if (isQuickOrder) 1 else 0)
        writeInt(if (isCateringOrder) 1 else 0)
        writeInt(if (isTimeSlotOrder) 1 else 0)
        writeInt(if (isScanAndPayOrder) 1 else 0)
        writeInt(if (isGrabAndGoOrder) 1 else 0)
        writeInt(if (isDisplayCalories)1 else 0)
        writeInt(if (isHasAdvancedOrders) 1 else 0)
        // The string slots sit between the int slots; writeString accepts null, so a missing delay
        // value comes back as null.
        writeString(ordersDelayedByTime)
        writeInt(if (displayAllergies) 1 else 0)
        writeInt(if (isPayAtCounter) 1 else 0)
        writeString(payAtCounterBarcodeType)
        writeInt(if (hasCalorieDisclaimer) 1 else 0)
        writeInt(if (displayNutritionalInfo) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<PreferencesResponse> {
        /**
         * Reads the slots in exactly the order writeToParcel wrote them; adding, removing or
         * swapping a field on one side only shifts every later read.
         */
        override fun createFromParcel(parcel: Parcel): PreferencesResponse = with(parcel) {
            val isBrowseOnly = readInt() != 0
            val isDelivery = readInt() != 0
            val isTakeOut = readInt() != 0
            val isQuickOrder = readInt() != 0
            val isCateringOrder = readInt() != 0
            val isTimeSlotOrder = readInt() != 0
            val isScanAndPayOrder = readInt() != 0
            val isGrabAndGoOrder = readInt() != 0
            val isDisplayCalories = readInt() != 0
            val isHasAdvancedOrders = readInt() != 0
            val ordersDelayedByTime = readString()
            val displayAllergies = readInt() != 0
            val isPayAtCounter = readInt() != 0
            val payAtCounterBarcodeType = readString()
            val hasCalorieDisclaimer = readInt() != 0
            val displayNutritionalInfo = readInt() != 0
            // Goes through the public constructor, so the two strings are passed first even though
            // they were read eleventh and fourteenth.
            PreferencesResponse(
                ordersDelayedByTime,
                payAtCounterBarcodeType,
                isBrowseOnly,
                isDelivery,
                isTakeOut,
                isQuickOrder,
                isCateringOrder,
                isTimeSlotOrder,
                isScanAndPayOrder,
                isGrabAndGoOrder,
                isDisplayCalories,
                isHasAdvancedOrders,
                displayAllergies,
                isPayAtCounter,
                hasCalorieDisclaimer,
                displayNutritionalInfo,
            )
        }

        /**
         * Gives the framework an array to fill, with every entry null at first.
         */
        override fun newArray(size: Int): Array<PreferencesResponse?> = arrayOfNulls(size)
    }
}
