/*
 * Immutable screen state holding the current customer, which is null by default.
 */
package com.lorlalin.shared.features.history.favorite

import com.lorlalin.shared.data.ui.Customer

data class ViewState(
    val customer: Customer? = null
)
