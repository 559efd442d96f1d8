/*
 * Pushes the model's title to the menu tab bar only when it changes from the last rendered title.
 */
package com.lorlalin.shared.features.order.list.view

import com.lorlalin.shared.features.order.list.view.ToolbarMenuListView.MultiMenuToolbar
import app.viewmodel.StateRenderer

internal class ToolbarTitleObserver(private val owner: MultiMenuToolbar) :
        StateRenderer<ToolbarMenuListView.Model> {

    private var lastTitle: String? = null

    override fun render(state: ToolbarMenuListView.Model) {

        val newTitle = state.titleMsg
        val prevTitle = lastTitle
        lastTitle = newTitle

        // A null previous title always pushes. Two equal non-null titles in a row skip the second,
        // but null followed by null pushes both times.
        if (prevTitle == null || newTitle != prevTitle) {

            owner.menuTabBar?.apply {
                setToolbarTitle(newTitle)
            }
        }

    }
}
