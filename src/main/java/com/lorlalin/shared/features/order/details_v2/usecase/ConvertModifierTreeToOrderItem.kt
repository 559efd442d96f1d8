/*
 * Turns the current modifier tree into an order item, emitting Loading first and then one Success
 * or failure. The tree builds an ordered item spec, which is paired with the menu item detail in a
 * SharedOrderItem. The spec is returned alongside the item so callers get both without rebuilding
 * it.
 */
package com.lorlalin.shared.features.order.details_v2.usecase

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.toFailure
import com.lorlalin.shared.features.order.details_v2.tree.buildOrderedItemSpec
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

interface ConvertModifierTreeToOrderItem {
    class Impl(
        dispatcher: CoroutineDispatcher
    ) : FlowUseCase<ConvertModifierTreeToOrderItemRequest, ConvertModifierTreeToOrderItemResult>(dispatcher),
        ConvertModifierTreeToOrderItem {

        override fun execute(parameters: ConvertModifierTreeToOrderItemRequest): Flow<Result2<ConvertModifierTreeToOrderItemResult>> {
            return flow {
                emit(Result2.Loading)
                val result: Result2<ConvertModifierTreeToOrderItemResult> = try {

                    // clientItemId may be null; it is handed to the spec builder as is.
                    val orderedItemSpec = parameters.tree.buildOrderedItemSpec(parameters.clientItemId)

                    val sharedOrderItem = SharedOrderItem(null, parameters.menuItemDetail, orderedItemSpec)

                    Result2.Success(
                        ConvertModifierTreeToOrderItemResult(
                            sharedOrderItem, orderedItemSpec
                        )
                    )
                } catch (e: Exception) {
                    // Any exception from building the spec or the item is emitted as the failure
                    // result.
                    e.toFailure()
                }
                emit(result)
            }
        }
    }
}
