package app.model

import app.model.store.StoreDetails
import com.lorlalin.shared.data.network.model.MenuItemResponse
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Every section is nullable, so callers must handle a missing list or brand. The current brand
 * carries full store details; the closest brand carries only a summary.
 */
data class ClientAppDetailsResponse(
    @JsonKey("Settings")
    val settings: List<SettingResponse>?,
    @JsonKey("Offers")
    val offers: List<MenuItemResponse>?,
    @JsonKey("Allergens")
    val allergens: List<MenuItem2>?,
    @JsonKey("Badges")
    val badges: List<BadgeResponse>?,
    @JsonKey("PaymentCardPrograms")
    val paymentCardPrograms: List<PaymentCardProgram>?,
    @JsonKey("CurrentCompanyBrand")
    val currentCompanyBrand: StoreDetails?,
    @JsonKey("ClosestCompanyBrand")
    val closestCompanyBrand: CompanyBrandSummary?,
    @JsonKey("DepthMessages")
    val depthMessages: List<DepthMessageResponse>?
)
