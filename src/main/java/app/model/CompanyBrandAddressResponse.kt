package app.model

import com.lorlalin.shared.data.network.model.GeoCoordinateResponse
import com.google.gson.annotations.SerializedName as b_2

/**
 * Every field is nullable but has no default, so a caller must pass all thirteen values, with null
 * for any that are absent.
 */
data class CompanyBrandAddressResponse (
    @field:b_2("Id") var id: Int?,
    @field:b_2("AddressLine1") var addressLine1: String?,
    @field:b_2("AddressLine2") var addressLine2: String?,
    @field:b_2("AddressLine3") var addressLine3: String?,
    @field:b_2("City") var city: String?,
    @field:b_2("CountryCode") var countryCode: String?,
    @field:b_2("PhoneNum") var phoneNumber: String?,
    @field:b_2("PhoneExt") var phoneExt: String?,
    @field:b_2("PostalCode") var postalCode: String?,
    @field:b_2("StateProvinceCode") var provinceCode: String?,
    @field:b_2("StateProvinceName") var provinceName: String?,
    @field:b_2("GeoCoordinate") var coordinates: GeoCoordinateResponse?,
    @field:b_2("Notes") var notes: String?
)
