/*
 * Loads restaurant details for an optional brand and location and maps them into UserData. It
 * shares the allergen, offer, badge and depth-message mapping with the offers call, and also fills
 * in the current and closest brands.
 */
package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.brands.ClosestBrand
import com.lorlalin.shared.data.ui.DepthMessage
import com.lorlalin.shared.data.ui.GeoCoordinate
import mapper.toBrand
import kotlinx.coroutines.CoroutineScope
import mapper.toMenuItemModels
import app.model.toAllergens
import app.model.toBadgeModel

internal class AppDataFromRestaurantDetailsCall(
    private val dataSource: OffersRemoteDataSource,
    private val brandId: Int?,
    private val coordinates: GeoCoordinate?,
    private val includeIngredients: Boolean
): suspend (CoroutineScope) -> UserData {
    override suspend operator fun invoke(scope: CoroutineScope): UserData {
        // With null coordinates, both latitude and longitude are sent as null, and brandId may be
        // null as well.
        val restaurantDetailsResponse = dataSource.api.getRestaurantDetails(
            brandId, latitude = coordinates?.latitude, longitude = coordinates?.longitude, includeIngredients
        )

        // Unlike the offers call, a missing depthMessages list becomes an empty list here, and no
        // brandOffers are mapped.
        val result = UserData(
            allergens = restaurantDetailsResponse.allergens?.map { (it.toAllergens()) } ?: emptyList(),
            settings = restaurantDetailsResponse.settings,
            offers = restaurantDetailsResponse.offers?.toMenuItemModels(),
            paymentCardPrograms = restaurantDetailsResponse.paymentCardPrograms,
            badges = restaurantDetailsResponse.badges?.map { it.toBadgeModel() } ?: emptyList(),
            currentBrand = restaurantDetailsResponse.currentCompanyBrand?.toBrand(),
            closestBrand = restaurantDetailsResponse.closestCompanyBrand?.let {
                // Only the id and name are kept from the closest brand, and a null name becomes
                // "".
                ClosestBrand(id = it.id, name = it.name.orEmpty())
            },
            depthMessages = restaurantDetailsResponse.depthMessages?.map { depthMessage ->
                DepthMessage(
                    title = depthMessage.title,
                    description = depthMessage.description,
                    imageUrl = depthMessage.url,
                    frequencyType = depthMessage.frequencyType
                )
            } ?: emptyList()
        )

        return result
    }
}
