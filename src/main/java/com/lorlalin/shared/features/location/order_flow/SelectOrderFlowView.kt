/*
 * Declares what a host of the order-flow selector implements: a loading toggle and a callback for
 * the chosen menu type.
 */
package com.lorlalin.shared.features.location.order_flow

import com.lorlalin.shared.features.location.order_flow.selector.MenuTypeSelectorView.MenuTypeSelectorSelection

interface SelectOrderFlowView {
    fun setLoading(loading: Boolean)
    fun onMenuTypeSelected(menuTypeSelection: MenuTypeSelectorSelection)
}
