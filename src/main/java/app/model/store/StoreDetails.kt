package app.model.store

import app.model.CompanyBrandAddressResponse
import app.model.CompanyBrandSettingResponse
import app.model.LocationResponse
import com.google.gson.annotations.SerializedName as JsonKey

class StoreDetails {
    @JsonKey("Id")
    val storeId: Int = 0

    @JsonKey("Name")
    val storeName: String? = null

    @JsonKey("SupportEmail")
    val supportEmail: String? = null

    @JsonKey("Address")
    val address: CompanyBrandAddressResponse? = null

    @JsonKey("Distance")
    val distance: Double? = null

    @JsonKey("Settings")
    val settings: List<CompanyBrandSettingResponse>? = null

    @JsonKey("Locations")
    val locations: List<LocationResponse>? = null

    @JsonKey("HasRewards")
    val hasRewards: Boolean? = null

    @JsonKey("MobileOrderingFlag")
    val mobileOrderingFlag: Boolean? = null
        }
