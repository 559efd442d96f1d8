/*
 * Holds an address that Gson fills from a JSON object. Every field is nullable, and the private
 * setters mean values are assigned only inside the class or by Gson writing the fields directly.
 * Three fields also accept an alternate JSON key, so payloads that name the province code,
 * province name or coordinates differently still map here. equals, hashCode and toString cover all
 * thirteen fields in the same order, so two parsed addresses with the same content compare equal
 * and can serve as set or map keys.
 */
package app.model

import com.google.gson.annotations.SerializedName
import com.lorlalin.shared.data.network.model.GeoCoordinateResponse

class AddressResponse {
    /**
     * A missing "Id" key leaves this null, and two addresses with null ids can still be equal when
     * every other field matches.
     */
    @SerializedName("Id") var id: Int? = null
        private set

    @SerializedName("AddressLine1")
    var addressLine1: String? = null
        private set

    @SerializedName("AddressLine2")
    var addressLine2: String? = null
        private set

    @SerializedName("AddressLine3")
    var addressLine3: String? = null
        private set

    @SerializedName("City")
    var city: String? = null
        private set

    @SerializedName("CountryCode")
    var countryCode: String? = null
        private set

    @SerializedName("PhoneNum")
    var phoneNumber: String? = null
        private set

    @SerializedName("PhoneExt")
    var phoneExt: String? = null
        private set

    @SerializedName("PostalCode")
    var postalCode: String? = null
        private set

    /**
     * Gson accepts either "Province" or "StateProvinceCode" here; if a payload carries both, the
     * value read last is kept.
     */
    @SerializedName(value = "Province", alternate = ["StateProvinceCode"])
    var provinceCode: String? = null
        private set

    @SerializedName(value = "ProvinceName", alternate = ["StateProvinceName"])
    var provinceName: String? = null
        private set

    /**
     * Comparing and hashing this field uses GeoCoordinateResponse's own equals and hashCode, so
     * address equality depends on that type.
     */
    @SerializedName(value = "Coordinate", alternate = ["GeoCoordinate"])
    var coordinates: GeoCoordinateResponse? = null
        private set

    @SerializedName("Notes")
    var notes: String? = null
        private set

    /**
     * Two null values count as equal here, so two addresses parsed from empty objects are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AddressResponse) return false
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

    /**
     * Folds each field into a running total with multiplier 31, with null adding 0, so an address
     * with every field null hashes to 0. With only id = 1 set, the result is 1 multiplied by 31
     * twelve times, wrapping on Int overflow.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (addressLine1?.hashCode() ?: 0)
        result = 31 * result + (addressLine2?.hashCode() ?: 0)
        result = 31 * result + (addressLine3?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (countryCode?.hashCode() ?: 0)
        result = 31 * result + (phoneNumber?.hashCode() ?: 0)
        result = 31 * result + (phoneExt?.hashCode() ?: 0)
        result = 31 * result + (postalCode?.hashCode() ?: 0)
        result = 31 * result + (provinceCode?.hashCode() ?: 0)
        result = 31 * result + (provinceName?.hashCode() ?: 0)
        result = 31 * result + (coordinates?.hashCode() ?: 0)
        result = 31 * result + (notes?.hashCode() ?: 0)
        return result
    }

    /**
     * Null fields print as the text "null".
     */
    override fun toString(): String =
        "AddressResponse(id=$id, addressLine1=$addressLine1, addressLine2=$addressLine2, " +
            "addressLine3=$addressLine3, city=$city, countryCode=$countryCode, phoneNumber=$phoneNumber, " +
            "phoneExt=$phoneExt, postalCode=$postalCode, provinceCode=$provinceCode, " +
            "provinceName=$provinceName, coordinates=$coordinates, notes=$notes)"
}
