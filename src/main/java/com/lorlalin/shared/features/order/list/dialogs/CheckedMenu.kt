/*
 * One filter-sheet menu row: checked flag, id, name, hours text, all-day flag.
 */
package com.lorlalin.shared.features.order.list.dialogs

data class CheckedMenu(val isChecked: Boolean, val id: Int, val name: String, val interval: String, val is24Hours: Boolean)
