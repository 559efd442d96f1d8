/*
 * A dialog fragment that either shows a chooser of payment method types or, when only one type is
 * given, binds the controller without any layout. The controller sends Output events to
 * handleOutput. For credit cards, that method starts a card flow chosen by the configured payment
 * processor; for added, cancelled or failed outcomes, it hands the result to the
 * AddPaymentMethodCoordinator. Injection and the coordinator are set up in onAttach, which runs
 * before onCreate and onCreateView, so every later callback can use them.
 */
package com.lorlalin.shared.features.payments.add

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.lorlalin.orderon.databinding.FragmentAddPaymentMethodBinding
import androidx.fragment.app.viewModels
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.app.settings.DefaultSettings
import com.lorlalin.shared.features.payments.add_credit_card.AddCreditCardDialog
import com.lorlalin.shared.features.payments.freedom_pay.FreedomPayActivity
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.widget.IconType
import javax.inject.Inject
import app.payment.PaymentFlow
import theme.dialogTheme

class AddPaymentMethodDialog : BaseDialogFragment() {

    @Inject
    lateinit var settings: AppSettings

    @Inject
    lateinit var cardProvider: PaymentFlow

    /**
     * Assigned in onAttach; any access before attach throws UninitializedPropertyAccessException.
     */
    private lateinit var resultRouter: AddPaymentMethodCoordinator

    /**
     * Lazy, so the binder is built on first use, once the arguments that flowData reads are
     * present.
     */
    private val controller: AddPaymentMethodController by lazy {
        AddPaymentMethodBinder(object : AddPaymentMethodController.OutputHandlerProvider {
            // The method reference is created once, so getOutputHandler returns the same function
            // instance on every call.
            private val outputHandler: (event: AddPaymentMethodController.Output) -> Unit =
                    this@AddPaymentMethodDialog::handleOutput

            override fun getOutputHandler(): (event: AddPaymentMethodController.Output) -> Unit = outputHandler
        }, flowData)
    }

    /**
     * The factory receives this fragment so the view model can be created for it.
     */
    override val viewModel: AddPaymentMethodViewModel by viewModels { AddPaymentMethodViewModelFactory(this) }
    /**
     * The getter reads the arguments again on each access. A missing extra throws
     * IllegalArgumentException, and a FlowData of another type throws ClassCastException.
     */
    private val flowData: AddPaymentMethodFlowData
        get() = arguments?.getParcelable<FlowData>("extra_flow_data") as AddPaymentMethodFlowData?
            ?: throw IllegalArgumentException("Flow data required")

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the startActivityForResult call for FreedomPayActivity in
        // handleOutput.
        if (requestCode == 1) {
            // RESULT_OK becomes an added credit card with no last digits. Any other code, such as
            // the user backing out, becomes Cancelled.
            val response = if (resultCode == Activity.RESULT_OK) {
                AddPaymentMethodResult.PaymentMethodAdded(AddPaymentMethodType.CREDIT_CARD, null)
            } else {
                AddPaymentMethodResult.Cancelled
            }
            resultRouter.deliverResult(response)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        SharedApplication.INSTANCE.appComponent.inject(this)
        resultRouter = AddPaymentMethodCoordinator(this, settings, cardProvider)
    }

    /**
     * Dismissing the dialog with back or an outside touch is reported as Cancelled.
     */
    override fun onCancel(dialog: DialogInterface) {
        resultRouter.deliverResult(AddPaymentMethodResult.Cancelled)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val theme = dialogTheme(requireActivity())
        setStyle(STYLE_NO_FRAME, theme)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? =
            when {
                // With two or more types, the chooser layout is returned and onViewCreated binds
                // it. With one type or none, the controller is bound here without a view, because
                // onViewCreated does not run when onCreateView returns null.
                flowData.types.size>1 -> {
                    // binds the inflated layout and returns its root
                    FragmentAddPaymentMethodBinding.bind(inflater.inflate(R.layout.fragment_add_payment_method, container, false)).root
                }
                else -> {
                    controller.bind(view = null, lifecycleOwner = this, viewModel = viewModel, baseView = this)
                    null
                }
            }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binding to viewLifecycleOwner ties observation to the view, not to the fragment.
        controller.bind(
                view = AddPaymentMethodView(FragmentAddPaymentMethodBinding.bind(view), PaymentMethodTypeItemInflater()),
                lifecycleOwner = viewLifecycleOwner,
                viewModel = viewModel,
                baseView = this
        )
        super.onViewCreated(view, savedInstanceState)
    }

    private fun handleOutput(event: AddPaymentMethodController.Output) {
        when (event) {
            is AddPaymentMethodController.Output.GotoAddPaymentMethod -> {
                when (event.type) {
                    AddPaymentMethodType.CREDIT_CARD -> {
                        // The payment processor picks the card flow: FreedomPay opens an activity
                        // for result, Square uses the injected PaymentFlow, and any other
                        // processor shows AddCreditCardDialog as a child fragment.
                        if (settings.paymentProcessor == DefaultSettings.PaymentProcessor.FreedomPay) {
                            val intent = Intent(requireContext(), FreedomPayActivity::class.java)
                            if (event.noAnimation) {
                                // Used when the card screen should appear without a transition.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                            }
                            startActivityForResult(intent, 1)
                        } else if (settings.paymentProcessor == DefaultSettings.PaymentProcessor.Square) {
                            // The Square path needs a BaseActivity host. Otherwise nothing starts
                            // and no result is delivered.
                            val baseActivity = activity as? BaseActivity
                            if (baseActivity != null) {
                                // AddedCardDataResult maps to an added credit card without last
                                // digits, and NoCardResult maps to Cancelled. Any other CardResult
                                // is ignored.
                                cardProvider.addCard(baseActivity) { addCardResult ->
                                    if (addCardResult is PaymentFlow.CardResult.AddedCardDataResult) {
                                        resultRouter.deliverResult(
                                                AddPaymentMethodResult.PaymentMethodAdded(AddPaymentMethodType.CREDIT_CARD, null)
                                        )
                                    } else if (addCardResult == PaymentFlow.CardResult.NoCardResult) {
                                        resultRouter.deliverResult(AddPaymentMethodResult.Cancelled)
                                    }
                                }
                                // Registers an ActivityResultObserver for this fragment on the
                                // host activity, backed by the same coordinator.
                                baseActivity.observeActivityResults(this, ActivityResultObserver(resultRouter))
                            }
                        } else {
                            AddCreditCardDialog().show(childFragmentManager, "fragment_add_credit_card")
                        }
                    }
                    else -> {
                        // Payment types other than credit card only show a short toast. No result
                        // is delivered, so the dialog stays open.
                        activity?.let {
                            Toast.makeText(it, " Not implemented yet \u00af\\_(\u30c4)_/\u00af ", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            AddPaymentMethodController.Output.Cancelled -> {
                resultRouter.deliverResult(AddPaymentMethodResult.Cancelled)
            }
            is AddPaymentMethodController.Output.PaymentMethodAdded -> {
                // The reported type is always the first flow-data entry, not the one the user
                // clicked. For example, types [GIFT_CARD, CREDIT_CARD] report GIFT_CARD, and an
                // empty list falls back to CREDIT_CARD.
                val types = flowData.types
                val type = if (types.isNotEmpty()) {
                    types[DEFAULT_POSITION]
                } else {
                    AddPaymentMethodType.CREDIT_CARD
                }
                resultRouter.deliverResult(
                        AddPaymentMethodResult.PaymentMethodAdded(
                                type = type,
                                last4digits = event.last4digits
                        )
                )
            }
            is AddPaymentMethodController.Output.ErrorOutput -> {
                // The warning has no callback, so Cancelled is delivered at once instead of after
                // the message is dismissed.
                showMessageDialog(
                        icon = IconType.WARNING,
                        message = event.message.resolveCharSequence(requireContext()).toString(),
                        infoTitle = getString(R.string.mgn_label_ok),
                        callback = null
                )
                resultRouter.deliverResult(AddPaymentMethodResult.Cancelled)
            }
        }
    }

    /**
     * The parcel format is the number of types followed by each enum name in order.
     * createFromParcel must read the values in exactly that sequence.
     */
    data class AddPaymentMethodFlowData(
            val types: List<AddPaymentMethodType>
    ) : FlowData {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(types.size)
            types.forEach { parcel.writeString(it.name) }
        }

        companion object CREATOR : Parcelable.Creator<AddPaymentMethodFlowData> {

            override fun createFromParcel(parcel: Parcel): AddPaymentMethodFlowData {
                val typesCount = parcel.readInt()
                val types = ArrayList<AddPaymentMethodType>(typesCount)
                for (i in 0 until typesCount) {
                    // An unknown name makes valueOf throw IllegalArgumentException, and a null
                    // string fails on the non-null assertion.
                    types.add(AddPaymentMethodType.valueOf(parcel.readString()!!))
                }
                return AddPaymentMethodFlowData(
                        types = types
                )
            }

            override fun newArray(size: Int): Array<AddPaymentMethodFlowData?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {
        /**
         * The index of the type that handleOutput reports when a payment method is added.
         */
        const val DEFAULT_POSITION = 0
    }
}
