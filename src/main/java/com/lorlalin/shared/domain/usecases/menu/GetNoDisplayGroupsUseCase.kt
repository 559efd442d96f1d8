/*
 * Finds the menu item groups flagged as not for display that relate to the shared items in an
 * order. The flow collects the option group ids of the shared items and loads the restaurant's
 * menus for the order type only if at least one id exists. It keeps the menus that contain one of
 * those ids and emits every flagged group of those menus, once per id. Every outcome is a single
 * emission, either a success or an error wrapping the failure message, while cancellation is
 * rethrown.
 */
package com.lorlalin.shared.domain.usecases.menu

import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.MenuItemGroup
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2
import kotlinx.coroutines.CancellationException

class GetNoDisplayGroupsUseCase(
    private val restaurantRepository: RestaurantRepository,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<GetNoDisplayGroupsUseCase.GetNoDisplayGroupsRequest,
        GetNoDisplayGroupsUseCase.GetNoDisplayGroupsResult>(dispatcher) {

    data class GetNoDisplayGroupsRequest(
        val restaurantId: Int,
        val orderType: OrderType,
        val items: List<OrderItem>
    )

    data class GetNoDisplayGroupsResult(
        val restaurantId: Int,
        val orderType: OrderType,
        val groups: List<MenuItemGroup>
    )

    /**
     * Wraps the message of any non-cancellation failure raised while building the result.
     */
    class GetNoDisplayGroupsException(message: String) : Exception(message)

    override fun execute(
        request: GetNoDisplayGroupsRequest
    ): Flow<Result2<GetNoDisplayGroupsResult>> {
        return flow {
            // Any non-shared item, or one without a group id, becomes -1 and is dropped
            // after distinct, so -1 is never looked up.
            try {
                // Collect the distinct group ids of the shared items in the order.
                val ids = request.items
                    .map { (it as? SharedOrderItem)?.orderedItem?.optionGroupId ?: -1 }
                    .distinct()
                    .filterNot { it == -1 }

                // Short-circuit if no valid Ids present.
                if (ids.isEmpty()) {
                    // An order with no shared items, such as one holding only plain OrderItems,
                    // yields an empty result without loading any menus.
                    emit(
                        Result2.Success(
                            GetNoDisplayGroupsResult(
                                request.restaurantId,
                                request.orderType,
                                emptyList()
                            )
                        )
                    )
                    // Ends the flow block so that no second emission follows.
                    return@flow
                }

                val menus = restaurantRepository.loadMenus(
                    request.restaurantId, request.orderType
                )

                // Find menus containing at least one of the ids found in the basket.
                val filteredMenus = menus.filter { menu ->
                    menu.menuItemGroups.any { group ->
                        group.id in ids
                    }
                }

                // Extract menu item groups flagged with dontDisplayFlag, one per id.
                val menuGroups = filteredMenus
                    .flatMap { it.menuItemGroups }
                    .filter { it.dontDisplayFlag }
                    .distinctBy { it.id }

                // Groups come from every matching menu, not only from those whose id was in the
                // basket. For ids [3] and a menu with groups 3 and 7 where only group 7 is
                // flagged, group 7 is returned.
                emit(
                    Result2.Success(
                        GetNoDisplayGroupsResult(
                            request.restaurantId, request.orderType, menuGroups
                        )
                    )
                )

            } catch (e: CancellationException) {
                // Rethrowing keeps cancellation from being caught by the general handler below and
                // emitted as an error.
                throw e
            } catch (e: Exception) {
                emit(
                    Result2.Error(
                        GetNoDisplayGroupsException(
                            e.localizedMessage
                        )
                    )
                )
            }
        }
    }
}
