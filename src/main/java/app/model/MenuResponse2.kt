package app.model

import com.lorlalin.shared.data.network.model.MenuItemResponse
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.google.gson.annotations.SerializedName as b_2

/**
 * All fields are mutable, nullable and null when omitted; as a plain class it lacks data-class
 * equals and copy.
 */
class MenuResponse2(
    @b_2("Allergens")var allergens: List<MenuItem2>? = null,
    @b_2("Badges")var badges: List<BadgeResponse>? = null,
    @b_2("BrandOffers")var brandOffers: List<BrandOfferResponse>? = null,
    @b_2("DepthMessages")var depthMessages: List<DepthMessageResponse>? = null,
    @b_2("Offers")var offers: List<MenuItemResponse>? = null,
    @b_2("PaymentCardPrograms")var paymentCardPrograms: List<PaymentCardProgram>? = null,
    @b_2("Settings") var settings: List<SettingResponse>? = null
)
