/*
 * A frameless dialog that hosts the payment methods flow and turns its outputs into navigation.
 * onCreate injects dependencies and sets the style. onViewCreated then reads the flow data, builds
 * the navigator and starts the controller with the view. The controller reports back through
 * OutputListenerBinding into handleOutput, which either shows follow-up dialogs, passes results
 * on, or dismisses the dialog. Results from added payment methods and from activity results are
 * fed back into the controller as inputs. Both depend on the navigator, which exists only after
 * onViewCreated.
 */
package com.lorlalin.shared.features.payments.select

import com.lorlalin.shared.features.payments.PaymentMethodsFlow
import actions.Action
import actions.ActionInterceptor
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.payments.PaymentMethodFlowData
import com.lorlalin.shared.features.payments.PaymentMethodListBuilder
import com.lorlalin.shared.features.payments.PaymentMethodsControllerImpl
import com.lorlalin.shared.features.payments.PaymentMethodsNavigator
import com.lorlalin.shared.features.payments.PaymentMethodsTransformer
import com.lorlalin.shared.features.payments.PaymentMethodsViewImpl
import com.lorlalin.shared.features.payments.PaymentMethodsViewModel
import com.lorlalin.shared.features.payments.add.AddPaymentMethodResult
import com.lorlalin.shared.features.scan_and_pay.card_settings.EditGiftCardDialog
import com.lorlalin.shared.features.scan_and_pay.card_settings.GiftCardDetailsInvokedSource
import com.lorlalin.shared.features.scan_and_pay.card_settings.show
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.BaseViewModel
import javax.inject.Inject
import app.logging.Logger
import theme.dialogTheme
import app.wiring.SharedApplication

class SelectPaymentMethodDialog : BaseDialogFragment() {
    /**
     * Filled by inject in onCreate. The lazy controller reads it, so the controller must not be
     * created before onCreate has run.
     */
    @Inject
    internal lateinit var paymentMethodListConverter: PaymentMethodListBuilder

    /**
     * Assigned in onViewCreated. onActivityResult and handleOutput read it, so they throw if they
     * run before the view is created.
     */
    internal lateinit var paymentsRouter: PaymentMethodsNavigator

    private lateinit var flowData: PaymentMethodFlowData

    /**
     * Obtained through PaymentMethodsViewModelFactory, so the instance comes from the app
     * component rather than being constructed here.
     */
    private val paymentMethodsViewModel: PaymentMethodsViewModel by viewModels { PaymentMethodsViewModelFactory(this) }

    override val viewModel: BaseViewModel<*, *, *> get() = paymentMethodsViewModel

    /**
     * Created lazily on first use, when the controller is built; it carries the callback that
     * routes flow outputs into handleOutput.
     */
    private val dependencies by lazy { OutputListenerBinding(this) }

    /**
     * Built on first access, which first happens when onViewCreated creates the navigator, so
     * injection has already finished.
     */
    private val controller: PaymentMethodsControllerImpl by lazy {
        PaymentMethodsControllerImpl(
            paymentMethodsViewModel,
            dependencies,
            PaymentMethodsTransformer(paymentMethodListConverter)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val router = paymentsRouter
        // Only request codes 1 and 100 with RESULT_OK are acted on. Any other code or result is
        // ignored.
        when (requestCode) {
            1, 100 -> when (resultCode) {
                // The input goes through the navigator's controller, not directly through the
                // controller field.
                Activity.RESULT_OK -> router.controller.input(PaymentMethodsFlow.FlowInput.CancelledInput)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The handler only reads controller once a result arrives, so registering it here before
        // onCreate does not create the controller early.
        router.addHandler(object : ActionInterceptor<AddPaymentMethodResult>(AddPaymentMethodResult::class.java) {
            override fun handle(result: Action) {
                when (result) {
                    // A PaymentMethodAdded result forwards its type and last4digits to the flow; a
                    // Cancelled result is ignored.
                    AddPaymentMethodResult.Cancelled -> { /* Do nothing */ }
                    is AddPaymentMethodResult.PaymentMethodAdded -> controller.input(PaymentMethodsFlow.FlowInput.PaymentMethodAdded(result.type, result.last4digits))
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the controller is first created, because the controller is built with
        // the injected list builder.
        SharedApplication.INSTANCE.appComponent.inject(this)
        val themeRes = dialogTheme(requireActivity())
        // setStyle is applied here, before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, themeRes)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_payment_methods, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without arguments or the "extra_flow_data" key, the flow falls back to
        // ManagePaymentMethods(). A FlowData of another type fails the cast with
        // ClassCastException.
        flowData = (arguments
            ?.getParcelable<FlowData>("extra_flow_data") as PaymentMethodFlowData?)
            ?: PaymentMethodFlowData.ManagePaymentMethods()

        // A new navigator is built each time the view is created. It uses childFragmentManager, so
        // the dialogs it shows are children of this fragment.
        paymentsRouter = PaymentMethodsNavigator(requireContext(), childFragmentManager, controller, this)
        // selectable = true builds the list in selection mode.
        val viewImpl = PaymentMethodsViewImpl(view, this, selectable = true)

        // Starting the flow with viewLifecycleOwner ties the controller to this view's lifecycle.
        controller.start(flowData, viewImpl, viewLifecycleOwner)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Reached through ListOutputHandler. A PerformActionOnPaymentMethodEvent is only logged and
     * has no other effect.
     */
    internal fun handleOutput(output: PaymentMethodsFlow.FlowOutput) {
        when (output) {
            is PaymentMethodsFlow.FlowOutput.ManagePaymentMethodEvent -> paymentsRouter.showEditPaymentMethodDialog(output.paymentMethod)
            is PaymentMethodsFlow.FlowOutput.ManageCustomerCardEvent -> EditGiftCardDialog().show(
                paymentsRouter.fragmentManager,
                output.customerCard,
                GiftCardDetailsInvokedSource.PaymentMethodsInvokedSource
            )
            is PaymentMethodsFlow.FlowOutput.FinishEvent -> {
                // Null selections or payments are replaced with empty lists before the navigator
                // reports them. The dialog is dismissed after the selection is shown.
                paymentsRouter.showPaymentSelection(output.selectedPaymentMethods.orEmpty(), output.payments ?: emptyList(), output.tableOrder)
                dismiss()
            }
            is PaymentMethodsFlow.FlowOutput.OnOrderPaidOutput -> {
                // The paid order is reported as an OrderPaid action on the navigator's router
                // before the dialog dismisses.
                paymentsRouter.router.handleAction(SelectPaymentMethodAction.OrderPaid(output.tableOrder))
                dismiss()
            }
            // Acknowledging either error dialog sends CancelledInput back to the controller.
            PaymentMethodsFlow.FlowOutput.CloseOutput -> paymentsRouter.showRetryDialog(
                getString(R.string.mgn_label_connection_error),
                getString(R.string.mgn_error_msg_no_internet_connection)
            ) { controller.input(PaymentMethodsFlow.FlowInput.CancelledInput) }
            // Shows a generic error rather than the connection error; acknowledging it sends the
            // same CancelledInput.
            PaymentMethodsFlow.FlowOutput.BackOutput -> paymentsRouter.showRetryDialog(
                getString(R.string.mgn_label_error),
                getString(R.string.mgn_error_msg_common_error)
            ) { controller.input(PaymentMethodsFlow.FlowInput.CancelledInput) }
            // Cancellation, completion and dismissal are left entirely to the navigator; the
            // dialog does not dismiss itself in these cases.
            PaymentMethodsFlow.FlowOutput.CancelledOutput -> paymentsRouter.cancel()
            PaymentMethodsFlow.FlowOutput.CompletedOutput -> paymentsRouter.complete()
            PaymentMethodsFlow.FlowOutput.DismissOutput -> paymentsRouter.dismiss()
            is PaymentMethodsFlow.FlowOutput.PerformActionOnPaymentMethodEvent -> Logger.log("Unsupported output: $output")
        }
    }
}
