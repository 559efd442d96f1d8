package app.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * id defaults to 0, not null, so 0 marks a missing id. Properties are var: changing one after use
 * as a hash key breaks lookups.
 */
data class BrandOfferResponse(
    @b_2("Id")
    var id: Int = 0,

    @b_2("Name")
    var name: String? = null,

    @b_2("Description")
    var description: String? = null,

    @b_2("ImageUrl")
    var imageUrl: String? = null,

    @b_2("Localization")
    var localization: Map<String, LocalizationResponse>? = null,

    @b_2("sequence")
    var sequence: Int? = null,

    @b_2("DisplayedOn")
    var displayedOn: String? = null,

    @b_2("WebUrl")
    var webUrl: String? = null,

    @b_2("DeepLink")
    var deepLink: String? = null,

    @b_2("EffectiveDatetime")
    var effectiveDatetime: String? = null,

    @b_2("ExpiryDateTime")
    var expiryDatetime: String? = null,

    @b_2("Contests")
    var contestList: List<ContestResponse>? = null,

    @b_2("Amount")
    var amount: Double? = null,

    @b_2("UnitOfMeasure")
    var unitOfMeasure: String? = null,

    @b_2("OfferType")
    var offerType: String? = null,

    @b_2("IsCustomerParticipated")
    var isCustomerParticipated: Boolean? = null,

    @b_2("Triggers")
    var triggers: List<PromotionTriggerResponse>? = null
)
