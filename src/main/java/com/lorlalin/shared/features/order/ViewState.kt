/*
 * Screen state holding the summed basket quantity, zero by default.
 */
package com.lorlalin.shared.features.order

data class ViewState(val basketItemCount: Int = 0)
