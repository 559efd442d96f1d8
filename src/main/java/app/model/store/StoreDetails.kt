/*
 * Gson model of a store's JSON record, mapping its keys to fields, some of which nest address,
 * setting and location response models. Every field except storeId is nullable and stays null when
 * its key is missing, while a missing Id leaves storeId at 0.
 */
package app.model.store

import app.model.CompanyBrandAddressResponse
import app.model.CompanyBrandSettingResponse
import app.model.LocationResponse
import com.google.gson.annotations.SerializedName

class StoreDetails {
    @SerializedName("Id")
    val storeId: Int = 0

    @SerializedName("Name")
    val storeName: String? = null

    @SerializedName("SupportEmail")
    val supportEmail: String? = null

    @SerializedName("Address")
    val address: CompanyBrandAddressResponse? = null

    @SerializedName("Distance")
    val distance: Double? = null

    @SerializedName("Settings")
    val settings: List<CompanyBrandSettingResponse>? = null

    @SerializedName("Locations")
    val locations: List<LocationResponse>? = null

    @SerializedName("HasRewards")
    val hasRewards: Boolean? = null

    @SerializedName("MobileOrderingFlag")
    val mobileOrderingFlag: Boolean? = null
        }
