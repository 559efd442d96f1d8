package com.lorlalin.shared.features.order.list.dialogs

/**
 * The row as the customer toggled it; it replaces the row with the same id.
 */
data class ChangeMenuFilterResult(val menu: CheckedMenu)
