package com.lorlalin.orderon.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * View binding for res/layout/list_item_payment_method_type.xml; its caller looks the views up
 * itself and builds it from them.
 */
class ListItemPaymentMethodTypeBinding(
    val root: ConstraintLayout,
    val arrow: ImageView?,
    val divider: View?,
    val icon: ImageView?,
    val title: TextView?
)
