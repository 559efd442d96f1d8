/*
 * Pairs a computed customer basket with its table order in one value.
 */
package com.lorlalin.shared.data.basket

import com.lorlalin.shared.data.ui.TableOrder

data class CalculateCustomerOrderResult<T : CustomerBasket<*>>(val basket: T, val tableOrder: TableOrder)
