/*
 * Maps toolbar events to details-controller outputs: a navigation click becomes a back event with
 * false, while a menu icon click or a null event yields no output.
 */
package com.lorlalin.shared.features.order.details_v2

import com.lorlalin.shared.features.order.details.MenuItemDetailController.Output as OrderDetailsEvent
import com.lorlalin.shared.features.toolbar.ToolbarView

object ToolbarEventToOutput :
    (ToolbarView.ToolbarEvent?) -> OrderDetailsEvent? {

    override fun invoke(event: ToolbarView.ToolbarEvent?): OrderDetailsEvent? {
        return when (event) {
            ToolbarView.ToolbarEvent.NavigationClicked ->
                OrderDetailsEvent.BackEvent(false)

            ToolbarView.ToolbarEvent.MenuIconClicked, null -> null
        }
    }
}
