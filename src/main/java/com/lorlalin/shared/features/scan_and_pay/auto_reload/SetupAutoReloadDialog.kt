/*
 * A fragment dialog edits one card's auto reload through a lazily built AutoReloadController. In
 * onCreate it registers a router handler that feeds payment-method selections back to the
 * controller as inputs. In onViewCreated it reads the card from its arguments, binds the view and
 * sends Initialize. The controller's outputs come back through the output lambda to handleOutput,
 * which opens the payment selector, shows errors, dismisses, or shows a receipt, reports the
 * result and then dismisses.
 */
package com.lorlalin.shared.features.scan_and_pay.auto_reload

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import actions.Action
import actions.ActionInterceptor
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.features.payments.PaymentFilterType
import com.lorlalin.shared.features.payments.PaymentMethodFlowData
import com.lorlalin.shared.features.payments.select.SelectPaymentMethodAction
import com.lorlalin.shared.features.payments.select.SelectPaymentMethodDialog
import com.lorlalin.shared.features.scan_and_pay.auto_reload.receipt.AutoReloadFlowData
import com.lorlalin.shared.features.scan_and_pay.auto_reload.receipt.AutoReloadReceiptFragment
import com.lorlalin.shared.features.scan_and_pay.card_list.cardInfoMapper
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.widget.IconType
import theme.dialogTheme

/**
 * A card's auto reload (on/off, threshold, amount, payment method), opened by the card list, the
 * card settings and the payment method screen with the card under "extra_flow_data". A confirmed
 * setup shows its receipt and reports SetupAutoReloadResult to the opener.
 */
class SetupAutoReloadDialog : BaseDialogFragment(), AutoReloadView.AutoReloadOutputs {

    /**
     * The view model is scoped to this fragment and created on first access through
     * AutoReloadViewModelFactory.
     */
    override val viewModel: AutoReloadViewModel by viewModels { AutoReloadViewModelFactory(this) }

    /**
     * NONE means there is no synchronization, so the controller must be touched only from the main
     * thread. Its first access also creates the view model.
     */
    private val controller by lazy(LazyThreadSafetyMode.NONE) {
        val component = SharedApplication.INSTANCE.appComponent
        // Passing this as the outputs target routes each controller output into the output lambda
        // below.
        AutoReloadController(viewModel, SetupAutoReloadTransformer(component.cardInfoMapper(), component.utils), this)
    }

    override val output: (AutoReloadView.AutoReloadOutput) -> Unit = { handleOutput(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before the dialog is created, or the frameless style is
        // not applied.
        setStyle(STYLE_NO_FRAME, dialogTheme(requireActivity()))
        // Only PaymentMethodSelected is handled; other SelectPaymentMethodAction kinds are
        // ignored.
        router.addHandler(object : ActionInterceptor<SelectPaymentMethodAction>(SelectPaymentMethodAction::class.java) {
            override fun handle(action: Action) {
                if (action is SelectPaymentMethodAction.PaymentMethodSelected) {
                    // Only the first selected method is used. An empty list sends no input.
                    action.paymentMethods.firstOrNull()?.let { controller.input(AutoReloadView.AutoReloadInput.PaymentMethodChanged(it)) }
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_setup_auto_reload, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireNotNull throws if the dialog was opened without a card under "extra_flow_data",
        // as happens without the show helpers below.
        val card = requireNotNull(arguments?.getParcelable<CustomerCard>("extra_flow_data"))
        // The view is bound before Initialize is sent, so its subscriptions exist when the first
        // states arrive.
        controller.bind(viewLifecycleOwner, SetupAutoReloadViewImpl(view, this))
        controller.input(AutoReloadView.AutoReloadInput.Initialize(card))
        super.onViewCreated(view, savedInstanceState)
    }

    private fun handleOutput(output: AutoReloadView.AutoReloadOutput) {
        when (output) {
            is AutoReloadView.AutoReloadOutput.GotoChangePaymentMethod -> SelectPaymentMethodDialog().apply {
                // Only GooglePay limits the selector to GOOGLE_PAY. Any other type, including
                // null, filters to CREDIT.
                val filter = if (output.paymentMethodType == PaymentMethodType.GooglePay) PaymentFilterType.GOOGLE_PAY else PaymentFilterType.CREDIT
                arguments = Bundle().apply {
                    putParcelable("extra_flow_data", PaymentMethodFlowData.SelectPaymentMethod.SelectAvailablePaymentMethod(
                        selectedPaymentMethod = output.selectedPayment, types = listOf(filter)))
                }
            }.show(childFragmentManager, "fragment_select_payment_method")
            is AutoReloadView.AutoReloadOutput.ShowError ->
                showMessageDialog(IconType.WARNING, output.message, getString(R.string.mgn_label_ok), null)
            AutoReloadView.AutoReloadOutput.ShowLoadingOutput -> showNoInternetDialog()
            // Both outputs dismiss without reporting a result to the opener.
            AutoReloadView.AutoReloadOutput.NavigateBackOutput, AutoReloadView.AutoReloadOutput.ClosedOutput -> dismiss()
            is AutoReloadView.AutoReloadOutput.CloseWithResult -> {
                val card = output.card
                // showNow on the parent manager attaches the receipt at once. The receipt does not
                // belong to this dialog, so it stays after the dismiss below.
                AutoReloadReceiptFragment().apply {
                    arguments = Bundle().apply {
                        // The card id, image link and timestamp come from the card. All other
                        // receipt values come from the output.
                        putParcelable("extra_flow_data", AutoReloadFlowData(card.id, output.customerName, output.autoReloadEnabled,
                            output.reloadAmount, output.thresholdBalance, output.vaultId, card.imageLink, card.timestamp, output.totalAmount))
                    }
                }.showNow(parentFragmentManager, "auto_reload_confirmation")
                // The result carries the raw .value numbers of the reload amount and the
                // threshold.
                router.handleAction(SetupAutoReloadResult(card.id, output.autoReloadEnabled, output.reloadAmount.value,
                    output.thresholdBalance.value, output.vaultId))
                dismiss()
            }
        }
    }
}

/** Opens the auto reload for this card (the card list's and the card settings' action). */
fun showEditAutoReloadDialog(editAutoReloadDialog: SetupAutoReloadDialog, fragmentManager: FragmentManager, card: CustomerCard) {
    // The card goes under the same key that onViewCreated requires.
    editAutoReloadDialog.arguments = Bundle().apply { putParcelable("extra_flow_data", card) }
    editAutoReloadDialog.show(fragmentManager, "fragment_setup_auto_reload")
}

/**
 * The extension passes this dialog itself to showEditAutoReloadDialog.
 */
fun SetupAutoReloadDialog.show(fragmentManager: FragmentManager, card: CustomerCard) =
    showEditAutoReloadDialog(this, fragmentManager, card)
