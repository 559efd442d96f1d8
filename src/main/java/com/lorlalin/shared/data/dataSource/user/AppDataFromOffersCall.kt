/*
 * Fetches the offers payload once and maps it into a single UserData for the app, with defaults
 * filled in for absent fields. The suspend invoke is the only entry point: one getOffers call,
 * then a pure mapping of allergens, menu offers, brand offers with their contests, badges, payment
 * card programs and depth messages.
 */
package com.lorlalin.shared.data.dataSource.user

import org.joda.time.format.ISODateTimeFormat
import com.lorlalin.shared.data.network.model.DisplayedOnType
import com.lorlalin.shared.data.network.model.OfferType
import com.lorlalin.shared.data.ui.BrandOffer
import com.lorlalin.shared.data.ui.ContestLocalizationModel
import com.lorlalin.shared.data.ui.ContestModel
import com.lorlalin.shared.data.ui.DepthMessage
import com.lorlalin.shared.data.ui.Localization
import kotlinx.coroutines.CoroutineScope
import mapper.toMenuItemModels
import app.model.toAllergens
import app.model.toBadgeModel
import mapper.toTriggers

/**
 * Implements the suspend (CoroutineScope) -> UserData function type, so an instance can be run
 * wherever such a suspending lambda is expected.
 */
internal class AppDataFromOffersCall(
    private val dataSource: OffersRemoteDataSource
): suspend (CoroutineScope) -> UserData {
    override suspend operator fun invoke(scope: CoroutineScope): UserData {
        // The network call is the only suspension point, and any exception it throws propagates
        // out of invoke before mapping starts.
        val offers = dataSource.api.getOffers(true)
        // Allergens and badges fall back to empty lists, but offers, brandOffers and depthMessages
        // stay null when the response omits them.
        val result = UserData(
            allergens = offers.allergens?.map { (it.toAllergens()) } ?: emptyList(),
            settings = offers.settings,
            offers = offers.offers?.toMenuItemModels(),
            brandOffers = offers.brandOffers?.map {
                // Missing text fields become "" and a missing sequence becomes 0. Localization
                // keys are lowercased so "EN" and "en" land on the same key; if both are present,
                // mapKeys keeps the later entry. displayedOn and offerType match enum names
                // ignoring case, and any unknown value gives null. Date strings go through the ISO
                // parser, which throws on a malformed value and fails the whole call.
                // prizeDeliveryType needs an exact lowercase "electronic" or "physical", otherwise
                // null. Only "numeric" yields Numeric, and any other value, null included, yields
                // Alphanumeric. quantity always starts at 0, and null triggers map as an empty
                // list.
                BrandOffer(id = it.id,
                    name = it.name ?: "",
                    description = it.description ?: "",
                    imageUrl = it.imageUrl ?: "",
                    localization = it.localization?.mapKeys { item -> item.key.lowercase() }
                        ?.mapValues { (_, localization) ->
                            Localization(name = localization.name, description = localization.description)
                        },
                    sequence = it.sequence ?: 0,
                    displayedOn = DisplayedOnType.values().firstOrNull { type -> type.name.equals(it.displayedOn, ignoreCase = true) },
                    webUrl = it.webUrl,
                    deepLink = it.deepLink,
                    effectiveDatetime = it.effectiveDatetime?.let { date -> org.joda.time.format.ISODateTimeFormat.dateTimeParser().parseDateTime(date) },
                    expiryDatetime = it.expiryDatetime?.let { date -> org.joda.time.format.ISODateTimeFormat.dateTimeParser().parseDateTime(date) },
                    contestModelList = it.contestList?.map { item ->
                        ContestModel(
                            prizeDeliveryType = when (item.prizeDeliveryType) {
                                "electronic" -> ContestModel.PrizeDeliveryType.Electronic.instance
                                "physical" -> ContestModel.PrizeDeliveryType.Physical.instance
                                else -> null
                            },
                            hasFinalDraw = item.hasFinalDraw,
                            htmlNotes = item.htmlNotes ?: "",
                            skillTestQuestion = item.skillTestQuestion ?: "",
                            skillTestAnswer = item.skillTestAnswer ?: "",
                            noCodeUserSubscription = item.noCodeUserSubscription,
                            codeLength = item.codeLength,
                            codeFormatType = if (item.codeFormatType == "numeric") ContestModel.CodeFormatType.Numeric.instance else ContestModel.CodeFormatType.Alphanumeric.instance,
                            localization = item.localization?.mapKeys { (langCode, _) ->
                                langCode.lowercase()
                            }?.mapValues { (_, value) ->
                                ContestLocalizationModel(
                                    disclaimer = value.disclaimer,
                                    termsConditions = value.termsConditions
                                )
                            }
                        )
                    },
                    amount = it.amount,
                    unitOfMeasure = it.unitOfMeasure,
                    offerType = OfferType.values().firstOrNull { type -> type.name.equals(it.offerType, ignoreCase = true) },
                    isCustomerParticipated = it.isCustomerParticipated,
                    quantity = 0,
                    triggers = it.triggers.orEmpty().toTriggers()
                )
            },
            badges = offers.badges?.map { it.toBadgeModel() } ?: emptyList(),
            paymentCardPrograms = offers.paymentCardPrograms,
            depthMessages = offers.depthMessages?.map { depthMessage ->
                DepthMessage(
                    title = depthMessage.title,
                    description = depthMessage.description,
                    imageUrl = depthMessage.url,
                    frequencyType = depthMessage.frequencyType
                )
            }
        )

        // This mapping passes no currentBrand or closestBrand; only the restaurant-details call
        // fills them.
        return result
    }
}
