/*
 * Result of adding a scanned item; the item may be null.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.order.SharedOrderItem

data class AddItemToBasketByScanCodeIdResult(val scannedItem: SharedOrderItem?)
