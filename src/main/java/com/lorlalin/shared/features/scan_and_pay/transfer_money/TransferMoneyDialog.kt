/*
 * Dialog that runs a money transfer from one card. It reads the card from its arguments and builds
 * a presenter around the view model, a transformer and an output source tied to itself. It then
 * binds that presenter to the view and starts it with the card. A card scan launched by the output
 * source comes back through onActivityResult as a scanned-number input.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.google.zxing.integration.android.IntentIntegrator
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.network.model.CardAction
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyPresenter.TransferMoneyInput
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyPresenter
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyPresenterImpl
import theme.dialogTheme
import app.wiring.SharedApplication
import kotlin.LazyThreadSafetyMode

open class TransferMoneyDialog : BaseDialogFragment() {

    private val viewModelLazy by viewModels<TransferMoneyViewModel> {
        TransferMoneyViewModelFactory(this)
    }

    /**
     * Built on first access with no locking, so it is only safe to reach from the main thread,
     * where the lifecycle callbacks that use it run.
     */
    private val controller: TransferMoneyPresenter by lazy(LazyThreadSafetyMode.NONE) {
        TransferMoneyPresenterImpl(
            viewModelLazy,
            TransferMoneyTransformer(SharedApplication.INSTANCE.appComponent.getLocalizedMeasureFormatter()),
            TransferMoneyDialogOutputSource(this)
        )
    }

    final override val viewModel: BaseViewModel<*, *, *> get() {
        return viewModelLazy
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or data-less results are ignored; a scan with no contents becomes an empty
        // string rather than null before it reaches the presenter.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val scanResult = IntentIntegrator.parseActivityResult(resultCode, data)
            val scannedCardNumber = scanResult.contents.orEmpty()
            controller.input(TransferMoneyInput.OnCardNumberScannedInput(scannedCardNumber))
        }
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A DialogFragment style must be set before the dialog is created, which is why this call
        // sits in onCreate.
        setStyle(STYLE_NO_FRAME, requireActivity().dialogTheme)
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_transfer_money, container, false)
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Missing arguments throw IllegalArgumentException, and a FlowData of another type throws
        // ClassCastException at the cast.
        val flowData = requireNotNull(arguments?.getParcelable<FlowData>("extra_flow_data") as TransferMoneyFlowData?)
        val transferMoneyView = TransferMoneyViewImpl(view, this)
        val card = flowData.card

        // The first action named TRANSFER_FUNDS supplies the toolbar title; with no program, no
        // actions or no match the title is null and the layout's own title stays.
        val paymentCardAction =
            card.paymentCardProgram?.paymentCardActions?.firstOrNull { it.actionName == CardAction.TRANSFER_FUNDS }
        val title = paymentCardAction?.actionLabel

        val toolbar = view.findViewById<ToolbarSimple>(R.id.toolbar)
        if (title != null) {
            toolbar.setTitleText(title)
        }

        // Binding comes before Initialize so the observers are already subscribed when the card
        // input is handled.
        controller.bind(viewLifecycleOwner, transferMoneyView)
        controller.input(TransferMoneyInput.Initialize(card))
        super.onViewCreated(view, savedInstanceState)
    }
}
