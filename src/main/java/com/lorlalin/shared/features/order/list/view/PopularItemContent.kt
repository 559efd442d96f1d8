/*
 * Composable wrapper that renders a popular-items entry's UI model list through the design
 * system's PopularItemList.
 */
package com.lorlalin.shared.features.order.list.view

import androidx.compose.runtime.Composable
import com.lorlalin.shared.designsystem.foundation.molecule.feature.popular.PopularItemList

internal class PopularItemContent(
    private val item: MenuItemGroupAdapter.ListItem.PopularItems,
) {

    @Composable
    operator fun invoke() {
        PopularItemList(item.popularItemUiModelList)
    }
}
