/*
 * Describes one brand offer as Gson parses it from JSON, with each property bound to the exact key
 * in its SerializedName annotation and left at its default when that key is absent. Dates stay raw
 * strings, and contests, triggers and per-key localization entries are parsed into their own
 * response types.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * Gson matches keys case-sensitively, so sequence binds only to a lowercase key, unlike the
 * capitalized keys beside it.
 */
data class BrandOfferResponse(
    @SerializedName("Id")
    var id: Int = 0,

    @SerializedName("Name")
    var name: String? = null,

    @SerializedName("Description")
    var description: String? = null,

    @SerializedName("ImageUrl")
    var imageUrl: String? = null,

    @SerializedName("Localization")
    var localization: Map<String, LocalizationResponse>? = null,

    @SerializedName("sequence")
    var sequence: Int? = null,

    @SerializedName("DisplayedOn")
    var displayedOn: String? = null,

    @SerializedName("WebUrl")
    var webUrl: String? = null,

    @SerializedName("DeepLink")
    var deepLink: String? = null,

    @SerializedName("EffectiveDatetime")
    var effectiveDatetime: String? = null,

    @SerializedName("ExpiryDateTime")
    var expiryDatetime: String? = null,

    @SerializedName("Contests")
    var contestList: List<ContestResponse>? = null,

    @SerializedName("Amount")
    var amount: Double? = null,

    @SerializedName("UnitOfMeasure")
    var unitOfMeasure: String? = null,

    @SerializedName("OfferType")
    var offerType: String? = null,

    @SerializedName("IsCustomerParticipated")
    var isCustomerParticipated: Boolean? = null,

    @SerializedName("Triggers")
    var triggers: List<PromotionTriggerResponse>? = null
)
