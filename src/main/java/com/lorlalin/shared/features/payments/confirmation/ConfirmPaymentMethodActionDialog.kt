/*
 * Confirmation dialog that reads its parameters from the fragment arguments, fills the title,
 * message and button texts, shows the payment card, and wires a consent view. It first sends the
 * flow to the view model, which decides whether the consent view is shown. It then forwards
 * consent changes and confirm clicks. It renders the consent view from each view state. When the
 * view model emits Completed, it reports a PaymentMethodActionConfirmedResult with the action id
 * through the router and then dismisses. Cancel and toolbar navigation dismiss without reporting
 * anything.
 */
package com.lorlalin.shared.features.payments.confirmation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorlalin.orderon.databinding.FragmentConfirmPaymentMethodActionBinding
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.features.personal_info_consent.PersonalInfoConsentView
import com.lorlalin.shared.presentation.widget.PaymentMethodInfoView
import com.lorlalin.shared.util.viewModelDelegate
import theme.dialogTheme

/**
 * Shows |message| to confirm an action that affects |PaymentMethod.
 */
class ConfirmPaymentMethodActionDialog :
    BaseDialogFragment() {

    override val viewModel: ConfirmPaymentMethodActionViewModel by viewModelDelegate {
        SharedApplication
            .INSTANCE
            .appComponent
            .getConfirmPaymentMethodActionViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The frameless style and the theme from dialogTheme are set in onCreate because a
        // DialogFragment style must be set before its dialog is created.
        setStyle(
            STYLE_NO_FRAME,
            dialogTheme(requireActivity())
        )
    }

    /**
     * Inflates without attaching to the container. No binding is kept: onViewCreated binds the
     * returned view again.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FragmentConfirmPaymentMethodActionBinding
        .bind(inflater.inflate(R.layout.fragment_confirm_payment_method_action, container, false))
        .root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The dialog cannot work without its parameters, so a missing or wrongly typed
        // "extra_flow_data" argument throws.
        val flowData = arguments?.getParcelable<ConfirmPaymentMethodActionFlowData>(
            "extra_flow_data"
        )
            ?: throw IllegalArgumentException("Required value was null.")

        with(FragmentConfirmPaymentMethodActionBinding.bind(view)) {
            with(personalInfoConsent) {
                // Sent before anything else so the view model knows the flow, and with it whether
                // consent is required, before any confirm click can arrive.
                viewModel.handleEvent(ConfirmPaymentEvent.FlowEvent(flowData.flow))

                toolbar.setTitleText(flowData.title)
                message.text = flowData.message

                // A null title in the flow data falls back to a string resource. The same applies
                // to the confirm title below.
                val cancelTitle = flowData.cancelTitle
                    ?: getString(R.string.mgn_label_cancel)
                cancelButton.text = cancelTitle

                val confirmTitle = flowData.confirmTitle
                    ?: getString(R.string.mgn_forgot_password_new_password_confirm_button)
                confirmButton.text = confirmTitle

                toolbar.setNavigationOnClickListener {
                    dismiss()
                }
                cancelButton.setOnClickListener {
                    dismiss()
                }
                confirmButton.setOnClickListener {
                    // Passes the consent view's current checked state, not the view model's stored
                    // value. The view model only uses it when the consent view is shown.
                    viewModel.handleEvent(ConfirmPaymentEvent.OnClickConfirmEvent(isChecked()))
                }
            }
            // The secondary FlowData constructor fixes actionId to 1, so dialogs built that way
            // hide the barcode; for example, actionId 0 shows it.
            val isBarCodeVisible = flowData.actionId != 1
            paymentMethodInfoView.render(
                state = PaymentMethodInfoView.State(
                    paymentCardInfo = flowData.cardInfo,
                    isBarCodeVisible = isBarCodeVisible
                )
            )
            viewModel.effects.observe(viewLifecycleOwner) { navigation ->
                when (navigation) {
                    // The result is reported before dismissing, so the action id reaches the
                    // router while the fragment is still attached.
                    ConfirmPaymentNavigation.Completed -> {
                        router.handleAction(
                            PaymentMethodActionConfirmedResult(flowData.actionId)
                        )
                        dismiss()
                    }
                }
            }
            viewModel.viewState.observe(viewLifecycleOwner) { viewState ->
                with(personalInfoConsent) { render(viewState.personalInfoConsentViewState) }
            }
            // Only consent toggles are forwarded; any other event from the consent view is
            // ignored.
            personalInfoConsent.observe(viewLifecycleOwner) { event ->
                if (event is PersonalInfoConsentView.Event.ConsentEvent) viewModel.handleEvent(ConfirmPaymentEvent.PersonalInfoConsentEvent(event.isConsented))
            }
        }
    }

    companion object {
        const val DEFAULT_ID = 0

        /** Defines possible flows. */
        enum class Flow {
            /**
             * PAYMENT_METHOD is the only flow in which the view model may show the consent view.
             * UNSPECIFIED never shows it.
             */
            PAYMENT_METHOD,
            UNSPECIFIED
        }
    }
}
