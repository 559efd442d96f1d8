package app.history

import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.GeneralizedOrderStatus
import com.lorlalin.shared.features.history.contracts.OrderStatusMapper

/**
 * The order history's status icons: ongoing orders, finished ones, and those that failed, were
 * cancelled or refunded.
 */
class DefaultOrderStatusMapper : OrderStatusMapper {
    override fun mapToTitleRes(status: GeneralizedOrderStatus): Int = when (status) {
        GeneralizedOrderStatus.COMPLETED -> R.drawable.mgn_ic_order_status_complete
        GeneralizedOrderStatus.CANCELLED,
        GeneralizedOrderStatus.FAILED,
        GeneralizedOrderStatus.PAYMENT_FAILED,
        GeneralizedOrderStatus.REFUNDED,
        GeneralizedOrderStatus.PARTIALLY_REFUNDED -> R.drawable.mgn_ic_order_status_failed
        else -> R.drawable.mgn_ic_order_status_open
    }
}
