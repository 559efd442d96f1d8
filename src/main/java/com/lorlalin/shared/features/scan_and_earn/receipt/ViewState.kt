/*
 * Immutable pair of untyped values, with data-class equality and copy.
 */
package com.lorlalin.shared.features.scan_and_earn.receipt

data class ViewState(
    val userName: Any?,
    val tableOrder: Any?,
)
