/*
 * Describes the JSON shape that Gson fills for the client app details call, pairing each
 * capitalised key with a property through its SerializedName annotation.
 */
package app.model

import app.model.store.StoreDetails
import com.lorlalin.shared.data.network.model.MenuItemResponse
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.google.gson.annotations.SerializedName

/**
 * No parameter has a default, so there is no no-argument constructor and Gson builds the object
 * without running it; any key missing from the JSON stays null, which is why every property is
 * nullable.
 */
data class ClientAppDetailsResponse(
    @SerializedName("Settings")
    val settings: List<SettingResponse>?,
    @SerializedName("Offers")
    val offers: List<MenuItemResponse>?,
    @SerializedName("Allergens")
    val allergens: List<MenuItem2>?,
    @SerializedName("Badges")
    val badges: List<BadgeResponse>?,
    @SerializedName("PaymentCardPrograms")
    val paymentCardPrograms: List<PaymentCardProgram>?,
    @SerializedName("CurrentCompanyBrand")
    val currentCompanyBrand: StoreDetails?,
    @SerializedName("ClosestCompanyBrand")
    val closestCompanyBrand: CompanyBrandSummary?,
    @SerializedName("DepthMessages")
    val depthMessages: List<DepthMessageResponse>?
)
