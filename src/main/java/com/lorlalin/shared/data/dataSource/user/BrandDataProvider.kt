/*
 * Declares how brand data for the user is loaded: by location with an optional forced update, as
 * the current brand, or by brand id. Each result bundles the brand, closest brand, payment card
 * programs and depth messages, and any of them may be null.
 */
package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.brands.Brand
import com.lorlalin.shared.data.brands.ClosestBrand
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.DepthMessage
import com.lorlalin.shared.data.ui.GeoCoordinate

interface BrandDataProvider {
    suspend fun fetchSelectedBrand(coordinate: GeoCoordinate?, forceUpdate: Boolean): UserBrandInfo
    suspend fun fetchCurrentBrand(): UserBrandInfo
    suspend fun getUserBrandInfo(brandId: Int?): UserBrandInfo

    data class UserBrandInfo(
        val brand: Brand?,
        val closestBrand: ClosestBrand?,
        val paymentCardPrograms: List<PaymentCardProgram>?,
        val depthMessages: List<DepthMessage>?,
    ) {
        /**
         * Log output labels this object ExtendedBrandData rather than UserBrandInfo, so log
         * searches must use that label.
         */
        override fun toString(): String =
            "ExtendedBrandData(brand=$brand, closestBrand=$closestBrand, " +
                "paymentCardPrograms=$paymentCardPrograms, depthMessages=$depthMessages)"
    }
}
