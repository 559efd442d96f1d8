/*
 * Holds a customer's account, contact, preference and restaurant data as an immutable value that
 * Android can pass as a Parcel or through Java serialization. Several fields default to values
 * taken from the settings list, matched by setting name. The Parcel constructor must read fields
 * in exactly the order writeToParcel writes them. An int 0 or 1 marker comes before each nullable
 * nested object and the nullable Boolean, and a count comes before each list. CREATOR builds
 * instances through that constructor, so any field added or moved must change in both places
 * together.
 */
package com.lorlalin.shared.data.ui

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Derived defaults apply only when the argument is omitted. With isGuest false and a setting named
 * ExperiencedUser set to "TRUE", the status is ExperiencedUser, since toBoolean ignores case;
 * without that setting it is NewUser. A LastUsedRestaurantId value such as "abc" falls back to 0.
 */
data class Customer(
    val id: Int = -1,
    val email: String? = null,
    val phone: String? = null,
    val password: String? = null,
    val first: String? = null,
    val last: String? = null,
    val token: String? = null,
    val isGuest: Boolean = true,
    val isMigrated : Boolean = false,
    val isActive : Boolean? = null,
    val middle : String? = null,
    val avatarUrl : String? = null,
    val allergyProfile : ProfilePreferences? = null,
    val dietaryProfile : ProfilePreferences? = null,
    val postalCode : String? = null,
    val birthDate : String? = null,
    val isReceiveEmails : Boolean = false,
    val isReceiveTexts : Boolean = false,
    val isReceivePush : Boolean = false,
    val deliveryAddresses : List<DeliveryAddress> = emptyList(),
    val deliveryPoints : List<CustomerDeliveryPoint> = emptyList(),
    val settings : List<Setting>? = null,
    val customerStatus : CustomerStatus = if (isGuest) CustomerStatus.Guest else if (settings.orEmpty().associate { it.name to it.value }["ExperiencedUser"]?.toBoolean() == true) CustomerStatus.ExperiencedUser else CustomerStatus.NewUser,
    val currencyName : String? = settings.orEmpty().associate { it.name to it.value }.get("CurrencyCode"),
    val referralData: ReferralData? = null,
    val referralData2: ReferralData? = null,
    val oauth: OAuthData? = null,
    val customerCode: String? = null,
    val processingMessage: String? = null,
    val restaurants: List<CustomerRestaurant> = emptyList(),
    val lastUsedRestaurantId: Int = settings.orEmpty().associate { it.name to it.value }["LastUsedRestaurantId"]?.toIntOrNull() ?: 0,
    var termsAndConditionsFlag: Boolean = true,
): Parcelable, Serializable {
    // Read from the "ReorderFromFavorites" setting; false when missing or unparsable
    val reorderFromFavorites: Boolean = runCatching {
        // When names repeat, the last setting wins, because toMap overwrites earlier keys.
        val data = settings.orEmpty().map { it.name to it.value }.toMap(HashMap<String, String?>())
        // The parsed value is not used here
        runCatching { data["LastUsedRestaurantId"]?.toInt() }
        // Only the text "true", in any case, gives true; a missing or null value becomes null here
        // and then false through the elvis.
        data["ReorderFromFavorites"]?.toBoolean()
    }.getOrNull() ?: false

    /** A customer who gave a phone number counts as registered on mobile (home's registration prompt). */
    val isMobileRegistered: Boolean get() = !phone.isNullOrBlank()

    // Reads values positionally, in the same order writeToParcel writes them. reorderFromFavorites
    // is not read from the parcel; it is computed again from the settings passed in.
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
        parcel.readInt() !=0,
        if (parcel.readInt() == 0) null else (parcel.readInt() != 0),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcelableCreator<ProfilePreferences>().createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcelableCreator<ProfilePreferences>().createFromParcel(parcel),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        ArrayList<DeliveryAddress>().apply {
            // The count written ahead of each list tells how many elements follow, so a count of 0
            // gives an empty list.
            val size = parcel.readInt()
            var i = 0
            while (i != size) {
                add(DeliveryAddress.CREATOR.createFromParcel(parcel))
                i++
            }
        },
        ArrayList<CustomerDeliveryPoint>().apply {
            val size = parcel.readInt()
            var i = 0
            while (i != size) {
                add(CustomerDeliveryPoint.CREATOR.createFromParcel(parcel))
                i++
            }
        },
        if (parcel.readInt() == 0) null else ArrayList<Setting>().apply {
            val size = parcel.readInt()
            var i = 0
            while (i != size) {
                add(Setting.CREATOR.createFromParcel(parcel))
                i++
            }
        },
        CustomerStatus.valueOf(parcel.readString()!!),
        parcel.readString(),
        if (parcel.readInt() == 0) null else ReferralData.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else ReferralData.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else OAuthData.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString(),
        ArrayList<CustomerRestaurant>().apply {
            val size = parcel.readInt()
            var i = 0
            while (i != size) {
                add(CustomerRestaurant.CREATOR.createFromParcel(parcel))
                i++
            }
        },
        parcel.readInt(),
        parcel.readInt() != 0
    )

    // Writes each nullable nested object as 1 followed by its own writeToParcel output with the
    // same flags, or as 0 alone. reorderFromFavorites and isMobileRegistered are not written; the
    // reader rebuilds them from settings and phone.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(email)
        parcel.writeString(phone)
        parcel.writeString(password)
        parcel.writeString(first)
        parcel.writeString(last)
        parcel.writeString(token)
        parcel.writeInt(if (isGuest) 1 else 0)
        parcel.writeInt(if (isMigrated) 1 else 0)
        // For example, null writes one int, 0; false writes 1 then 0; true writes 1 then 1.
        if (isActive == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (isActive) 1 else 0)
        }
        parcel.writeString(middle)
        parcel.writeString(avatarUrl)
        if (allergyProfile == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            allergyProfile.writeToParcel(parcel, flags)
        }
        if (dietaryProfile == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            dietaryProfile.writeToParcel(parcel, flags)
        }
        parcel.writeString(postalCode)
        parcel.writeString(birthDate)
        parcel.writeInt(if (isReceiveEmails) 1 else 0)
        parcel.writeInt(if (isReceiveTexts) 1 else 0)
        parcel.writeInt(if (isReceivePush) 1 else 0)
        parcel.writeInt(deliveryAddresses.size)
        for(item in deliveryAddresses)
            item.writeToParcel(parcel, flags)
        parcel.writeInt(deliveryPoints.size)
        for(item in deliveryPoints)
            item.writeToParcel(parcel, flags)
        if (settings == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(settings.size)
            for(item in settings)
                item.writeToParcel(parcel, flags)
        }
        // The derived fields are written explicitly, so a value passed in the constructor survives
        // even when it differs from what settings would give.
        parcel.writeString(customerStatus.name)
        parcel.writeString(currencyName)
        if (referralData == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            referralData.writeToParcel(parcel, flags)
        }
        if (referralData2 == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            referralData2.writeToParcel(parcel, flags)
        }
        if (oauth == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            oauth.writeToParcel(parcel, flags)
        }
        parcel.writeString(customerCode)
        parcel.writeString(processingMessage)
        parcel.writeInt(restaurants.size)
        for(item in restaurants)
            item.writeToParcel(parcel, flags)
        parcel.writeInt(lastUsedRestaurantId)
        parcel.writeInt(if (termsAndConditionsFlag) 1 else 0)
    }

    // Returns 0 because no special objects, such as file descriptors, are written into the parcel.
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Java serialization checks this value, so changing it makes streams written with the old
         * value fail to deserialize.
         */
        private const val serialVersionUID = 458966L
        @JvmField
        val CREATOR: Parcelable.Creator<Customer> = object: Parcelable.Creator<Customer> {
            override fun createFromParcel(parcel: Parcel): Customer {
                return Customer(parcel)
            }

            // Parcel fills this array of nulls with the requested size when it reads arrays of
            // customers.
            override fun newArray(size: Int): Array<Customer?> {
                return arrayOfNulls(size)
            }
        }
    }
}
