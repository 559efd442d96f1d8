/*
 * Carries the lists that come back with a menu, each bound to its JSON key by @SerializedName and
 * null when no value is given.
 */
package app.model

import com.lorlalin.shared.data.network.model.MenuItemResponse
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.google.gson.annotations.SerializedName

/**
 * Every property is a var, so callers can replace a list after parsing. The Allergens key is read
 * as MenuItem2 entries, and Offers is read as MenuItemResponse entries.
 */
class MenuResponse2(
    @SerializedName("Allergens")var allergens: List<MenuItem2>? = null,
    @SerializedName("Badges")var badges: List<BadgeResponse>? = null,
    @SerializedName("BrandOffers")var brandOffers: List<BrandOfferResponse>? = null,
    @SerializedName("DepthMessages")var depthMessages: List<DepthMessageResponse>? = null,
    @SerializedName("Offers")var offers: List<MenuItemResponse>? = null,
    @SerializedName("PaymentCardPrograms")var paymentCardPrograms: List<PaymentCardProgram>? = null,
    @SerializedName("Settings") var settings: List<SettingResponse>? = null
)
