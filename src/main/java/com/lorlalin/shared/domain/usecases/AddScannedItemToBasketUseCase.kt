package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRemoteFacade
import com.lorlalin.shared.data.ui.MenuItemDetail
import com.lorlalin.shared.data.ui.OrderedItemSpec
import com.lorlalin.shared.data.ui.ScannedItem
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.util.resultFlow
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import java.util.UUID

/**
 * Adds one scanned product to the basket. The product is looked up first, so a failed lookup never
 * reaches the basket write.
 */
class AddScannedItemToBasketUseCase(
    val scanItemRepository: RestaurantRemoteFacade,
    val customerBasketRepository: BasketRepository,
    dispatcher: CoroutineDispatcher
): FlowUseCase<AddItemToBasketByScanCodeIdRequest, AddItemToBasketByScanCodeIdResult>(dispatcher) {
    override fun execute(parameters: AddItemToBasketByScanCodeIdRequest): Flow<AddItemToBasketByScanCodeIdResult> {
        return resultFlow {
            val scannedItem = scanItemRepository.getItemByScanCodeId(parameters.scanCodeId)
            val orderItem = createOrderItem(scannedItem, parameters.scanCodeId)
            // The basket is written before the result is built, so the emitted item is the same
            // instance that was stored.
            customerBasketRepository.addItem(orderItem)
            AddItemToBasketByScanCodeIdResult(orderItem)
        }
    }

    // Builds a basket entry with a fresh item id from the scanned product's id, name and price.
    private fun createOrderItem(scannedItem: ScannedItem, scanCodeId: String): SharedOrderItem {
        val menuItemDetail = MenuItemDetail(
            scannedItem.id,
            scannedItem.name ?: "",
            hasModifiers = false,
        )
        // A new random id on every call means scanning the same code twice gives two entries with
        // distinct ids. A missing name becomes "" and a missing price becomes 0.0.
        val orderedItemSpec = OrderedItemSpec(
            UUID.randomUUID().toString(),
            menuItemId = scannedItem.id,
            name = scannedItem.name ?: "",
            price = scannedItem.price ?: 0.0,
            scanCodeId = scanCodeId,
        )
        return SharedOrderItem(null, menuItemDetail, orderedItemSpec)
    }
}
