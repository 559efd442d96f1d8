/*
 * Loads the menu details for one location and pairs them with the selected brand. Each result is
 * built by combineLocationMenus from both values.
 */
package com.lorlalin.shared.domain.usecases

import app.api2.Result2
import com.lorlalin.shared.data.brands.BrandRepository
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.LocationOrderContext
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.CoroutineDispatcher
import org.joda.time.DateTime

class GetRestaurantMenusUseCase(
    private val restaurantRepository: RestaurantRepository,
    private val brandRepository: BrandRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetRestaurantMenusUseCase.GetRestaurantMenusRequest, GetRestaurantMenusUseCase.LocationMenuDetailsResult>(dispatcher) {
    override fun execute(parameters: GetRestaurantMenusRequest): Flow<Result2<LocationMenuDetailsResult>> {
        // combine waits until both sources have emitted, then emits again whenever either one
        // emits, always using the latest value of each. For example, after a brand switch the menu
        // details already loaded are paired again with the new brand, without a new menu request.
        return combine(
            restaurantRepository.getLocationMenuDetails(
                parameters.restaurantId,
                parameters.orderType,
                parameters.forTime,
                parameters.splitByMenu,
                parameters.menusIdFilter
            ), brandRepository.getSelectedBrand()
        ) { locationMenuDetails, selectedBrand ->
            // Both must have loaded; the campus counts as single-location when its brand has at
            // most one location.
            locationMenuDetails combineLocationMenus selectedBrand
        }

    }

    data class LocationMenuDetailsResult(
        val isSingleLocationInCampus: Boolean,
        val locationMenuDetails: LocationOrderContext
    )

    /**
     * forTime may be null and is passed on unchanged; menusIdFilter is forwarded as the full set.
     */
    data class GetRestaurantMenusRequest(
        val restaurantId: Int,
        val orderType: OrderType,
        val splitByMenu: Boolean,
        val forTime: DateTime?,
        val menusIdFilter: Set<Int>
    )
}
