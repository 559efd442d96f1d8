/*
 * Bundles the resources with optional date, price and status helpers for order status display,
 * widening the concrete constructor types to their interface types.
 */
package app.orders2

import android.content.res.Resources
import app.history.DefaultOrderStatusMapper
import com.lorlalin.shared.features.history.contracts.OrderStatusMapper
import com.lorlalin.shared.util.DateFormatter
import com.lorlalin.shared.util.PriceFormatter

class OrderStatusFormatter(
    res: Resources,
    dateFormatter: DateFormatter.DateFormatterImpl?,
    priceFormatter: PriceFormatter?,
    statusMapper: DefaultOrderStatusMapper?
) {
    val resources: Resources = res
    val dateFormatter: DateFormatter? = dateFormatter
    val priceFormatter: PriceFormatter? = priceFormatter
    /**
     * Each of the three helpers may be null and must be checked before use.
     */
    val statusMapper: OrderStatusMapper? = statusMapper
} // OrderStatusFormatter
