/*
 * Hosts the add-card form. A CardsView from the layout is wired to a fragment-scoped
 * CardsViewModel through AddCustomerCardController, and that view model is started with an
 * InitEvent built from the arguments. Outputs from the controller arrive in handleOutput. A
 * CancelledOutput starts a barcode scan, and onActivityResult feeds the scan back to the view as a
 * card number. An added card is forwarded to the activity-scoped CustomerCardsViewModel, and
 * errors and Completed show dialogs.
 */
package com.lorlalin.shared.features.payments.cards.internal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.wiring.SharedApplication
import com.google.zxing.integration.android.IntentIntegrator
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.features.payments.cards.CustomerCardsViewModel
import com.lorlalin.shared.features.payments.cards.PaymentCardsContract
import com.lorlalin.shared.features.payments.cards.ViewModelFactory
import com.lorlalin.shared.features.scan.ScanActivity
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.activityViewModelDelegate
import com.lorlalin.shared.util.viewModelDelegate

class AddCustomerCardFragment: BaseFragment() {
    companion object {
        /**
         * This is the ZXing integrator's own request code; onActivityResult never checks
         * requestCode, so any OK result with data is parsed as a scan.
         */
        const val REQUEST_CODE = IntentIntegrator.REQUEST_CODE
    }

    /**
     * Created in onCreateView; onActivityResult uses it, so a result must not arrive before the
     * view exists.
     */
    private lateinit var controller: AddCustomerCardController

    private val activityViewModel: CustomerCardsViewModel by activityViewModelDelegate {
        ViewModelFactory()
    }
    private val cardsViewModel: CardsViewModel by viewModelDelegate {
        ViewModelCardsFactory()
    }

    /**
     * BaseFragment's viewModel is the fragment-scoped cardsViewModel, not the activity-scoped one.
     */
    override val viewModel: BaseViewModel<*, *, *> get() = cardsViewModel

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled scan or a missing intent is ignored; an OK result with no contents sends an
        // empty string as the card number.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val result = IntentIntegrator.parseActivityResult(resultCode, data)
            val scanResult = result.contents ?: ""
            // The controller's input reaches the bound CardsView as setCardNumber.
            controller.input.invoke(CardScanEvent.OnCardNumberScanned(scanResult))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view =
            inflater.inflate(R.layout.fragment_add_customer_card, container, false)
        val toolbar = view.findViewById<ToolbarSimple>(R.id.toolbar)
        toolbar?.setNavigationOnClickListener(View.OnClickListener { requireActivity().onBackPressed() })

        // If the layout view is not a CardsView, the cast gives null; the controller still
        // observes the store's effects but renders nothing.
        val cardsView = view.findViewById<View>(R.id.view_add_customer_card) as? CardsView

        controller = AddCustomerCardController(object : OutputListener {
            // The property is a reference to handleOutput, so every CardsOutput the controller
            // maps from store effects lands there.
            override val listOutput = ::handleOutput
        }, cardsViewModel)

        // bind runs before InitEvent is sent, so the state and effects that initialisation
        // produces already have observers.
        controller.bind(cardsView, viewLifecycleOwner)
        val paymentCardProgramExtra = arguments?.getParcelable<PaymentCardProgram>(
            "arg_payment_card_program"
        )
        // Missing arguments give forceToGenerate false, and the customer may stay null.
        val forceToGenerate =
            arguments?.getBoolean("arg_force_to_generate", false) ?: false
        val customerExtra = arguments?.getParcelable<Customer>(
            "arg_customer"
        )

        // A missing program throws IllegalArgumentException, after bind has already run.
        paymentCardProgramExtra?.let {
            cardsViewModel.handleEvent(CardsEvent.InitEvent(it, forceToGenerate, customerExtra))
        }?:run {
            throw IllegalArgumentException("PaymentCardProgram cannot be null")
        }

        return view
    }

    private fun handleOutput(output: CardsOutput) {
        when (output) {
            // The scanner opens with ScanActivity as its capture screen and a custom prompt extra;
            // nothing starts if the fragment has no activity.
            CardsOutput.CancelledOutput -> {
                // Start ScanActivity
                activity?.let { activity ->
                    val zxingScanner = IntentIntegrator(activity)
                    zxingScanner.setCaptureActivity(ScanActivity::class.java)
                    val scanIntent = zxingScanner.createScanIntent()
                    scanIntent.putExtra(
                        "com.lorlalin.shared.CUSTOM_QR_MESSAGE_KEY",
                        getString(R.string.mgn_title_scan_card)
                    )

                    startActivityForResult(
                        scanIntent,
                        REQUEST_CODE
                    )
                }
            }
            is CardsOutput.CustomerCardAddedOutput -> activityViewModel.handleEvent(
                PaymentCardsContract.Event.OnCustomerCardAddedEvent(output.card)
            )
            // The controller maps CardsEffect.Dismissed to Completed, so this shows the
            // no-internet dialog.
            CardsOutput.Completed -> showNoInternetDialog()
            is CardsOutput.ErrorOutput -> context?.let { _context -> output.message.resolveString(_context).let {
                showMessageDialog(
                    icon = IconType.WARNING,
                    message = it,
                    infoTitle = getString(R.string.mgn_label_ok), callback = null
                )
            } }
        }
    }
}
