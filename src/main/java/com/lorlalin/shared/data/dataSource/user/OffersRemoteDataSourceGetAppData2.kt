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
import model.toAllergens
import model.toBadgeModel

/**
 * Fetches the offers payload and maps it into UserData. It can be invoked as a suspend function
 * with a CoroutineScope.
 */
internal class OffersRemoteDataSourceGetAppData2(
    private val dataSource: OffersRemoteDataSource
): suspend (CoroutineScope) -> UserData {
    override suspend operator fun invoke(scope: CoroutineScope): UserData {
        val offers = dataSource.api.getOffers(true)
        // allergens and badges fall back to an empty list, but offers, brandOffers and
        // depthMessages stay null when the response lacks them.
        val result = UserData(
            allergens = offers.allergens?.map { (it.toAllergens()) } ?: emptyList(),
            setting = offers.settings,
            offers = offers.offers?.toMenuItemModels(),
            brandOffers = offers.brandOffers?.map {
                // A missing name, description or imageUrl becomes "", and a missing sequence
                // becomes 0. Localization keys are lowercased so "EN" and "en" resolve alike; if
                // two keys differ only by case, the later entry wins. displayedOn and offerType
                // match enum names ignoring case, and unknown values give null. prizeDeliveryType
                // matches case-sensitively, so anything other than "electronic" or "physical"
                // gives null. codeFormat is Numeric only for exactly "numeric"; every other value,
                // including null, gives Alphanumeric. discountAmount is always 0 here.
                BrandOffer(offerId = it.id,
                    name = it.name ?: "",
                    description = it.description ?: "",
                    imageName = it.imageUrl ?: "",
                    localization = it.localization?.mapKeys { item -> item.key.lowercase() }
                        ?.mapValues { (_, localization) ->
                            Localization(name = localization.name, description = localization.description)
                        },
                    sequence = it.sequence ?: 0,
                    offerDisplayedIn = DisplayedOnType.values().firstOrNull { type -> type.name.equals(it.displayedOn, ignoreCase = true) },
                    webUrl = it.webUrl,
                    deepLink = it.deepLink,
                    effectiveDate = it.effectiveDatetime?.let { date -> org.joda.time.format.ISODateTimeFormat.dateTimeParser().parseDateTime(date) },
                    expiryDate = it.expiryDatetime?.let { date -> org.joda.time.format.ISODateTimeFormat.dateTimeParser().parseDateTime(date) },
                    contestsList = it.contestList?.map { item ->
                        ContestModel(
                            prizeDeliveryType = when (item.prizeDeliveryType) {
                                "electronic" -> ContestModel.PrizeDeliveryType.Electronic
                                "physical" -> ContestModel.PrizeDeliveryType.Physical
                                else -> null
                            },
                            hasFinalDraw = item.hasFinalDraw,
                            htmlNotes = item.htmlNotes ?: "",
                            skillTestQuestion = item.skillTestQuestion ?: "",
                            skillTestAnswer = item.skillTestAnswer ?: "",
                            isNoCodeUserSubscriptionSupported = item.noCodeUserSubscription,
                            codeLength = item.codeLength,
                            codeFormat = if (item.codeFormatType == "numeric") ContestModel.CodeFormatType.Numeric else ContestModel.CodeFormatType.Alphanumeric,
                            localization = item.localization?.mapKeys { (langCode, _) ->
                                langCode.lowercase()
                            }?.mapValues { (_, value) ->
                                ContestLocalizationModel(
                                    disclaimer = value.disclaimer,
                                    termsAndConditions = value.termsConditions
                                )
                            }
                        )
                    },
                    validAmount = it.amount,
                    validUOM = it.unitOfMeasure,
                    type = OfferType.values().firstOrNull { type -> type.name.equals(it.offerType, ignoreCase = true) },
                    isActivePromotion = it.isCustomerParticipated,
                    discountAmount = 0,
                    triggers = kotlinx.coroutines.channels.a_2.n0(it.triggers.orEmpty())
                )
            },
            badges = offers.badges?.map { it.toBadgeModel() } ?: emptyList(),
            paymentCardPrograms = offers.paymentCardPrograms,
            depthMessages = offers.depthMessages?.map { depthMessage ->
                DepthMessage(
                    title = depthMessage.title,
                    description = depthMessage.description,
                    url = depthMessage.url,
                    frequencyType = depthMessage.frequencyType
                )
            }
        )

        return result
    }
}
