/*
 * Holds the Grab & Go screen state. By default it is not loading, has no payment methods and has
 * no selected list item.
 */
package com.lorlalin.shared.features.grab_and_go

import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.presentation.widget.PaymentListView

data class GrabAndGoViewState(
    val isLoading: Boolean = false,
    val paymentMethods: List<PaymentMethod> = emptyList(),
    val selectedPaymentMethod: PaymentListView.PaymentListViewState.PaymentListItem? = null,
)
