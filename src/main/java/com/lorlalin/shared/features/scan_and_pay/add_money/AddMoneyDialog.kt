/*
 * Hosts the add-money screen as a frameless dialog fragment and passes events between the Android
 * framework, a controller and other payment dialogs. When the view is created, it reads
 * AddMoneyFlowData from the arguments, builds the view, binds the controller and sends
 * ViewCreated. Results from added or selected payment methods, the 3-D Secure form and an external
 * verification provider go back to the controller as Inputs. The controller answers through
 * handleOutput, which opens child dialogs, shows errors, publishes results on the router and
 * closes the flow. Injection in onAttach has to happen before the lazy controller is first read,
 * because its transformer uses an injected mapper.
 */
package com.lorlalin.shared.features.scan_and_pay.add_money

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.network.model.CardAction
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.features.payments.PaymentFilterType
import com.lorlalin.shared.features.payments.PaymentMethodFlowData
import com.lorlalin.shared.features.payments.add.AddPaymentMethodDialog
import com.lorlalin.shared.features.payments.add.AddPaymentMethodResult
import com.lorlalin.shared.features.payments.add.AddPaymentMethodType
import com.lorlalin.shared.features.payments.cc3ds.CreditCard3dSecureFormFlowData
import com.lorlalin.shared.features.payments.cc3ds.CreditCard3dsFormResult
import com.lorlalin.shared.features.payments.select.SelectPaymentMethodAction
import com.lorlalin.shared.features.payments.select.SelectPaymentMethodDialog
import com.lorlalin.shared.features.scan_and_pay.add_money.receipt.AddMoneyReceiptFlowData
import com.lorlalin.shared.features.scan_and_pay.add_money.receipt.AddMoneyReceiptFragment
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.features.scan_and_pay.transfer_money.getLocalizedMeasureFormatter
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.LoadingDialog
import com.lorlalin.shared.presentation.widget.IconType
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode
import actions.Action
import actions.ActionInterceptor
import theme.dialogTheme
import app.payment.PaymentFlow

class AddMoneyDialog : BaseDialogFragment() {

    /**
     * The factory receives this fragment, so the ViewModel is created and kept per fragment
     * instance.
     */
    override val viewModel by viewModels<AddMoneyViewModel> { AddMoneyViewModelFactory(this) }

    /**
     * Set by inject in onAttach and read when the controller is built, so reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var paymentCardInfoConverter: CardInfoMapper

    /**
     * Also injected in onAttach; used only when the controller asks for external payment
     * verification.
     */
    @Inject
    lateinit var tokenCardProvider: PaymentFlow

    /**
     * Built on first access with no locking (NONE). That first access comes from a router handler
     * or onViewCreated, both after onAttach has run inject.
     */
    private val controller: AddMoneyController by lazy(LazyThreadSafetyMode.NONE) {
        AddMoneyControllerImpl(
            viewModel,
            AddMoneyTransformer(
                paymentCardInfoConverter,
                SharedApplication.INSTANCE.appComponent.getLocalizedMeasureFormatter()
            ),
            object : AddMoneyController.OutputProvider {
                // The function reference sends every controller Output to handleOutput on this
                // fragment.
                override val output: (AddMoneyController.Output) -> Unit = ::handleOutput
            }
        )
    }

    /**
     * Holds at most one loading dialog, so hideLoading knows which one to dismiss.
     */
    private var activeDialog: LoadingDialog? = null

    /**
     * Hides any current dialog first, so repeated calls replace the dialog instead of stacking it.
     * A failure is printed and swallowed rather than crashing. If the factory returns null,
     * activeDialog becomes null and nothing is shown.
     */
    override fun showLoading() {
        try {
            hideLoading()
            val loadingDialog = SharedApplication.INSTANCE
                .dialogFactory
                .createLoadingDialog()

            activeDialog = loadingDialog
            loadingDialog?.show(childFragmentManager)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The finally block clears the reference even when dismiss throws, so a stale dialog is never
     * dismissed twice.
     */
    override fun hideLoading() {
        try {
            activeDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            activeDialog = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 is the same code passed to navigateForResult for the 3-D Secure form in
        // handleOutput.
        if (requestCode == 1) {
            // A result code other than OK, or a missing extra, gives null. The null is still
            // forwarded, so the controller learns the form ended without a result.
            val result = if (resultCode == Activity.RESULT_OK) {
                data?.getParcelableExtra<CreditCard3dsFormResult>("extra_result")
            } else {
                null
            }

            controller.input(AddMoneyController.Input.CreditCard3dsValidated(result))
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs before the handlers below are registered, because they reach the
        // controller, which needs the injected mapper.
        SharedApplication.INSTANCE
            .appComponent
            .inject(this)

        // A newly added method is reported as PaymentMethodsChanged(null), so no particular method
        // is preselected. A cancel changes nothing.
        router.addHandler(object : ActionInterceptor<AddPaymentMethodResult>(AddPaymentMethodResult::class.java) {
            override fun handle(action: Action) {
                when (action) {
                    is AddPaymentMethodResult.PaymentMethodAdded -> controller.input(AddMoneyController.Input.PaymentMethodsChanged(null))
                    AddPaymentMethodResult.Cancelled -> Unit
                }
            }
        })

        // Only the first selected method is used, and an empty selection sends null.
        router.addHandler(object : ActionInterceptor<SelectPaymentMethodAction>(SelectPaymentMethodAction::class.java) {
            override fun handle(action: Action) {
                when (action) {
                    is SelectPaymentMethodAction.PaymentMethodSelected -> {
                        controller.input(
                            AddMoneyController.Input.PaymentMethodsChanged(
                                action.paymentMethods.firstOrNull()
                            )
                        )
                    }
                    else -> Unit
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because the style must be in place before the dialog is created, and the
        // theme is resolved from the host activity.
        setStyle(STYLE_NO_FRAME, dialogTheme(requireActivity()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_add_money, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws IllegalArgumentException when the arguments or the key are missing. The nullable
        // cast throws ClassCastException when a different FlowData type is stored there.
        val flowData = requireNotNull(
            arguments?.getParcelable<FlowData>("extra_flow_data") as AddMoneyFlowData?
        )

        val viewImpl = AddMoneyViewImpl(view, this, flowData, viewLifecycleOwner)

        val toolbar = view.findViewById<ToolbarSimple>(R.id.toolbar)
        when (flowData) {
            is AddMoneyFlowData.ForCard -> {
                // For card flows, the toolbar title becomes the label of the first RELOAD action.
                // If the program, the action list, a matching action or its label is missing, the
                // title is left unchanged.
                flowData.card.paymentCardProgram
                    ?.paymentCardActions
                    ?.firstOrNull { it.actionName == CardAction.RELOAD }
                    ?.actionLabel
                    ?.let { toolbar.setTitleText(it) }
            }
            is AddMoneyFlowData.ForPaymentMethod -> {
                // do nothing
            }
            is AddMoneyFlowData.GenerateGiftCardFlowData -> {

            }
        }
        // Binding comes before the ViewCreated input, so the view is attached before the
        // controller reacts to it.
        controller.bind(viewLifecycleOwner, viewImpl)
        controller.input(AddMoneyController.Input.ViewCreated(flowData))
        // The base class runs its own onViewCreated only after the controller is bound and
        // started.
        super.onViewCreated(view, savedInstanceState)
    }

    private fun handleOutput(output: AddMoneyController.Output) {
        when (output) {
            AddMoneyController.Output.ReturnToStart -> {
                // Opens the add-payment-method dialog limited to credit cards. Its result comes
                // back through the AddPaymentMethodResult handler.
                AddPaymentMethodDialog()
                    .also {
                        kotlinx.coroutines.channels.AppHelpers.setFlowDataArguments(
                            it,
                            AddPaymentMethodDialog.AddPaymentMethodFlowData(
                                listOf(
                                    AddPaymentMethodType.CREDIT_CARD
                                )
                            )
                        )
                    }
                    .show(childFragmentManager, "fragment_add_payment_method")
            }
            is AddMoneyController.Output.GotoChangePaymentMethod -> {
                // GooglePay maps to GOOGLE_PAY and every other type maps to CREDIT, then
                // duplicates are dropped. For example, GooglePay plus two other types gives
                // [GOOGLE_PAY, CREDIT, CREDIT], which becomes [GOOGLE_PAY, CREDIT].
                val filterTypes = output.paymentMethodTypes
                    .map { type ->
                        when (type) {
                            PaymentMethodType.GooglePay -> PaymentFilterType.GOOGLE_PAY
                            else -> PaymentFilterType.CREDIT
                        }
                    }
                    .distinct()

                // The choice comes back as a SelectPaymentMethodAction, handled by the interceptor
                // registered in onAttach.
                SelectPaymentMethodDialog()
                    .apply {
                        arguments = Bundle().apply {
                            putParcelable(
                                "extra_flow_data",
                                PaymentMethodFlowData.SelectPaymentMethod.SelectAvailablePaymentMethod(
                                    selectedPaymentMethod = output.selectedPaymentMethod,
                                    types = filterTypes
                                )
                            )
                        }
                    }.show(childFragmentManager, "fragment_select_payment_method")
            }
            AddMoneyController.Output.NoInternet -> showNoInternetDialog()

            is AddMoneyController.Output.ShowError -> {
                // A warning dialog with a single OK button. The last argument is passed as null.
                showMessageDialog(
                    IconType.WARNING,
                    output.message,
                    getString(R.string.mgn_label_ok),
                    null
                )
            }
            is AddMoneyController.Output.CloseWithResult -> {
                // Placed in parentFragmentManager and shown synchronously with showNow. Child
                // fragments of this dialog are removed with it, so the receipt would not survive
                // closeFlow below.
                AddMoneyReceiptFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable(
                            "extra_flow_data",
                            AddMoneyReceiptFlowData(
                                output.loadedAmount,
                                output.totalAmount,
                                output.card,
                                output.customerName
                            )
                        )
                    }
                }.showNow(parentFragmentManager, "send_money_confirmation")
                // newTotalAmount is read from the returned card, not from output.totalAmount.
                val result = AddMoneyResult(
                    cardId = output.card.id,
                    newTotalAmount = output.card.totalAmount,
                    customerCard = output.card
                )
                // The result is published before closeFlow, so listeners get it while this flow is
                // still in place.
                router.publishResult(result)
                closeFlow(animate = false, isRollback = false)
            }
            is AddMoneyController.Output.Show3dSecureForm -> {
                // Uses request code 1, so the form's outcome returns through onActivityResult as
                // CreditCard3dsValidated.
                router.navigateForResult(
                    delegate = navigator,
                    requestCode = 1,
                    request = NavigationRequest(
                        flowClass = CreditCard3dSecureFormFlowData::class.java,
                        flowData = CreditCard3dSecureFormFlowData(
                            html = output.html
                        )
                    )
                )
            }
            // Closes the same way as the success paths: no animation and not as a rollback.
            AddMoneyController.Output.Dismissed -> {
                closeFlow(animate = false, isRollback = false)
            }

            is AddMoneyController.Output.OnGiftCardGenerated -> {
                // The gift-card path publishes OnCustomerCardGeneratedResult instead of
                // AddMoneyResult, and then closes the same way.
                router.publishResult(
                    OnCustomerCardGeneratedResult(
                        customerCard = output.customerCard
                    )
                )
                closeFlow(animate = false, isRollback = false)
            }

            // The dialog stays open and no result is published.
            AddMoneyController.Output.Cancelled -> {
                // do nothing
            }

            is AddMoneyController.Output.VerifyPaymentByExternalProvider -> {
                (activity as? BaseActivity)?.let { activity ->
                    tokenCardProvider.verifyPayment(activity, output.verifyPaymentData) { result ->
                        when (result) {
                            is PaymentFlow.VerificationResult.PaymentVerificationError -> {
                                // verification errors are ignored
                            }
                            is PaymentFlow.VerificationResult.PaymentVerificationSuccess -> {
                                // This runs only when the host activity is a BaseActivity;
                                // otherwise the output is dropped. Only a successful verification
                                // reaches the controller, carrying the original verify data
                                // together with the provider's token.
                                controller.input(
                                    AddMoneyController.Input.PaymentVerifiedByExternalProvider(
                                        initialVerifyData = output.verifyPaymentData,
                                        verificationToken = result.verificationToken
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
