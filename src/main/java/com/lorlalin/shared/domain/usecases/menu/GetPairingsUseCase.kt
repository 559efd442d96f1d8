/*
 * Turns a request's pairings into one emitted result: no pairings, pairing menu groups, or pairing
 * menu items, fetched from the repository for the restaurant and order type. Repository failures
 * become an error result, while coroutine cancellation is rethrown.
 */
package com.lorlalin.shared.domain.usecases.menu

import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.data.ui.MenuItemGroup
import com.lorlalin.shared.data.ui.Pairing
import com.lorlalin.shared.domain.FlowUseCase
import app.api2.Result2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CancellationException

class GetPairingsUseCase constructor(
    private val repository: RestaurantRepository,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<GetPairingsUseCase.GetPairingsRequest, GetPairingsUseCase.PairingsResult>(dispatcher) {

    override fun execute(params: GetPairingsRequest): Flow<Result2<PairingsResult>> {
        return flow {
            try {
                // An empty list is answered without calling the repository.
                if (params.pairings.isEmpty()) {
                    emit(Result2.Success(PairingsResult.NoPairings))
                    return@flow
                }

                // Pairings without an item id or group id are dropped here; a pairing that has
                // both ids adds to both lists.
                val pIds = params.pairings.mapNotNull { it.menuItemId }
                val pGroupIds = params.pairings.mapNotNull { it.menuItemGroupId }

                // Group pairings take precedence over single menu item pairings
                if (pGroupIds.isNotEmpty()) {
                    // If any pairing has a group id, item ids are ignored, so pairings [item 5,
                    // group 9] fetch only group 9.
                    val pairingsGroups = repository.getMenusByOrderType(
                        params.restaurantId,
                        params.orderType,
                        pGroupIds
                    )
                    emit(
                        Result2.Success(
                            PairingsResult.MenuItemGroupsPairings(
                                restaurantId = params.restaurantId,
                                orderType = params.orderType,
                                pairings = pairingsGroups
                            )
                        )
                    )
                } else {
                    // When no pairing had either id, pIds is empty but the repository is still
                    // queried with it.
                    val pMenuItems = repository.getPairingMenuItems(
                        params.restaurantId,
                        params.orderType,
                        pIds
                    )
                    emit(
                        Result2.Success(
                            PairingsResult.MenuItemsPairings(
                                restaurantId = params.restaurantId,
                                orderType = params.orderType,
                                pairings = pMenuItems
                            )
                        )
                    )
                }
            } catch (e: CancellationException) {
                // Rethrowing keeps cancellation from being caught by the general handler below and
                // emitted as an error.
                throw e
            } catch (e: Exception) {
                // Any other failure is emitted as a value, so collectors receive an error result
                // instead of an exception.
                emit(Result2.Error(GetPairingsException(e.localizedMessage)))
            }
        }
    }

    /**
     * MenuItemsPairings and MenuItemGroupsPairings echo the request's restaurant and order type
     * alongside the fetched pairings.
     */
    sealed class PairingsResult {
        object NoPairings: PairingsResult()
        data class MenuItemsPairings(
            val restaurantId: Int,
            val orderType: OrderType,
            val pairings: List<MenuItem>
        ) : PairingsResult()

        data class MenuItemGroupsPairings(
            val restaurantId: Int,
            val orderType: OrderType,
            val pairings: List<MenuItemGroup>
        ) : PairingsResult()
    }

    data class GetPairingsRequest(val restaurantId: Int, val orderType: OrderType, val pairings: List<Pairing>)
    class GetPairingsException(message: String) : Exception(message)
}
