/*
 * Inflates a payment method row and checks that its child views are present. It wraps them in a
 * ListItemPaymentMethodTypeBinding inside a PaymentMethodTypeItem, which sets the row's title and
 * icon for a type and its click action. A missing child stops inflation with an exception naming
 * that view's resource.
 */
package com.lorlalin.shared.features.payments.add

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.orderon.databinding.ListItemPaymentMethodTypeBinding
import com.lorlalin.orderon.R
import androidx.viewbinding.ViewBindings

class PaymentMethodTypeItemInflater : PaymentMethodTypeItemFactory {
    
    override fun createItem( inflater: LayoutInflater, layout: LinearLayout ): PaymentMethodTypeItem {
        // attachToRoot is false, so the row gets its layout params from the parent but is not
        // added to it; the renderer adds it later with addView.
        val root = inflater.inflate( R.layout.list_item_payment_method_type, layout, false )
        // Looks up every child view of the item; the id of the first missing one is reported
        var missingId = R.id.arrow
        val arrow = ViewBindings.findChildViewById<ImageView>( root, R.id.arrow )
        if( arrow != null ) {
            missingId = R.id.divider
            val divider = ViewBindings.findChildViewById<View>( root, R.id.divider )
            if( divider != null ) {
                missingId = com.lorlalin.orderon.R.id.icon
                val icon = ViewBindings.findChildViewById<ImageView>( root, com.lorlalin.orderon.R.id.icon )
                if( icon != null ) {
                    missingId = R.id.status
                    // status must exist in the layout, but it is not passed to the binding.
                    if( ViewBindings.findChildViewById<TextView>( root, R.id.status ) != null ) {
                        missingId = com.lorlalin.orderon.R.id.title
                        val title = ViewBindings.findChildViewById<TextView>( root, com.lorlalin.orderon.R.id.title )
                        if( title != null ) {
                            // The inflated root must be a ConstraintLayout, or this cast throws.
                            val binding = ListItemPaymentMethodTypeBinding( root as ConstraintLayout, arrow, divider, icon, title )
                            return PaymentMethodTypeItem(binding)
                        }
                    }
                }
            }
        }
        throw NullPointerException( "Missing required view with ID: " + root.resources.getResourceName( missingId ) )
    }
    
    /**
     * Holds the row binding and exposes its root so the caller can add the row to a parent.
     */
    class PaymentMethodTypeItem constructor(
            private val binding: ListItemPaymentMethodTypeBinding
    ) {
        val root: ConstraintLayout = binding.root
        
        /**
         * Exhaustive over the enum, so adding a type requires a title and icon here. GOOGLE_PAY
         * reuses the credit card icon.
         */
        fun bind( type: AddPaymentMethodType ) {
            when( type ) {
                AddPaymentMethodType.CREDIT_CARD -> {
                    (binding.title as TextView).setText( R.string.mgn_lbl_add_payment_method_credit_card )
                    (binding.icon as ImageView).setImageResource( R.drawable.ic_credit_card )
                }
    
                AddPaymentMethodType.PAY_PAL -> {
                    (binding.title as TextView).setText( R.string.mgn_lbl_add_payment_method_paypal )
                    (binding.icon as ImageView).setImageResource( 2131231276 )
                }
    
                AddPaymentMethodType.GIFT_CARD -> {
                    (binding.title as TextView).setText( R.string.mgn_lbl_add_payment_method_gift_card )
                    (binding.icon as ImageView).setImageResource( R.drawable.ic_giftcard )
                }
    
                AddPaymentMethodType.GOOGLE_PAY -> {
                    (binding.title as TextView).setText( R.string.mgn_lbl_add_payment_method_google_pay )
                    (binding.icon as ImageView).setImageResource( R.drawable.ic_credit_card )
                }
            }
        }
        
        /**
         * The listener covers the whole row; calling this again replaces the previous action.
         */
        fun setOnItemClick( action: () -> Unit ) {
            root.setOnClickListener { action() }
        }
    }
}
