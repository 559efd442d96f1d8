/*
 * Turns a back tap into a BackClicked event on the owning MultiMenuToolbar, so it can serve as a
 * plain click callback.
 */
package com.lorlalin.shared.features.order.list.view

import com.lorlalin.shared.features.order.list.view.ToolbarMenuListView.MultiMenuToolbar
import com.lorlalin.shared.features.order.list.view.ToolbarMenuListView.ToolbarEvent.BackClicked

internal class MultiMenuToolbarBackAction(
    private val owner: MultiMenuToolbar
) : () -> Unit {

    override fun invoke() {
        owner.sendEvent(BackClicked)
    }
}
