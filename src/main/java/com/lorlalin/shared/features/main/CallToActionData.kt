/*
 * Defines navigation targets as a sealed set of cases that can be written to and read back from an
 * Android Parcel. Each case writes its fields in writeToParcel, and its nested Creator reads them
 * back in exactly the same order and types. Singleton objects write one marker int that their
 * creator reads and throws away before returning the same instance. OrderType values travel as
 * their enum constant name. LocationConfirmedCallToAction wraps a Location and another case, which
 * can itself be any case of this class, so one parcel can hold a nested chain of targets.
 */
package com.lorlalin.shared.features.main

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location

/**
 * Being sealed, every case is declared in this file, so a `when` over a CallToActionData value can
 * be exhaustive. Parcelable is implemented separately in each case, and each case supplies its own
 * writeToParcel, describeContents and CREATOR.
 */
sealed class CallToActionData : Parcelable {

    /**
     * Carries no data, so a parcel round trip only has to give back this same singleton.
     */
    object CallToHome : CallToActionData() {
        class CallToHomeCreator : Parcelable.Creator<CallToHome> {
            override fun createFromParcel(parcel: Parcel): CallToHome {
                // The marker int written by writeToParcel is read and ignored, but it must still
                // be consumed so that whatever follows in the same parcel is read from the right
                // position.
                parcel.readInt()
                // Returning the existing instance, rather than building a new one, keeps identity,
                // so `==` and `is` checks still hold after unparcelling.
                return CallToHome
            }

            /**
             * arrayOfNulls returns an array of the requested size with every slot null, which is
             * what the Creator contract asks newArray to return.
             */
            override fun newArray(size: Int): Array<CallToHome?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The value 1 is never checked on read. Only the fact that exactly one int is present
            // matters, because createFromParcel consumes one int.
            out.writeInt(1)
        }

        override fun describeContents(): Int {
            // Zero means the flattened content holds no file descriptors.
            return 0
        }

        @JvmField
        val CREATOR: Parcelable.Creator<CallToHome> = CallToHomeCreator()
    }

    /**
     * Uses the same marker-int scheme as CallToHome: one throwaway int written, one int read, and
     * the singleton returned.
     */
    object CallToRewardsAndOffers : CallToActionData() {
        class CallToRewardsAndOffersCreator : Parcelable.Creator<CallToRewardsAndOffers> {
            override fun createFromParcel(parcel: Parcel): CallToRewardsAndOffers {
                // Consumes the single marker int so the parcel position stays aligned.
                parcel.readInt()
                return CallToRewardsAndOffers
            }

            override fun newArray(size: Int): Array<CallToRewardsAndOffers?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        @JvmField
        val CREATOR: Parcelable.Creator<CallToRewardsAndOffers> = CallToRewardsAndOffersCreator()
    }

    /**
     * Marker-int singleton like CallToHome, with no fields to carry.
     */
    object CallToOrderHistory : CallToActionData() {
        class CallToOrderHistoryCreator : Parcelable.Creator<CallToOrderHistory> {
            override fun createFromParcel(parcel: Parcel): CallToOrderHistory {
                // Discards the marker int and hands back the one shared instance.
                parcel.readInt()
                return CallToOrderHistory
            }

            override fun newArray(size: Int): Array<CallToOrderHistory?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        @JvmField
        val CREATOR:
                Parcelable.Creator<CallToOrderHistory> = CallToOrderHistoryCreator()
    }

    /**
     * Marker-int singleton like CallToHome, with no fields to carry.
     */
    object CallToFavoritesItems : CallToActionData() {
        class CallToFavoritesItemsCreator : Parcelable.Creator<CallToFavoritesItems> {
            override fun createFromParcel(parcel: Parcel): CallToFavoritesItems {
                parcel.readInt()
                return CallToFavoritesItems
            }

            override fun newArray(size: Int): Array<CallToFavoritesItems?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        @JvmField
        val CREATOR:
                Parcelable.Creator<CallToFavoritesItems> = CallToFavoritesItemsCreator()
    }

    /**
     * Marker-int singleton like CallToHome, with no fields to carry.
     */
    object CallToReferFriend : CallToActionData() {
        class CallToReferFriendCreator : Parcelable.Creator<CallToReferFriend> {
            override fun createFromParcel(parcel: Parcel): CallToReferFriend {
                parcel.readInt()
                return CallToReferFriend
            }

            override fun newArray(size: Int): Array<CallToReferFriend?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        @JvmField
        val CREATOR:
                Parcelable.Creator<CallToReferFriend> = CallToReferFriendCreator()
    }

    /**
     * Marker-int singleton like CallToHome, with no fields to carry.
     */
    object CallToSendGift : CallToActionData() {
        class CallToSendGiftCreator : Parcelable.Creator<CallToSendGift> {
            override fun createFromParcel(parcel: Parcel): CallToSendGift {
                parcel.readInt()
                return CallToSendGift
            }

            override fun newArray(size: Int): Array<CallToSendGift?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        @JvmField
        val CREATOR: Parcelable.Creator<CallToSendGift> = CallToSendGiftCreator()
    }

    /**
     * Marker-int singleton like CallToHome, with no fields to carry.
     */
    object CallToMobilePay : CallToActionData() {
        class CallToMobilePayCreator : Parcelable.Creator<CallToMobilePay> {
            override fun createFromParcel(parcel: Parcel): CallToMobilePay {
                parcel.readInt()
                return CallToMobilePay
            }

            override fun newArray(size: Int): Array<CallToMobilePay?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Has to stay in step with the single readInt in CallToMobilePayCreator, or later
            // reads from the same parcel shift.
            out.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        @JvmField
        val CREATOR: Parcelable.Creator<CallToMobilePay> = CallToMobilePayCreator()
    }

    /**
     * Go to scan and pay
     * @param brandId Selected brand
     */
    data class CallToScanAndPay(val brandId: Int) : CallToActionData() {
        class CallToScanAndPayCreator : Parcelable.Creator<CallToScanAndPay> {
            override fun createFromParcel(parcel: Parcel): CallToScanAndPay {
                // Only one int is stored, the brandId written by writeToParcel, so there is no
                // field order to get wrong.
                return CallToScanAndPay(parcel.readInt())
            }

            override fun newArray(size: Int): Array<CallToScanAndPay?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(brandId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CallToScanAndPay> = CallToScanAndPayCreator()
        }
    }

    /**
     * Open the locations list to let the user select a location to order from
     * @param brandId Selected brand
     */
    data class CallToLocationList(val brandId: Int) : CallToActionData() {
        /**
         * Has the same parcel layout as CallToScanAndPay, a single brandId int. The bytes alone do
         * not say which case they belong to, so the right CREATOR must be chosen from outside, for
         * example by the class name that writeParcelable records.
         */
        class CallToLocationListCreator : Parcelable.Creator<CallToLocationList> {
            override fun createFromParcel(parcel: Parcel): CallToLocationList {
                return CallToLocationList(parcel.readInt())
            }

            override fun newArray(size: Int): Array<CallToLocationList?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(brandId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CallToLocationList> = CallToLocationListCreator()
        }
    }

    /**
     * Opens the locations map
     * @param brandId Selected brand
     */
    data class CallToLocationsMap(val brandId: Int) : CallToActionData() {
        /**
         * Also a single brandId int, laid out the same way as CallToLocationList.
         */
        class CallToLocationsMapCreator : Parcelable.Creator<CallToLocationsMap> {
            override fun createFromParcel(parcel: Parcel): CallToLocationsMap {
                return CallToLocationsMap(parcel.readInt())
            }

            override fun newArray(size: Int): Array<CallToLocationsMap?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(brandId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CallToLocationsMap> = CallToLocationsMapCreator()
        }
    }

    /**
     * Go to a brand choose location to order from screen
     * @param brandId Brand to choose a location from
     */
    data class CallToCampus(val brandId: Int) : CallToActionData() {
        /**
         * Also a single brandId int, laid out the same way as CallToLocationList.
         */
        class CallToCampusCreator : Parcelable.Creator<CallToCampus> {
            override fun createFromParcel(parcel: Parcel): CallToCampus {
                return CallToCampus(parcel.readInt())
            }

            override fun newArray(size: Int): Array<CallToCampus?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(brandId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CallToCampus> = CallToCampusCreator()
        }
    }

    /**
     * Go to the given location
     * @param brandId Selected brand
     * @param locationId Selected location
     */
    data class CallToLocation(
        val brandId: Int,
        val locationId: Int,
        val orderType: OrderType
    ) : CallToActionData() {

        class CallToLocationCreator : Parcelable.Creator<CallToLocation> {
            override fun createFromParcel(parcel: Parcel): CallToLocation {
                // Reads in the same order writeToParcel wrote: brandId, then locationId, then the
                // OrderType name.
                return CallToLocation(
                    parcel.readInt(),
                    parcel.readInt(),
                    OrderType.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<CallToLocation?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(brandId)
            out.writeInt(locationId)
            // Storing the name ties decoding to constant names, not declaration order, so
            // reordering OrderType constants does not change how a stored value decodes.
            out.writeString(orderType.name)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CallToLocation> = CallToLocationCreator()
        }
    }

    /**
     * Go to the daily special for the given location
     * @param brandId Selected brand
     * @param locationId Selected location
     */
    data class CallToLocationDailySpecial(
        val brandId: Int,
        val locationId: Int,
        val orderType: OrderType
    ) : CallToActionData() {

        class CallToLocationDailySpecialCreator : Parcelable.Creator<CallToLocationDailySpecial> {
            override fun createFromParcel(parcel: Parcel): CallToLocationDailySpecial {
                // Uses the same three-field layout as CallToLocation, read in the same order.
                return CallToLocationDailySpecial(
                    parcel.readInt(),
                    parcel.readInt(),
                    OrderType.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<CallToLocationDailySpecial?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(brandId)
            out.writeInt(locationId)
            // Must mirror CallToLocationDailySpecialCreator, where the string comes after the two
            // ints.
            out.writeString(orderType.name)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CallToLocationDailySpecial> =
                CallToLocationDailySpecialCreator()
        }
    }

    /**
     * Show details of an offer
     * @param offerId The offer selected
     */
    data class CallToOfferDetails(
        val offerId: Int
    ) : CallToActionData() {
        class CallToOfferDetailsCreator : Parcelable.Creator<CallToOfferDetails> {
            override fun createFromParcel(parcel: Parcel): CallToOfferDetails {
                // offerId is the only field stored, so a single readInt fully rebuilds the case.
                return CallToOfferDetails(parcel.readInt())
            }

            override fun newArray(size: Int): Array<CallToOfferDetails?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(offerId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CallToOfferDetails> = CallToOfferDetailsCreator()
        }
    }

    /**
     * Go to the location menu page
     * @param brandId Selected brand
     * @param locationId Selected location's unique id
     * @param orderType current order type for this menu
     * @param menuId The menu
     */
    data class CallToLocationMenu(
        val brandId: Int,
        val locationId: Int,
        val orderType: OrderType,
        val menuId: Int
    ) : CallToActionData() {

        class CallToLocationMenuCreator : Parcelable.Creator<CallToLocationMenu> {
            override fun createFromParcel(parcel: Parcel): CallToLocationMenu {
                // Reads must mirror writeToParcel exactly. CallToLocationMenu(3, 42, t, 7) writes
                // int 3, int 42, string t.name, int 7. Swapping the first two reads would quietly
                // give brandId 42 and locationId 3, with no error, since both are Int.
                return CallToLocationMenu(
                    parcel.readInt(),
                    parcel.readInt(),
                    OrderType.valueOf(parcel.readString()!!),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<CallToLocationMenu?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(brandId)
            out.writeInt(locationId)
            out.writeString(orderType.name)
            // menuId comes after the OrderType string, so the creator reads it last.
            out.writeInt(menuId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CallToLocationMenu> = CallToLocationMenuCreator()
        }
    }

    /**
     * Holds the initial call to action together with the location it was confirmed for
     * @param location The confirmed location
     * @param initialCallToActionData The call to action to continue with
     */
    data class LocationConfirmedCallToAction(
        val location: Location,
        val initialCallToActionData: CallToActionData
    ) : CallToActionData() {
        class LocationConfirmedCallToActionCreator : Parcelable.Creator<LocationConfirmedCallToAction> {
            override fun createFromParcel(parcel: Parcel): LocationConfirmedCallToAction {
                // The Location is read straight through Location.CREATOR with no class header.
                // This matches writeToParcel, which calls location.writeToParcel directly instead
                // of writeParcelable.
                return LocationConfirmedCallToAction(
                    location = Location.CREATOR.createFromParcel(parcel),
                    initialCallToActionData = parcel.readParcelable<CallToActionData>(
                        LocationConfirmedCallToAction::class.java.classLoader
                    ) as CallToActionData
                )
            }

            override fun newArray(size: Int): Array<LocationConfirmedCallToAction?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The location is written first and the wrapped case second. The creator reads them in
            // that same order, so swapping these lines breaks decoding.
            location.writeToParcel(out, flags)
            // writeParcelable puts the concrete class name before the nested case's own fields.
            // That header is what lets the reader pick the correct subclass.
            out.writeParcelable(initialCallToActionData, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<LocationConfirmedCallToAction> = LocationConfirmedCallToActionCreator()
        }
    }

    /**
     * Go to the location menu group page
     * @param brandId Selected brand
     * @param locationId Selected location's unique id
     * @param orderType current order type for this menu
     * @param menuId The menu that the menu group belong in
     * @param menuGroupId The menu group
     */
    data class CallToLocationMenuGroup(
        val brandId: Int,
        val locationId: Int,
        val orderType: OrderType,
        val menuId: Int,
        val menuGroupId: Int
    ) : CallToActionData() {

        class CallToLocationMenuGroupCreator : Parcelable.Creator<CallToLocationMenuGroup> {
            override fun createFromParcel(parcel: Parcel): CallToLocationMenuGroup {
                // Five fields are read in write order: brandId, locationId, OrderType name,
                // menuId, menuGroupId.
                return CallToLocationMenuGroup(
                    parcel.readInt(),
                    parcel.readInt(),
                    OrderType.valueOf(parcel.readString()!!),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<CallToLocationMenuGroup?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(brandId)
            out.writeInt(locationId)
            out.writeString(orderType.name)
            out.writeInt(menuId)
            // menuGroupId is the last value written, matching the final readInt in the creator.
            out.writeInt(menuGroupId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CallToLocationMenuGroup> = CallToLocationMenuGroupCreator()
        }
    }

    /**
     * Go to the location menu item page
     * @param brandId Selected brand
     * @param locationId Selected location's unique id
     * @param orderType current order type for this menu
     * @param menuId The menu that the menu group belong in
     * @param menuGroupId The menu group
     * @param menuItemId The menu item
     */
    data class CallToLocationMenuItem(
        val brandId: Int,
        val locationId: Int,
        val orderType: OrderType,
        val menuId: Int,
        val menuGroupId: Int,
        val menuItemId: Int
    ) : CallToActionData() {

        class CallToLocationMenuItemCreator : Parcelable.Creator<CallToLocationMenuItem> {
            override fun createFromParcel(parcel: Parcel): CallToLocationMenuItem {
                // Six fields are read in write order. Only the third is a string; the other five
                // are ints that must not be reordered.
                return CallToLocationMenuItem(
                    parcel.readInt(),
                    parcel.readInt(),
                    OrderType.valueOf(parcel.readString()!!),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<CallToLocationMenuItem?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * For CallToLocationMenuItem(1, 2, t, 5, 8, 13), this writes 1, 2, t.name, 5, 8, 13. The
         * creator rebuilds the same values only because it reads them in that exact sequence.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(brandId)
            out.writeInt(locationId)
            out.writeString(orderType.name)
            out.writeInt(menuId)
            out.writeInt(menuGroupId)
            out.writeInt(menuItemId)
        }

        /**
         * Zero, as in every other case here, since no field is a file descriptor.
         */
        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CallToLocationMenuItem> = CallToLocationMenuItemCreator()
        }
    }
}
