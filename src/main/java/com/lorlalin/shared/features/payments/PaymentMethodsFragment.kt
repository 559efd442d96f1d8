/*
 * Hosts the payment methods screen and wires it to its flow controller. onAttach injects the list
 * builder, registers router handlers that turn add, gift card and edit results into controller
 * inputs, and then builds the navigator. onViewCreated reads the flow data from the arguments and
 * starts the controller with a new view. The controller and its output provider are lazy, so they
 * are first built when something touches them, and this must happen after injection has set
 * listConverter.
 */
package com.lorlalin.shared.features.payments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import actions.Action as Event
import actions.ActionInterceptor
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.payments.add.AddPaymentMethodResult
import com.lorlalin.shared.features.payments.edit.EditPaymentMethodDialog
import com.lorlalin.shared.features.scan_and_pay.card_settings.EditGiftCardResult
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel
import javax.inject.Inject

class PaymentMethodsFragment : BaseFragment() {
    /**
     * Built by PaymentMethodsViewModelFactory with this fragment and handed to BaseFragment
     * through the viewModel override.
     */
    private val viewModelDelegate: PaymentMethodsViewModel by viewModels { PaymentMethodsViewModelFactory(this) }
    override val viewModel: BaseViewModel<*, *, *>
        get() = viewModelDelegate

    private val dependencies by lazy {
        ListOutputProvider(this)
    }

    /**
     * Lazy because it reads the injected listConverter; forcing it before the inject call in
     * onAttach would fail on the uninitialized lateinit field.
     */
    internal val controller: PaymentMethodsFlow by lazy {
        val transformer = PaymentMethodsTransformer(listConverter)
        PaymentMethodsControllerImpl(
            viewModelDelegate,
            dependencies,
            transformer
        )
    }
    @Inject
    lateinit var listConverter: PaymentMethodListBuilder

    /**
     * paymentsRouter is set in onAttach and flowData in onViewCreated, and ListOutputFunction
     * reads both, so reading either before it is set throws.
     */
    lateinit var paymentsRouter: PaymentMethodsNavigator
    lateinit var flowData: PaymentMethodFlowData


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        paymentsRouter.apply {
            // Only a RESULT_OK for request code 1 or 100 sends CancelledInput to the controller;
            // any other code or result is ignored.
            if ((requestCode == 1 ||
                requestCode == 100) && resultCode == Activity.RESULT_OK)
                controller.input(PaymentMethodsFlow.FlowInput.CancelledInput)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection must come first, because building the navigator at the end of this method
        // forces the lazy controller, which needs listConverter.
        SharedApplication.INSTANCE.appComponent.inject(this)

        router.addHandler(object : ActionInterceptor<AddPaymentMethodResult>(
            AddPaymentMethodResult::class.java
        ) {
            override fun handle(event: Event) {
                event as AddPaymentMethodResult
                // Only PaymentMethodAdded reaches the controller, carrying event.type and
                // event.last4digits; Cancelled sends nothing.
                when (event) {
                    is AddPaymentMethodResult.PaymentMethodAdded -> {
                        controller.input(
                            PaymentMethodsFlow.FlowInput.PaymentMethodAdded(
                                event.type,
                                event.last4digits
                            )
                        )
                    }
                    AddPaymentMethodResult.Cancelled -> {
                        /*Do nothing*/
                    }
                }
            }
        })

        router.addHandler(object : ActionInterceptor<EditGiftCardResult>(
            EditGiftCardResult::class.java
        ) {
            override fun handle(event: Event) {
                event as EditGiftCardResult
                // Only a changed card sends CancelledInput; a result with cardChanged false sends
                // no input.
                if(event.cardChanged)
                    controller.input(PaymentMethodsFlow.FlowInput.CancelledInput)

                //else do nothing
            }
        })

        router.addHandler(object : ActionInterceptor<EditPaymentMethodDialog.EditPaymentMethodResult>(
            EditPaymentMethodDialog.EditPaymentMethodResult::class.java
        ) {
            override fun handle(event: Event) {
                // Every edit payment method result sends ClosedInput, whatever it contains.
                controller.input(PaymentMethodsFlow.FlowInput.ClosedInput)
            }
        })

        paymentsRouter = PaymentMethodsNavigator(
            requireContext(),
            childFragmentManager,
            controller,
            this
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_payment_methods, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // A missing bundle, a missing key or a null value falls back to ManagePaymentMethods. A
        // non-null value of any other FlowData type fails the cast and throws.
        flowData =
            arguments?.getParcelable<FlowData>("extra_flow_data") as PaymentMethodFlowData? ?:
        PaymentMethodFlowData.ManagePaymentMethods()

        PaymentMethodsViewImpl(
            view,
            this,
            false
        ).also {
            // The controller is started with the new view and with viewLifecycleOwner rather than
            // the fragment itself.
            controller.start(flowData, it, viewLifecycleOwner)
        }

        super.onViewCreated(view, savedInstanceState)
    }

}
