/*
 * Works out when a table order can be ready and whether it counts as available as soon as
 * possible. It flattens the options of every menu item in the order, checks availability for the
 * items, for all options and for the options not marked for removal, and then sets a flag from
 * those checks. The ready time comes straight from the order, or falls back to the current time.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.availability.ServerAvailabilityStatus
import com.lorlalin.shared.data.network.model.Action
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.UseCase
import kotlinx.coroutines.CoroutineDispatcher
import org.joda.time.DateTime

class CalculateOrderAvailableTimeUseCase(dispatcher: CoroutineDispatcher) : UseCase<CalculateOrderAvailableTimeUseCase.CalculateOrderAvailableTimeRequest, CalculateOrderAvailableTimeUseCase.CalculateOrderAvailableTimeResult>(dispatcher) {

    data class CalculateOrderAvailableTimeRequest(val tableOrder: TableOrder)

    data class CalculateOrderAvailableTimeResult(val readyTime: DateTime, val isAvailableAsap: Boolean)

    override fun execute(param: CalculateOrderAvailableTimeRequest): CalculateOrderAvailableTimeResult {

        val tableOrder = param.tableOrder
        /**
         * Items with null options add nothing, so an order without options gives an empty list.
         */
        val allItemOptions = tableOrder.orderMenuItems.flatMap { it.options ?: listOf<OrderMenuItemResponse>() }
        /**
         * Options marked REMOVE are left out here but stay in allItemOptions for the
         * confirmed-options check.
         */
        val allItemSendOptions = allItemOptions.filter { it.action != Action.REMOVE }
        /**
         * On an empty list all() returns true, so an order with no items or options leaves the
         * flag true.
         */
        val areSendOptionsAvailable = allItemSendOptions.all { it.availabilityStatus == ServerAvailabilityStatus.Available }
        val areRealItemsAvailable = tableOrder.orderMenuItems.all { it.availabilityStatus == ServerAvailabilityStatus.Available }
        val areConfirmedOptionsAvailable = allItemOptions.all { it.availabilityStatus == ServerAvailabilityStatus.Available }
        var isAvailableInFuture = true
        // With anything unavailable, ASAP holds only when neither all options nor all items are available
        if(!areSendOptionsAvailable || !areRealItemsAvailable) {
            // With items available and one sent option unavailable, this gives !false && !true =
            // false; with an unavailable item and all options available, it gives !true && !false
            // = false.
            isAvailableInFuture = !areConfirmedOptionsAvailable && !areRealItemsAvailable
        }
        /**
         * A DateTime built with no arguments holds the current time in the default zone.
         */
        val readyTime = tableOrder.earliestReadyTime ?: DateTime()

        return CalculateOrderAvailableTimeResult(readyTime, isAvailableInFuture)
    }



}
