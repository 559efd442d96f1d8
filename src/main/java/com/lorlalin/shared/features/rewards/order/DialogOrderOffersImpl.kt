/*
 * Shows the order's offers in a full-screen dialog and reports the outcome to a host found through
 * AppHelpers.findListener as an OrderOffersView. onCreateView binds an OrderOffersController to
 * the close button and the offer view, and the controller sends events back to onEvent.
 * discountSelected records what the user chose. onDismiss reads it to tell the host either "no
 * offer" or "closed".
 */
package com.lorlalin.shared.features.rewards.order

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.widget.IconType
import kotlinx.coroutines.channels.AppHelpers
import theme.dialogTheme

/**
 * The order's offers and rewards in a full-screen dialog (checkout, the dine-in check): the same
 * screen as OrderOffersBottomSheetDialogFragment, with its close button. The chosen offer goes back
 * to the host's OrderOffersView.
 */
class DialogOrderOffersImpl : BaseDialogFragment() {

    override val viewModel: OrderOffersViewModel by viewModels { OrderOffersViewModelFactory() }

    // null: nothing chosen; false: explicitly no discount; true: the offer was passed on.
    private var discountSelected: Boolean? = null

    /**
     * The host is looked up on every access and may be null, in which case each host call is
     * skipped.
     */
    private val host get() = AppHelpers.findListener(this, OrderOffersView::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, dialogTheme(requireActivity()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing "arg_flow_data" argument throws IllegalArgumentException here, before any view
        // is inflated.
        val flowData = requireNotNull(arguments?.getParcelable<OrderOffersFlowData?>("arg_flow_data")) { "Initial OrderOffersFlowData data cannot be null" }
        val view = inflater.inflate(R.layout.fragment_order_offers, container, false)
        // This is a safe cast. If the view is not an OfferSelectionContract, the controller gets
        // null and renders nothing.
        val contract = view.findViewById<View?>(R.id.view_order_offers) as? OfferSelectionContract
        OrderOffersController.Impl(
            initialFlowData = flowData,
            eventSource = object : OrderOffersEventSource {
                override fun getEvents(): (OrderOffersEvent) -> Unit = { event -> onEvent(event) }
            },
            viewModel = viewModel
        ).bind(view.findViewById(R.id.btn_close), contract, viewLifecycleOwner)
        return view
    }

    private fun onEvent(event: OrderOffersEvent) {
        when (event) {
            is OrderOffersEvent.Error -> context?.let { event.message.resolveString(it) }?.let {
                showMessageDialog(IconType.WARNING, it, getString(R.string.mgn_label_ok), null)
            }
            is OrderOffersEvent.Retry -> showNoInternetDialog()
            OrderOffersEvent.Dismissed -> {
                dismiss()
                // This runs only when a choice was recorded; with no choice, onDismiss has already
                // reported the close.
                if (discountSelected != null) host?.onClose()
            }
            is OrderOffersEvent.OnSelectOffersEvent -> selectDiscount(event.discount, true)
            is OrderOffersEvent.OnOfferAppliedEvent -> {
                dismiss()
                host?.showTableOrder(event.tableOrder)
            }
            is OrderOffersEvent.Cancelled -> dismiss()
            OrderOffersEvent.NoDiscount -> selectDiscount(null, false)
            is OrderOffersEvent.ShowChildDialog -> OfferErrorDialog.show(childFragmentManager)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Example: NoDiscount calls selectDiscount(null, false), which sets false without
        // dismissing. A later dismissal then calls host.showOffer(null). When the value is true,
        // nothing is reported here because selectDiscount already passed the offer.
        if (discountSelected == false) host?.showOffer(null) else if (discountSelected == null) host?.onClose()
        super.onDismiss(dialog)
    }

    private fun selectDiscount(discount: Discount?, wasSelected: Boolean) {
        // Only a non-null discount records true. The case (null, true) records false and still
        // dismisses.
        discountSelected = discount != null
        if (discount != null) {
            dismiss()
            host?.showOffer(discount)
        } else if (wasSelected) {
            dismiss()
        }
    }
}
