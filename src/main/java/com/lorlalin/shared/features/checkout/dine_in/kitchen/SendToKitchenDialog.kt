/*
 * Shows a bottom sheet that lists the items to be sent to the kitchen and passes user actions to
 * SendToKitchenViewModel as events. onCreateView inflates the layout, wires the buttons through
 * ActionClickListener, OrderButtonListener and a cancel confirmation, then observes item events,
 * view state and effects before it sends OnInit with the flow data from the arguments. Effects
 * start navigation through two activity result launchers, whose results come back as further
 * events, and dismissal reports to a SendToKitchenListener. The sheet callbacks onHidden,
 * onSlideProgress and onFullyExpandedChanged swap the header arrows, the title and the arrow's
 * click behaviour.
 */
package com.lorlalin.shared.features.checkout.dine_in.kitchen

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.fragment.app.viewModels
import com.lorlalin.orderon.R
import androidx.lifecycle.Observer
import app.wiring.SharedApplication
import com.lorlalin.shared.data.network.model.InRestaurantCheckFeature
import com.lorlalin.shared.features.order.OrderFlowData
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.features.checkout.CheckoutOrderItemListContract
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenEvent.InvoiceDetailsFlowCancelled
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenEvent.InvoiceDetailsFlowResult
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenEvent.OnInit
import com.lorlalin.shared.presentation.BaseAnimatedBottomSheetDialogFragment
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisible

class SendToKitchenDialog
    : BaseAnimatedBottomSheetDialogFragment() {

    // Assigned in onCreateView; any sheet callback or render that runs before then throws
    // UninitializedPropertyAccessException.
    lateinit var binding: ViewHolder
    override val viewModel by viewModels<SendToKitchenViewModel> { SendToKitchenViewModelFactory() }
    // Registered as a field initializer so registration happens while the fragment is being
    // constructed, as the Activity Result API requires. Used for the add-more-items flow:
    // RESULT_OK becomes InvoiceDetailsFlowResult, RESULT_CANCELED becomes
    // InvoiceDetailsFlowCancelled, and any other result code is ignored.
    val intentLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(StartActivityForResult()) {
        when (it.resultCode) {
            Activity.RESULT_OK -> viewModel.handleEvent(InvoiceDetailsFlowResult)
            Activity.RESULT_CANCELED -> viewModel.handleEvent(InvoiceDetailsFlowCancelled)
        }
    }
    // Used for the customize-item flow; both OK and CANCELED results send the same
    // InvoiceDetailsFlowCancelled event, and other result codes are ignored.
    val secondIntentLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(StartActivityForResult()) {
        when (it.resultCode) {
            Activity.RESULT_OK,
            Activity.RESULT_CANCELED,
            -> viewModel.handleEvent(InvoiceDetailsFlowCancelled)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_send_to_kitchen, container, false)
        binding = ViewHolder(view)
        // The down arrow closes the sheet and the up arrow expands it; the sheet callbacks below
        // later rebind the up arrow.
        binding.downArrow?.setOnClickAction {
            dismiss()
        }
        binding.upArrow?.setOnClickAction {
            expandBottomSheet()
        }
        // With ACTION_SEND_EVENT, the add-more button sends OnBack and the send-order button sends
        // OnConfirm.
        binding.addMoreButton?.setOnClickListener(
            ActionClickListener(this, ACTION_SEND_EVENT)
        )
        binding.sendOrderButton?.setOnClickListener(
            OrderButtonListener(this, ACTION_SEND_EVENT)
        )
        binding.cancelOrderButton?.setOnClickListener { showCancelOrderDialog() }
        binding.itemsView?.refresh()
        // The "extra_flow_data" argument is required; without it, error() throws
        // IllegalStateException and the view is never returned.
        val initialData = arguments?.getParcelable<SendToKitchenFlowData>("extra_flow_data")
            ?: error("Initial SendToKitchenFlowData cannot be null")
        // The item list must exist in the layout as a CheckoutOrderItemListContract, or
        // checkNotNull throws with this message.
        checkNotNull(binding.itemsView) {
            "PreOrderedItemsListView cannot be null"
        }.observe(viewLifecycleOwner, Observer { onItemEvent(it) })
        viewModel.viewState.observe(viewLifecycleOwner, Observer { renderState(it) })
        viewModel.effects.observe(viewLifecycleOwner, Observer { handleKitchenEffect(it) })
        // Sent last, after all three observers are attached to viewLifecycleOwner.
        viewModel.handleEvent(OnInit(initialData))
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The listener hears onResult, with the view model's removed flag, only when the view
        // model reports finished; any other dismissal reports nothing here.
        if (viewModel.finished) {
            kotlinx.coroutines.channels.AppHelpers.findListener(this, SendToKitchenListener::class.java)
                ?.onResult(viewModel.removed)
        }
        super.onDismiss(dialog)
    }

    // Restores the collapsed header: a visible up arrow that expands the sheet, with the down
    // arrow and title hidden.
    override fun onHidden() {
        binding.upArrow?.setVisible()
        binding.upArrow?.setImageResource(R.drawable.ic_arrow_up)
        binding.upArrow?.setOnClickAction {
            expandBottomSheet()
        }
        binding.downArrow?.setGone()
        binding.titleView?.setGone()
    }

    override fun onSlideProgress(progress: Float) {
        // Only a progress of exactly 0.6 turns the up arrow into a down icon whose click dismisses
        // (ActionClickListener with ACTION_HEADER_ARROW); every other value shows the up icon with
        // a click that expands (OrderButtonListener with ACTION_HEADER_ARROW).
        if (progress == 0.6f) {
            binding.upArrow?.setImageResource(R.drawable.ic_arrow_down)
            binding.upArrow?.setOnClickListener(
                ActionClickListener(
                    this,
                    ACTION_HEADER_ARROW
                )
            )
        } else {
            binding.upArrow?.setImageResource(R.drawable.ic_arrow_up)
            binding.upArrow?.setOnClickListener(
                OrderButtonListener(
                    this,
                    ACTION_HEADER_ARROW
                )
            )
        }
    }

    override fun onFullyExpandedChanged(isFullyExpanded: Boolean) {
        // When fully expanded, the down arrow and title show instead of the up arrow; otherwise
        // the up arrow shows a down icon and dismisses on click.
        if(isFullyExpanded){
            binding.upArrow?.setGone()
            binding.downArrow?.setVisible()
            binding.titleView?.setVisible()
        }else{
            binding.upArrow?.setVisible()
            binding.upArrow?.setImageResource(R.drawable.ic_arrow_down)
            binding.upArrow?.setOnClickAction {
                dismiss()
            }
            binding.downArrow?.setGone()
            binding.titleView?.setGone()
        }
    }
    // The list's item events (the merged observer's kind 2, moved here: this dialog selects it).
    private fun onItemEvent(t: CheckoutOrderItemListContract.CheckoutOrderItemEvent?) {
        // Customizing opens the update-menu-item flow with the basket's location id, or -1 when
        // the basket or its location is null, plus the item's description; its result returns
        // through secondIntentLauncher. Remove and reorder become view model events, while
        // RedeemPointsStateChangedEvent, other events and null do nothing.
        if (t is CheckoutOrderItemListContract.CheckoutOrderItemEvent.CustomizeItemClickedEvent) {
          router.navigateForResultWithLauncher(navigator, NavigationRequest(
            OrderFlowData.DineInOrderUpdateOrderMenuItemFlowData::class.java, OrderFlowData.DineInOrderUpdateOrderMenuItemFlowData(
              viewModel.basket?.location?.id ?: -1, t.orderItem.description)), secondIntentLauncher)
        } else if (t is CheckoutOrderItemListContract.CheckoutOrderItemEvent.RemoveItemClickedEvent) {
          viewModel.handleEvent(SendToKitchenEvent.OnRemoveMenuItemEvent(t.orderItem))
        } else if (t is CheckoutOrderItemListContract.CheckoutOrderItemEvent.ReorderCheckItemClickedEvent) {
          viewModel.handleEvent(SendToKitchenEvent.OnReorderMenuItemEvent(t.orderItem))
        } else if (t is CheckoutOrderItemListContract.CheckoutOrderItemEvent.RedeemPointsStateChangedEvent) {
        }
    }

    // The view state (the merged view-model observer's kind 4, moved here).
    private fun renderState(t: SendToKitchenState?) {
                (this).apply {
                    val state = t
                    // A null state leaves the screen unchanged.
                    if (state != null) {
                        if (state.isLoading) {
                            showLoading()
                        } else {
                            hideLoading()
                        }
                        // The list gets an empty title and the same loading flag as the loading
                        // indicator.
                        binding.itemsView?.render(
                            CheckoutOrderItemListContract.CheckoutOrderItemList(title = "",
                                isLoading = state.isLoading,
                                items = state.items
                            )
                        )
                        // The send button label is a format string filled with the item count, for
                        // example 3 items gives the format argument 3.
                        binding.sendOrderButton?.text = getString(R.string.mgn_checkout_send_order_button_format)
                            .format(state.items.size)
                        // The add-more button stays GONE unless the location's in-restaurant check
                        // feature is AddItems.
                        binding.addMoreButton?.setVisibilityOr(View.GONE, state.location?.getInRestaurantCheckFeatures() == InRestaurantCheckFeature.AddItems)
                    }
                }
    }

    // The view model's effects (the merged effect observer's kind 3, moved here).
    private fun handleKitchenEffect(value: KitchenEffect?) {
                value?.let { _state ->
                    when (_state) {
                        is KitchenEffect.Error -> {
                            // The error dialog needs a context, so without an attached context the
                            // message is dropped; otherwise it is shown as a warning with an OK
                            // button and no listener.
                            context?.let { ctx ->
                                _state.message.resolveCharSequence(ctx).toString()?.let {
                                    showMessageDialog(IconType.WARNING, it, getString(R.string.mgn_label_ok), null)
                                }
                            }
                        }
                        KitchenEffect.ConnectionError -> {
                            showNoInternetDialog()
                        }
                        KitchenEffect.ResetEffect -> {
                            dismiss()
                        }
                        KitchenEffect.OnBackEffect -> {
                            // The listener hears onCancel before the sheet closes; because
                            // onDismiss reports only when finished, this path can skip onResult.
                            kotlinx.coroutines.channels.AppHelpers.findListener(
                                this,
                                SendToKitchenDialog.SendToKitchenListener::class.java
                            )?.onCancel()
                            dismiss()
                        }
                        is KitchenEffect.OnAddMoreItemsEffect -> {
                            // Opens the dine-in menu list for the effect's location id and name;
                            // its result comes back through intentLauncher.
                            router.navigateForResultWithLauncher(
                                navigator,
                                NavigationRequest(
                                    flowClass = OrderFlowData.ShowMenuItemListForDineInOrderFlowData::class.java,
                                    flowData = OrderFlowData.ShowMenuItemListForDineInOrderFlowData(_state.location.id, _state.location.name)
                                ),
                                intentLauncher
                            )
                        }
                        else -> {}
                    }
                }
    }

    // The cancel-order button asks first (the merged click listener's kind 3, moved here); its
    // confirmation sends AcceptedTermsAndConditionsResult.
    private fun showCancelOrderDialog() {
                // The listener's onAction sends AcceptedTermsAndConditionsResult; dismissing or
                // cancelling this dialog sends nothing.
                val listener = MessageDialogListener(this)
                val builder = SharedApplication.INSTANCE.dialogFactory.messageDialogBuilder()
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
                // The dialog can be dismissed without choosing a button, and that dismissal is
                // ignored.
                params.isCancelable = true
                builder.params.listener = listener
                val messageDialog = builder.create()
                // Shown with childFragmentManager, so the message dialog is attached as a child of
                // this fragment.
                messageDialog.show(childFragmentManager, null)
    }

    // Holds the layout's views; every lookup is nullable, so a layout without one of these ids
    // leaves that view null and its calls skipped.
    class ViewHolder(
        val root: View,
    ) {

        /**
         * Looked up at construction and null unless the view exists and implements
         * CheckoutOrderItemListContract; the other views are looked up lazily on first access.
         */
        val itemsView = root.findViewById<View?>(R.id.view_item_list) as? CheckoutOrderItemListContract
        val upArrow by lazy { root.findViewById<ImageView?>(R.id.header_arrow_up) }
        val cancelOrderButton by lazy { root.findViewById<View?>(R.id.btn_cancel_order) }
        val addMoreButton by lazy { root.findViewById<View?>(R.id.btn_add_more) }
        val sendOrderButton by lazy { root.findViewById<TextView?>(R.id.btn_send_order) }
        val downArrow by lazy { root.findViewById<View?>(R.id.header_arrow_down) }
        val titleView by lazy { root.findViewById<View?>(R.id.header_title)}
    }

    // Implemented by whatever findListener locates for this dialog: onResult comes from onDismiss
    // once the flow is finished, and onCancel comes from OnBackEffect.
    interface SendToKitchenListener {
        fun onResult(removed: Boolean)
        fun onCancel()
    }

    companion object {

        // Actions of ActionClickListener and OrderButtonListener
        internal const val ACTION_SEND_EVENT = 0
        /**
         * With ACTION_HEADER_ARROW, ActionClickListener dismisses the dialog and
         * OrderButtonListener expands the sheet, instead of sending an event.
         */
        internal const val ACTION_HEADER_ARROW = 1

    }
}
