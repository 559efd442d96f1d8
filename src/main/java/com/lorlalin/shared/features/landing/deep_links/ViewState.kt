/*
 * State starts not loading, with no customer status and zero basket items.
 */
package com.lorlalin.shared.features.landing.deep_links

import com.lorlalin.shared.data.ui.CustomerStatus

data class ViewState(
    val isLoading: Boolean = false,
    val customerStatus: CustomerStatus? = null,
    val basketItemCount: Int = 0
)
