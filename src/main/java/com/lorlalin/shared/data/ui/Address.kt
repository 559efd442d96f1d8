/*
 * Holds a postal address with phone, notes and optional coordinates, comparable by value and
 * passable between Android components as a Parcelable. formatShortAddress builds a one-line form
 * from addressLine1 plus the city, province code and postal code chosen by a bit mask; format and
 * toDisplayString both delegate to it. writeToParcel and AddressCreator must write and read the
 * fields in the same order, with coordinates preceded by a 0/1 presence flag.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable

class Address @JvmOverloads constructor(
    val id: Int,
    val addressLine1: String,
    val addressLine2: String,
    val addressLine3: String,
    val city: String,
    val countryCode: String,
    val phoneNumber: String,
    val phoneExt: String,
    val postalCode: String,
    val provinceCode: String,
    val provinceName: String,
    val coordinates: GeoCoordinate? = null,
    val notes: String
) : Parcelable {

    /**
     * Checks all thirteen properties; coordinates uses its own equals, and null matches only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Address) return false

        if (id != other.id) return false
        if (addressLine1 != other.addressLine1) return false
        if (addressLine2 != other.addressLine2) return false
        if (addressLine3 != other.addressLine3) return false
        if (city != other.city) return false
        if (countryCode != other.countryCode) return false
        if (phoneNumber != other.phoneNumber) return false
        if (phoneExt != other.phoneExt) return false
        if (postalCode != other.postalCode) return false
        if (provinceCode != other.provinceCode) return false
        if (provinceName != other.provinceName) return false
        if (coordinates != other.coordinates) return false
        if (notes != other.notes) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from id itself, then folds each field in as 31 * result + its hash; a null
        // coordinates adds 0.
        var result = id
        result = 31 * result + addressLine1.hashCode()
        result = 31 * result + addressLine2.hashCode()
        result = 31 * result + addressLine3.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + countryCode.hashCode()
        result = 31 * result + phoneNumber.hashCode()
        result = 31 * result + phoneExt.hashCode()
        result = 31 * result + postalCode.hashCode()
        result = 31 * result + provinceCode.hashCode()
        result = 31 * result + provinceName.hashCode()
        result = 31 * result + (coordinates?.hashCode() ?: 0)
        result = 31 * result + notes.hashCode()
        return result
    }

    /** The address on one line, with its city, province and postal code (location lists, search). */
    fun format(): String = formatShortAddress(this, 0x7)

    /**
     * Lists all thirteen properties in constructor order.
     */
    override fun toString(): String {
        return "Address(id=$id, addressLine1=$addressLine1, addressLine2=$addressLine2, addressLine3=$addressLine3, city=$city, countryCode=$countryCode, phoneNumber=$phoneNumber, phoneExt=$phoneExt, postalCode=$postalCode, provinceCode=$provinceCode, provinceName=$provinceName, coordinates=$coordinates, notes=$notes)"
    }

    companion object {
        // The checkout location section's name for formatShortAddress.
        @JvmStatic
        fun toDisplayString(address: Address, maskValues: Int) = formatShortAddress(address, maskValues)

        // Set bits in maskValues include a part: 0x1 postal code, 0x2 province, 0x4 city.
        @JvmStatic
        fun formatShortAddress(
            address: Address,
            maskValues: Int
        ): String {
            // format passes 0x7, which sets all three bits.
            val isCityMasked = maskValues and 0x4 != 0
            val isProvinceMasked = maskValues and 0x2 != 0
            val isPostalCodeMasked = maskValues and 0x1 != 0

            // Each part carries its own separator: addressLine1 a trailing comma, city and
            // province a leading space and trailing comma, postal code only a leading space; an
            // empty field becomes "".
            val addressLine1 = if (address.addressLine1.isEmpty()) "" else "${address.addressLine1},"
            val city = if (address.city.isEmpty()) "" else " ${address.city},"
            val provinceCode = if (address.provinceCode.isEmpty()) "" else " ${address.provinceCode},"
            val postalCode = if (address.postalCode.isEmpty()) "" else " ${address.postalCode}"
            // A part selected by the mask is still skipped when addressLine1 already contains it.
            // City and postal code are matched ignoring case, and the province code is matched
            // with case. Example: addressLine1 "1 Elm St", city "Lakeview", provinceCode "ON",
            // postalCode "K1A". Mask 0x7 gives "1 Elm St, Lakeview, ON, K1A". Mask 0x4 builds "1
            // Elm St, Lakeview,", and removeSuffix trims the last comma.
            return "$addressLine1${if (!(addressLine1.contains(address.city,true)) && isCityMasked) city else "" }${if (!(addressLine1.contains(address.provinceCode)) && isProvinceMasked) provinceCode else ""}${if (!(addressLine1.contains(address.postalCode,true)) && isPostalCodeMasked) postalCode else ""}"
                .removeSuffix(",")
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Address> = AddressCreator()
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order is the exact order createFromParcel reads in; reordering either side shifts
     * every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(addressLine1)
        parcel.writeString(addressLine2)
        parcel.writeString(addressLine3)
        parcel.writeString(city)
        parcel.writeString(countryCode)
        parcel.writeString(phoneNumber)
        parcel.writeString(phoneExt)
        parcel.writeString(postalCode)
        parcel.writeString(provinceCode)
        parcel.writeString(provinceName)
        // Writes 0 for absent coordinates, or 1 followed by the coordinate's own fields, so the
        // reader knows whether to unparcel them.
        if (coordinates == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            coordinates.writeToParcel(parcel, flags)
        }
        parcel.writeString(notes)
    }

    class AddressCreator : Parcelable.Creator<Address> {
        /**
         * Reads in write order; each string is asserted non-null with !!, so a null string in the
         * parcel throws NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): Address {
            return Address(
                id = parcel.readInt(),
                addressLine1 = parcel.readString()!!,
                addressLine2 = parcel.readString()!!,
                addressLine3 = parcel.readString()!!,
                city = parcel.readString()!!,
                countryCode = parcel.readString()!!,
                phoneNumber = parcel.readString()!!,
                phoneExt = parcel.readString()!!,
                postalCode = parcel.readString()!!,
                provinceCode = parcel.readString()!!,
                provinceName = parcel.readString()!!,
                coordinates = if (parcel.readInt() == 0) null else GeoCoordinate.CREATOR.createFromParcel(parcel),
                notes = parcel.readString()!!
            )
        }

        /**
         * Returns a null-filled array of the requested size, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<Address?> {
            return arrayOfNulls(size)
        }
    }
}
