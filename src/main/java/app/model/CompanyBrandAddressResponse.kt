/*
 * Holds one brand address as Gson reads it from JSON. Each field is bound to its JSON key through
 * the field annotation, and the coordinates are nested as a separate response object.
 */
package app.model

import com.lorlalin.shared.data.network.model.GeoCoordinateResponse
import com.google.gson.annotations.SerializedName

/**
 * Several Kotlin names differ from their keys, such as PhoneNum to phoneNumber. Only the annotated
 * string has to match the JSON.
 */
data class CompanyBrandAddressResponse (
    @field:SerializedName("Id") var id: Int?,
    @field:SerializedName("AddressLine1") var addressLine1: String?,
    @field:SerializedName("AddressLine2") var addressLine2: String?,
    @field:SerializedName("AddressLine3") var addressLine3: String?,
    @field:SerializedName("City") var city: String?,
    @field:SerializedName("CountryCode") var countryCode: String?,
    @field:SerializedName("PhoneNum") var phoneNumber: String?,
    @field:SerializedName("PhoneExt") var phoneExt: String?,
    @field:SerializedName("PostalCode") var postalCode: String?,
    @field:SerializedName("StateProvinceCode") var provinceCode: String?,
    @field:SerializedName("StateProvinceName") var provinceName: String?,
    @field:SerializedName("GeoCoordinate") var coordinates: GeoCoordinateResponse?,
    @field:SerializedName("Notes") var notes: String?
)
