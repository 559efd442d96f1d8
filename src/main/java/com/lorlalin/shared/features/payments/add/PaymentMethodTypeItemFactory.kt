/*
 * Builds one payment method row for a LinearLayout parent. The view reaches it through
 * itemFactory, and PaymentMethodTypeItemInflater implements it.
 */
package com.lorlalin.shared.features.payments.add

import android.view.LayoutInflater
import android.widget.LinearLayout

interface PaymentMethodTypeItemFactory {
    fun createItem( inflater: LayoutInflater, layout: LinearLayout ): PaymentMethodTypeItemInflater.PaymentMethodTypeItem
}
