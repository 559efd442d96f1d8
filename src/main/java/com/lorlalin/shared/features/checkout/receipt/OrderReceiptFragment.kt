/*
 * Shows the receipt for one order: it picks a layout from the order type, builds a controller from
 * the view model and a set of text and payment transformers, and turns each effect the controller
 * emits into navigation, a dialog or a snackbar. The fields declared lateinit are filled by
 * injection in onAttach. onViewCreated then reads the OrderReceiptFlowData argument, creates the
 * navigator, optionally takes over back presses, and hands the data to the controller before
 * binding the view. handleOutput uses receiptRouter, so effects can only be handled after
 * onViewCreated has assigned it. Dispute choices come back through onDisputeSelected and go into
 * the view model as events.
 */
package com.lorlalin.shared.features.checkout.receipt

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.Intent
import android.net.Uri
import androidx.activity.addCallback
import androidx.fragment.app.viewModels
import app.wiring.SharedApplication
import com.lorlalin.shared.features.checkout.numberFormatter
import extensions.toBundle
import app.logging.Logger
import com.google.android.material.snackbar.Snackbar
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.DisputeReason
import com.lorlalin.shared.features.check_in.CheckInFlowData
import com.lorlalin.shared.features.grab_and_go.report_issue.DisputeDialog
import com.lorlalin.shared.features.grab_and_go.report_issue.DisputeFlowData
import com.lorlalin.shared.features.help.contact.HelpContactNavigator
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.PriceFormatter
import java.util.Locale

class OrderReceiptFragment : BaseFragment(), DisputeDialog.DisputeSelectionListener {

    /**
     * Resolved from the app component on first use, without synchronization, and shared by the
     * item list, payment summary and payment method transformers.
     */
    private val numberFormatter: PriceFormatter by lazy(LazyThreadSafetyMode.NONE) {
        SharedApplication.INSTANCE.appComponent.numberFormatter()
    }

    /**
     * First read in onViewCreated, when injection has already filled appSettings,
     * paymentCardInfoConverter and receiptTimeFormatter, and the fragment is attached so
     * requireContext and resources work. Effects are delivered to handleOutput.
     */
    private val controller: OrderReceiptRouter by lazy {
        OrderReceiptControllerImpl(
            receiptViewModel,
            OrderReceiptTransformer(resources),
            OrderReceiptTimeTransformer(
                requireContext(),
                receiptTimeFormatter
            ),
            OrderReceiptDeliveryAddressTransformer(resources),
            OrderReceiptLocationTransformer(resources),
            OrderReceiptItemListTransformer(resources, numberFormatter, appSettings),
            OrderReceiptPaymentSummaryTransformer(resources, numberFormatter),
            PaymentMethodStateTransformer(resources, paymentCardInfoConverter, numberFormatter),
            ::handleOutput
        )
    }

    /**
     * Scoped to this fragment; the factory is given the fragment itself.
     */
    private val receiptViewModel: OrderReceiptViewModel by viewModels {
        OrderReceiptViewModelFactory(this)
    }

    /**
     * Set by inject in onAttach; reading any of these lateinit fields earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appSettings: AppSettings

    lateinit var configHelpRouter: HelpContactNavigator

    lateinit var paymentCardInfoConverter: CardInfoMapper
    lateinit var receiptTimeFormatter: ReceiptDateFormatter

    /**
     * Not injected: assigned in onViewCreated from the flow data, and rebuilt each time the view
     * is created.
     */
    lateinit var receiptRouter: OrderReceiptNavigator

    /**
     * Exposes the receipt view model to BaseFragment under its generic type.
     */
    override val viewModel: BaseViewModel<*, *, *>
        get() = receiptViewModel

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the lateinit fields are set before the base
        // class and every later lifecycle step run.
        SharedApplication.INSTANCE.appComponent.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The "extra_flow_data" argument must be present and be an OrderReceiptFlowData. A missing
        // argument fails at !! and another FlowData type fails at the cast.
        val data = requireArguments().getParcelable<FlowData>("extra_flow_data")!! as OrderReceiptFlowData
        // Only in-restaurant table orders get the dine-in scan layout; every other order type uses
        // the standard receipt layout.
        val view = if (data.tableOrder.orderType == OrderType.InRestaurantTableOrder) {
            R.layout.fragment_dine_in_scan_order_receipt
        } else {
            R.layout.fragment_order_receipt
        }
        return inflater.inflate(view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val impl = OrderReceiptViewImpl(view, this)
        // Deferred with post so smooth scrolling is switched on after view creation returns, not
        // during it.
        view.post { impl.setSmoothScrollingEnabled(true) }

        val data = requireArguments().getParcelable<FlowData>("extra_flow_data")!! as OrderReceiptFlowData
        // Created before the controller is bound, because handleOutput reaches fragment,
        // navigation and dialogs through it.
        receiptRouter = OrderReceiptNavigator(this, configHelpRouter, data)

        // With a follow-up flow set, back press is routed through the router
        if (data.nextFlowData != null) {
            val onBackPressedDispatcher = requireActivity().onBackPressedDispatcher
            // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
            // While it is active, back runs routeToFlow instead of the default back behaviour, and
            // only when a follow-up flow exists.
            onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
                receiptRouter.routeToFlow()
            }
        }
        // This first access to controller builds it lazily. The flow data is set before bindView
        // attaches the view.
        controller.setFlowData(data)
        controller.bindView(view = impl, viewLifecycleOwner)
    }

    private fun handleOutput(effect: OrderReceiptRouter.ReceiptEffect) {
        when (effect) {
            is OrderReceiptRouter.ReceiptEffect.ShowError -> receiptRouter.fragment.showMessageDialog(
                IconType.WARNING,
                effect.message,
                receiptRouter.fragment.getString(R.string.mgn_label_ok),
                null
            )

            is OrderReceiptRouter.ReceiptEffect.NavigateToCheckInFlowEffect -> {
                // Opens the check-in barcode scan flow for the effect's restaurant and order, with
                // the no-animation intent flag.
                receiptRouter.fragment.router.navigate(
                    receiptRouter.fragment.navigator, NavigationRequest(
                        flowClass = CheckInFlowData.ScanCheckInBarcodeFlowData::class.java,
                        flowData = CheckInFlowData.ScanCheckInBarcodeFlowData(
                            restaurantId = effect.restaurantId,
                            orderId = effect.orderId
                        ),
                        flags = NavigationFlags.CustomFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    )
                )
            }

            is OrderReceiptRouter.ReceiptEffect.NavigateToMap -> {
                val w = effect.coordinates.latitude
                val h = effect.coordinates.longitude
                try {
                    // Locale.ROOT keeps a dot as the decimal separator whatever the device locale.
                    // For example, 52.5 and 13.4 become "geo:52.500000,13.400000", because %f
                    // prints six decimals.
                    val uri = String.format(Locale.ROOT, "geo:%f,%f", w, h)
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    receiptRouter.fragment.startActivity(intent)
                } catch (err: Exception) {
                    Logger.error("Failed to start map activity", err)
                }
            }

            OrderReceiptRouter.ReceiptEffect.ShowSuccessEffect -> {
                // Rate-us dialog; the listener gets the navigator, and the dialog is dismissed on
                // configuration change rather than recreated.
                val listener = OrderReceiptNavigationListener(receiptRouter)
                val builder = SharedApplication.INSTANCE.dialogFactory.messageDialogBuilder()
                builder.params.title =
                    TextMessage.ResourceTextMessage(R.string.mgn_contact_us_rate_us_on_market_title, emptyList())
                builder.params.message =
                    TextMessage.ResourceTextMessage(R.string.mgn_contact_us_rate_us_on_market, emptyList())
                builder.params.positiveButton =
                    TextMessage.ResourceTextMessage(R.string.mgn_button_okay, emptyList())
                builder.params.negativeButton =
                    TextMessage.ResourceTextMessage(R.string.mgn_label_cancel, emptyList())
                builder.params.dismissOnConfigChange = true
                builder.params.listener = listener
                builder.create()
                    .show(receiptRouter.fragment.childFragmentManager, null)
            }

            // ShowFeedbackEffect shows the hint that a favourite item was removed.
            OrderReceiptRouter.ReceiptEffect.ShowFeedbackEffect -> showSnackbar(
                getString(R.string.mgn_hint_favorite_item_removed)
            )

            is OrderReceiptRouter.ReceiptEffect.SendFeedBackOutput -> {
                // feedBackAction returns a function that is invoked as sendFeedback(), so sending
                // can run at once or be deferred.
                val sendFeedback = receiptRouter.feedBackAction(
                    orderNumber = effect.orderNumber,
                    restaurantId = effect.restaurantId,
                    restaurantName = effect.restaurantName,
                    time = effect.time,
                    orderType = effect.orderType,
                    curbsideInfo = effect.curbsideInfo,
                    message = effect.customerMessage,
                    rating = effect.rating,
                    needFromCustomerAdditionalDetails = effect.needFromCustomerAdditionalDetails,
                )
                // When a bad-mark explanation is needed, the dialog receives the deferred send
                // instead of running it immediately.
                if (effect.isShowBadMarkExplanation) receiptRouter.showBadMarkDialog(
                    sendFeedback
                )
                else sendFeedback()
            }

            // The value from showBadMarkExplanation() is passed to the bad-mark dialog.
            OrderReceiptRouter.ReceiptEffect.DismissEffect -> receiptRouter.showBadMarkDialog(
                receiptRouter.showBadMarkExplanation()
            )

            // CloseReceiptEffect shows the hint that a favourite item was added.
            OrderReceiptRouter.ReceiptEffect.CloseReceiptEffect -> showSnackbar(
                getString(R.string.mgn_hint_favorite_item_added)
            )

            is OrderReceiptRouter.ReceiptEffect.NavigateToOrderItemDisputeOutput -> {
                // The dispute dialog gets the item and restaurant as arguments and is tagged
                // "DisputeDialog" in the child fragment manager. The fragment implements its
                // selection listener, and onDisputeSelected below receives the choice.
                val disputeFlowData = DisputeFlowData.CreateDisputeFlowData(
                    effect.orderItem,
                    effect.restaurantId
                )
                DisputeDialog().apply {
                    arguments = disputeFlowData.toBundle()
                }.show(receiptRouter.fragment.childFragmentManager, "DisputeDialog")
            }

            // ShowLoadingEffect shows the cancel-issue confirmation dialog built in
            // showLoadingDialog.
            OrderReceiptRouter.ReceiptEffect.ShowLoadingEffect -> showLoadingDialog()

            OrderReceiptRouter.ReceiptEffect.HideLoadingEffect -> {
                // HideLoadingEffect shows the dispute-submitted snackbar.
                showSnackbar(getString(R.string.mgn_order_receipt_dispute_submitted_popup_message))
            }

            OrderReceiptRouter.ReceiptEffect.GoBackEffect -> receiptRouter.routeToFlow()
            // ReloadReceipt shows the no-internet dialog.
            OrderReceiptRouter.ReceiptEffect.ReloadReceipt -> receiptRouter.fragment.showNoInternetDialog()
        }
    }

    override fun onDisputeSelected(orderMenuItem: OrderMenuItemResponse, selectedIssue: DisputeReason) {
        // Forwards the chosen item and reason to the view model as an event; the outcome returns
        // later as effects.
        receiptViewModel.handleEvent(ReceiptFeature.Event.OnSelectOrderItemDisputeReasonEvent(orderMenuItem, selectedIssue))
    }

    /**
     * Builds the cancel-issue confirmation dialog, with "cancel issue" and "not now" buttons;
     * ReceiptDialogCallback receives the button actions with this fragment.
     */
    private fun showLoadingDialog() {
        val listener = ReceiptDialogCallback(this)
        val builder = SharedApplication.INSTANCE.dialogFactory.messageDialogBuilder()
        builder.params.title =
            TextMessage.ResourceTextMessage(R.string.mgn_cancel_issue_dialog_title, emptyList())
        builder.params.message =
            TextMessage.ResourceTextMessage(R.string.mgn_cancel_issue_dialog_message, emptyList())
        builder.params.positiveButton =
            TextMessage.ResourceTextMessage(
                R.string.mgn_label_cancel_issue,
                emptyList()
            )
        builder.params.negativeButton =
            TextMessage.ResourceTextMessage(
                R.string.mgn_btn_title_not_now,
                emptyList()
            )
        builder.params.dismissOnConfigChange = true
        builder.params.listener = listener
        builder.create()
            .show(childFragmentManager, null)
    }

    private fun showSnackbar(str: String) {
        // When the view is gone, for example after onDestroyView, no snackbar is shown, because
        // Snackbar.make needs a view.
        view?.let { v ->
            Snackbar.make(v, str, Snackbar.LENGTH_SHORT).show()
        }
    }
}
