/*
 * Lets a menu report the height of its discounts area and receive discounts to show.
 */
package com.lorlalin.shared.features.order.list.view

import com.lorlalin.shared.data.ui.Discount

interface MenuView {

    val discountsHeight: Int

    fun setDiscounts(discounts: List<Discount>)
}
