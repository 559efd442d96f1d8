/*
 * Shows the order offers as a bottom sheet dialog and turns the controller's events into dialogs,
 * dismissals and calls on the host's OrderOffersView listener. onCreateView reads the flow data
 * argument, inflates the layout and binds an OrderOffersController.Impl that passes each event to
 * the lambda below. The field discountSelected is state shared by these paths. selectDiscount and
 * the NoDiscount event set it, and onDismiss and the Dismissed event read it to choose between
 * showOffer(null), onClose or no call.
 */
package com.lorlalin.shared.features.rewards.order.bottomsheet

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.features.rewards.order.OfferErrorDialog
import com.lorlalin.shared.features.rewards.order.OfferSelectionContract
import com.lorlalin.shared.features.rewards.order.OrderOffersController
import com.lorlalin.shared.features.rewards.order.OrderOffersEvent
import com.lorlalin.shared.features.rewards.order.OrderOffersEventSource
import com.lorlalin.shared.features.rewards.order.OrderOffersFlowData
import com.lorlalin.shared.features.rewards.order.OrderOffersView
import com.lorlalin.shared.features.rewards.order.OrderOffersViewModel
import com.lorlalin.shared.presentation.BaseBottomSheetDialogFragment
import com.lorlalin.shared.presentation.widget.IconType
import kotlinx.coroutines.channels.AppHelpers

class OrderOffersBottomSheetDialogFragment
    : BaseBottomSheetDialogFragment() {

    // The view model comes from OrderOffersViewModelFactory on first access, not from the default
    // factory.
    override val viewModel: OrderOffersViewModel by viewModels(
        factoryProducer = factoryProducer@{ OrderOffersViewModelFactory(this@OrderOffersBottomSheetDialogFragment) }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing or null "arg_flow_data" argument throws IllegalArgumentException here, before
        // any view is inflated.
        val flowData = requireNotNull(arguments?.getParcelable<OrderOffersFlowData?>("arg_flow_data")) { "Initial OrderOffersFlowData data cannot be null" }
        val view = inflater.inflate(R.layout.fragment_order_offers_bottom_sheet, container, false)

        // The safe cast yields null when the view is missing or doesn't implement
        // OfferSelectionContract, and bind then receives that null.
        val contract = view.findViewById<View?>(R.id.view_order_offers) as? OfferSelectionContract
        OrderOffersController.Impl(
            initialFlowData = flowData,
            eventSource = object : OrderOffersEventSource {
                override fun getEvents(): (OrderOffersEvent) -> Unit = { event: OrderOffersEvent ->
                     when(event) {
                        is OrderOffersEvent.Error -> {
                            // The message is resolved only while the fragment has a context;
                            // without one, the error is dropped and no dialog appears.
                            val message = context?.let { event.message.resolveString(it) }
                            if (message != null) {
                                showMessageDialog(
                                    icon = IconType.WARNING,
                                    message = message,
                                    infoTitle = getString(R.string.mgn_label_ok),
                                    callback = null
                                )
                            }
                        }
                        is OrderOffersEvent.Retry ->
                            showNoInternetDialog()
                        // discountSelected is left as it is, so if nothing was chosen, onDismiss
                        // alone tells the host that the offers closed.
                        OrderOffersEvent.Dismissed -> {
                            dismiss()
                            // This runs only when a choice was recorded; with discountSelected
                            // still null, onDismiss makes the onClose call instead.
                            if (discountSelected != null) {
                                AppHelpers.findListener(this@OrderOffersBottomSheetDialogFragment, OrderOffersView::class.java)?.onClose()
                            }
                        }
                        is OrderOffersEvent.OnSelectOffersEvent ->
                            selectDiscount(event.discount, true)
                        is OrderOffersEvent.OnOfferAppliedEvent -> {
                            dismiss()
                            AppHelpers.findListener(this@OrderOffersBottomSheetDialogFragment, OrderOffersView::class.java)?.showTableOrder(event.tableOrder)
                        }
                        is OrderOffersEvent.Cancelled ->
                            dismiss()
                        // Records an explicit no-discount choice without closing the sheet, so the
                        // later dismissal makes onDismiss send showOffer(null).
                        OrderOffersEvent.NoDiscount ->
                            selectDiscount(null, false)
                        is OrderOffersEvent.ShowChildDialog ->
                            OfferErrorDialog.show(childFragmentManager)
                    }
                }
            },
            viewModel = viewModel
        ).bind(null, contract, viewLifecycleOwner)

        return view
    }

    // null means nothing chosen yet, true means a discount was passed on with showOffer, and false
    // means the user chose no discount.
    var discountSelected: Boolean? = null
    // When the value is true, the host already got the discount from selectDiscount, so neither
    // branch runs.
    override fun onDismiss(dialog: DialogInterface) {
        // Explicitly no discount: clear the offer; nothing chosen at all: only tell the host the offers closed
        if (discountSelected == false) {
            AppHelpers.findListener(this, OrderOffersView::class.java)?.showOffer(null)
        } else if (discountSelected == null) {
            AppHelpers.findListener(this, OrderOffersView::class.java)?.onClose()
        }
        // This is called after the host callbacks, so the base class's dismissal handling runs
        // last.
        super.onDismiss(dialog)
    }

    fun selectDiscount(discount: Discount?, wasSelected: Boolean) {
        // For example, a non-null discount sets true, dismisses and forwards it;
        // selectDiscount(null, true) sets false and dismisses, so onDismiss calls showOffer(null).
        discountSelected = discount != null
        if (discountSelected == true) {
            dismiss()
            AppHelpers.findListener(this, OrderOffersView::class.java)?.showOffer(discount)
        } else {
            discountSelected = false
            // wasSelected is false for the NoDiscount event, which only records the choice and
            // leaves the sheet open.
            if (wasSelected) {
                dismiss()
            }
        }
    }
}
