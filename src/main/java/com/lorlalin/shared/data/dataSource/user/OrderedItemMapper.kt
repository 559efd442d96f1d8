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
        // A missing price fails the whole mapping, including when it belongs to a nested option.
        val priceDTO =
          menuItem.price ?: throw IllegalArgumentException("Required value was null.")

        val price = PriceReference(
          priceId = priceDTO.id ?: -1,
          priceSize = priceDTO.size ?: "",
          dollars = priceDTO.amount ?: 0.0,
          calories = priceDTO.calCount ?: 0,
          points = priceDTO.pointsAmount ?: 0,
          selectedOptions = emptyList(),
          mealPlanItem = priceDTO.isEligibleForMealPlanFlag
        )

        // A missing quantity counts as one item.
        val quantity = menuItem.orderItemQuantity ?: 1

        return OrderedItemSpec(
          itemId = menuItem.clientItemId ?: UUID.randomUUID().toString(),
          price = price,
          options = menuItem.options?.map { subItem: OrderMenuItemResponse ->
            toOrderedItemSpec(
              subItem
            )
          } ?: emptyList(),
          quantity = quantity,
          specialInstructions = menuItem.specialInstructions ?: "",
          menuItemId = menuItem.menuItemId ?: -1,
          categoryId = -1,
          menuItemName = menuItem.name ?: "",
        )
      }
    }
  }
}
