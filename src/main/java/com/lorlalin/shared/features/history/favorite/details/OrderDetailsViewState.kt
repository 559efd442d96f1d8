/*
 * Immutable order-details screen state; the defaults give not loading, no order and reorder
 * disabled.
 */
package com.lorlalin.shared.features.history.favorite.details

import com.lorlalin.shared.data.ui.TableOrder

data class OrderDetailsViewState(
    val isLoading: Boolean = false,
    val tableOrder: TableOrder? = null,
    val isReorderEnabled: Boolean = false,
)
