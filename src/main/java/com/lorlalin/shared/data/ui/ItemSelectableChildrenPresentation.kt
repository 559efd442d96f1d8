/*
 * Formats an item's name and appends the item's priority in parentheses when the constructor's
 * describable has a priority above 1.
 */
package com.lorlalin.shared.data.ui

internal class ItemSelectableChildrenPresentation(private val describable: Describable) :
    Function1<Describable, String> {
    override fun invoke(item: Describable): String {
        return "${item.name}${
            if (describable.priority > 1)
                "(${item.priority})"
            else ""
        }"
    }
}
