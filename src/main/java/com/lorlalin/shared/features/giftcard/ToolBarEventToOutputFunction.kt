/*
 * Maps toolbar events to screen outputs; only the navigation click produces one.
 */
package com.lorlalin.shared.features.giftcard

import com.lorlalin.shared.features.toolbar.ToolbarView

object ToolBarEventToOutputFunction : (ToolbarView.ToolbarEvent?) -> SendGiftOutput? {

    override fun invoke(toolbarEvent: ToolbarView.ToolbarEvent?) = when (toolbarEvent) {
        // A menu icon click gives no output, the same as null.
        ToolbarView.ToolbarEvent.MenuIconClicked -> null
        ToolbarView.ToolbarEvent.NavigationClicked -> SendGiftOutput.HideLoading
        null -> null
    }
}
