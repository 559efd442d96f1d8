/*
 * Converts a network order item and its nested option items into an OrderedItemSpec tree by
 * recursion, filling each missing field with a fixed default.
 */
package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.ui.OrderedItemSpec
import com.lorlalin.shared.data.ui.PriceReference
import java.util.UUID

interface OrderedItemMapper {
  fun map(dto: OrderMenuItemResponse): OrderedItemSpec

  class OrderedItemMapperImpl : OrderedItemMapper {
    override fun map(dto: OrderMenuItemResponse) = toOrderedItemSpec(dto)

    companion object {
      private fun toOrderedItemSpec(menuItem: OrderMenuItemResponse): OrderedItemSpec {
        // Price is the only required field, so a missing price on the item or on any nested option
        // throws and aborts the whole mapping.
        val priceDTO =
          menuItem.price ?: throw IllegalArgumentException("Required value was null.")

        val price = PriceReference(
          id = priceDTO.id ?: -1,
          size = priceDTO.size ?: "",
          amount = priceDTO.amount ?: 0.0,
          calCount = priceDTO.calCount ?: 0,
          pointsAmount = priceDTO.pointsAmount ?: 0,
          optionGroups = emptyList(),
          isEligibleForMealPlanFlag = priceDTO.isEligibleForMealPlanFlag
        )

        val quantity = menuItem.orderItemQuantity ?: 1

        return OrderedItemSpec(
          clientItemId = menuItem.clientItemId ?: UUID.randomUUID().toString(),
          priceReference = price,
          orderedItems = menuItem.options?.map { subItem: OrderMenuItemResponse ->
            toOrderedItemSpec(
              subItem
            )
          } ?: emptyList(),
          quantity = quantity,
          specialInstructions = menuItem.specialInstructions ?: "",
          id = menuItem.menuItemId ?: -1,
          optionGroupId = -1,
          name = menuItem.name ?: "",
        )
      }
    }
  }
}
