/*
 * Hosts the edit-payment-method screen as a dialog fragment. onAttach registers router handlers
 * that turn results from child dialogs into StoreInput for the controller. onCreate runs injection
 * and sets the style. onViewCreated reads the flow data, builds the view, binds the streams and
 * starts the store with ViewCreatedEvent. The controller is built from the view model, a
 * transformer and the effect-handler provider, which reaches back into this dialog.
 */
package com.lorlalin.shared.features.payments.edit

import actions.Action
import actions.ActionInterceptor
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.lorlalin.shared.features.payments.confirmation.PaymentMethodActionConfirmedResult
import com.lorlalin.shared.features.scan_and_pay.add_money.AddMoneyResult
import com.lorlalin.shared.features.scan_and_pay.auto_reload.SetupAutoReloadResult
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.BaseViewModel
import theme.dialogTheme
import app.wiring.DefaultBinder
import app.wiring.SharedApplication

class EditPaymentMethodDialog : BaseDialogFragment() {
    /**
     * This is lateinit, so any read before it is assigned throws
     * UninitializedPropertyAccessException. Both onViewCreated and the effect handler read it.
     */
    lateinit var paymentCardInfoConverter: CardInfoMapper

    override val viewModel by viewModels<EditPaymentMethodViewModel> { EditPaymentMethodViewModelFactory(this) }


    /**
     * Built on first access, from onViewCreated, onCancel or a router handler, which all run after
     * attach, as the viewModels delegate needs.
     */
    internal val controller: EditPaymentMethodControllerImpl by lazy {
        EditPaymentMethodControllerImpl(
            viewModel,
            EditPaymentMethodTransformer(),
            EditPaymentMethodDialogEffectHandlerProvider(this)
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Results coming back from the dialogs opened by this one
        router.addHandler(object : ActionInterceptor<PaymentMethodActionConfirmedResult>(PaymentMethodActionConfirmedResult::class.java) {
            override fun handle(action: Action) {
                // Only id 1 reloads the screen. The effect handler puts id 1 into the
                // delete-confirmation flow data, so a confirmed delete sends ScreenOpened again.
                if ((action as PaymentMethodActionConfirmedResult).actionId == 1) {
                    controller.input(StoreInput.ScreenOpened)
                }
            }
        })
        router.addHandler(object : ActionInterceptor<SetupAutoReloadResult>(SetupAutoReloadResult::class.java) {
            override fun handle(action: Action) {
                controller.input(StoreInput.CardAutoReloadChanged(action as SetupAutoReloadResult))
            }
        })
        router.addHandler(object : ActionInterceptor<AddMoneyResult>(AddMoneyResult::class.java) {
            override fun handle(action: Action) {
                // The `as` cast smart-casts action, so newTotalAmount is read without a second
                // cast.
                controller.input(StoreInput.CardBalanceChanged((action as AddMoneyResult).cardId, action.newTotalAmount))
            }
        })
    }

    override fun onCancel(dialog: DialogInterface) {
        // super.onCancel is not called. The only reaction here is sending ScreenClosed to the
        // controller.
        controller.input(StoreInput.ScreenClosed)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before onViewCreated, which hands paymentCardInfoConverter to the view.
        SharedApplication.INSTANCE.appComponent.inject(this)
        setStyle(DialogFragment.STYLE_NO_FRAME, dialogTheme(requireActivity()))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(com.lorlalin.orderon.R.layout.fragment_edit_payment_method, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val controller = this.controller
        // If no flow data is found under "extra_flow_data", this throws IllegalArgumentException.
        // If a FlowData of another type is found, the cast throws ClassCastException instead.
        val parcelable = arguments?.getParcelable<FlowData>("extra_flow_data") as EditPaymentMethodFlowData?
            ?: throw IllegalArgumentException("Required value was null.")
        val viewThing = EditPaymentMethodViewImpl(view, paymentCardInfoConverter, this)
        // The streams are bound before ViewCreatedEvent is sent, so the observers are registered
        // when the store reacts to it.
        EditPaymentMethodBindBlock(viewThing, viewLifecycleOwner, controller).invoke(DefaultBinder())
        controller.store.handleEvent(EditPaymentMethodFeature.FeatureEvent.ViewCreatedEvent(parcelable.paymentMethod))
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Sent through the router when the store emits CloseEffect, telling the opener whether payment
     * methods changed.
     */
    data class EditPaymentMethodResult(val paymentMethodsChanged: Boolean) : Action

    companion object {
        const val REQUEST_CODE = 0
    }
}
