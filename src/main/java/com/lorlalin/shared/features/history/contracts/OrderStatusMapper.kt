/*
 * Maps a generalized order status to an Int title resource.
 */
package com.lorlalin.shared.features.history.contracts

import com.lorlalin.shared.data.ui.GeneralizedOrderStatus

interface OrderStatusMapper {

    fun mapToTitleRes(status: GeneralizedOrderStatus): Int

}
