package com.lorlalin.shared.features.allergy_pref.mvi

import android.view.View
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.OrderItemsView
import com.lorlalin.shared.features.checkout.dine_in.kitchen.MessageDialogListener
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenDialog
import com.lorlalin.shared.features.checkout.widget.CheckoutDonationViewImpl
import com.lorlalin.shared.features.giftcard.view.SendGiftView
import com.lorlalin.shared.features.order.list.view.ToolbarMenuListView as MenuToolbarView
import com.lorlalin.shared.presentation.text.TextMessage
import app.wiring.SharedApplication

/**
 * Shared click listener; [type] selects which action runs on [target].
 * The kinds that no caller selects stand, out of the build, in the *Unselected.kt file beside this one.
 */
class AllergyPreferenceClickListener(
    private val type: Int,
    private val target: Any
) : View.OnClickListener {

    /**
     * The view argument is never read. Only type decides the action, and target must be the class
     * that branch casts to, or a ClassCastException is thrown.
     */
    override fun onClick(view: View?) {
        when (type) {
            3 -> {
                val dialog = target as SendToKitchenDialog
                val listener = MessageDialogListener(dialog)
                val builder = SharedApplication.INSTANCE.dialogFactory.messageDialogBuilder()
                // Every text is a resource string with no format arguments.
                builder.params.title = TextMessage.ResourceTextMessage(
                    R.string.mgn_checkout_pre_order_cancel_dialog_title,
                    emptyArray<Any>().toList()
                )
                builder.params.message = TextMessage.ResourceTextMessage(
                    R.string.mgn_checkout_pre_order_cancel_dialog_msg,
                    emptyArray<Any>().toList()
                )
                builder.params.positiveButton = TextMessage.ResourceTextMessage(
                    R.string.mgn_checkout_pre_order_cancel_dialog_confirm_title,
                    emptyArray<Any>().toList()
                )
                val cancelText = TextMessage.ResourceTextMessage(
                    R.string.mgn_label_cancel,
                    emptyArray<Any>().toList()
                )
                val params = builder.params
                params.negativeButton = cancelText
                params.isCancelable = true
                builder.params.listener = listener
                val messageDialog = builder.create()
                // Uses the kitchen dialog's child fragment manager, so the confirmation belongs to
                // that dialog. Every param is set on builder.params before create() is called.
                messageDialog.show(dialog.childFragmentManager, null)
            }
            4 -> {
                val donationView = target as CheckoutDonationViewImpl
                donationView.eventDispatcher.send(OrderItemsView.OrderItemsEvent.ModifyItemsEvent)
            }
            12 -> {
                val giftView = target as SendGiftView.SendGiftViewImpl
                val data = giftView.validateAndCreateEvent()
                // A null result means validation did not produce an event, so nothing is
                // dispatched.
                if (data != null) {
                    giftView.dispatchEvent(data)
                }
            }
            27 -> {
                val toolbar = target as MenuToolbarView.SingleMenuToolbar
                // The same toolbar button means back when back navigation is enabled, and the
                // allergy action otherwise.
                if (toolbar.appSettings.isBackNavigationEnabled()) {
                    toolbar.sendEvent(MenuToolbarView.ToolbarEvent.BackClicked)
                } else {
                    toolbar.sendEvent(MenuToolbarView.ToolbarEvent.AllergyClicked)
                }
            }
        }
    }
}
