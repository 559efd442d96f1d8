/*
 * Shows the screen that confirms a customer card was registered. It fills a view with the card
 * from the arguments, the card info mapped from it, and the customer name from a view model shared
 * with the activity. onCreate must inject the fragment before onCreateView uses the mapper. When
 * the view reports a close, the stored card goes to the view model to navigate onward. Flow data
 * from the arguments picks the screen variant and defaults to the added-card case.
 */
package com.lorlalin.shared.features.payments.cards.complete

import com.lorlalin.shared.features.payments.cards.inject
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.features.payments.add.DispatchingClickListener
import com.lorlalin.shared.features.payments.cards.CustomerCardsViewModel
import com.lorlalin.shared.features.payments.cards.PaymentCardsContract
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.activityViewModelDelegate
import javax.inject.Inject
import kotlinx.parcelize.Parcelize
import app.wiring.SharedApplication

class CustomerCardRegistrationCompleteFragment : BaseFragment() {

  /**
   * Set in onCreateView and read later by the close handler, so reading it before the view is
   * created throws.
   */
  lateinit var customerCard: CustomerCard

  @Inject
  lateinit var paymentCardInfoConverter: CardInfoMapper

  override val viewModel: CustomerCardsViewModel by activityViewModelDelegate {
    CustomerCardRegistrationCompleteViewModelFactory()
  }


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Fills paymentCardInfoConverter, which onCreateView needs when it builds the view state.
    SharedApplication.INSTANCE.appComponent.inject(this)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(
      R.layout.fragment_customer_card_registration_complete,
      container,
      false
    ).apply {
      findViewById<ToolbarSimple>(R.id.toolbar)?.setNavigationOnClickListener(
        DispatchingClickListener(1, this@CustomerCardRegistrationCompleteFragment)
      )
    }
    // The safe cast makes outputView null if the view is missing or has another type, and then the
    // state and listener calls are silently skipped.
    val outputView = view.findViewById<View>(
      R.id.view_customer_card_registration_complete
    ) as? CustomerCardRegistrationCompleteView

    val customerCard =
      arguments?.getParcelable<CustomerCard>("arg_customer_cards")
    // A missing name becomes an empty string rather than null.
    val customerName = viewModel.customer.first.orEmpty()
    // Throws IllegalArgumentException when the argument is absent, so this screen never renders
    // without a card.
    requireNotNull(customerCard) { "Customer card cannot be null for CustomerCardRegistrationCompleteFragment" }
    this.customerCard = customerCard

    // With no flow data this falls back to ForAddedCardFlowData; a FlowData of any other type
    // makes the cast throw.
    val flowData =
      (arguments?.getParcelable<FlowData>("extra_flow_data") as CardRegistrationCompleteFlowData?
        ?: CardRegistrationCompleteFlowData.ForAddedCardFlowData)
    outputView?.setViewState(
      CustomerCardRegistrationCompleteView.ViewState(
        flowData = flowData,
        customerCard = customerCard,
        info = paymentCardInfoConverter.toCardInfo(customerCard),
        customerName = customerName
      )
    )

    outputView?.setOutputListener { event ->
      when (event) {
        CustomerCardRegistrationCompleteView.OutputEvent.CloseClicked -> viewModel.handleEvent(
          PaymentCardsContract.Event.NavigateAfterCardRegistrationCompleteScreenEvent(
            this.customerCard
          )
        )
      }
    }

    return view
  }

  /**
   * Parcelable markers passed under "extra_flow_data", which reach the view through its ViewState.
   */
  sealed class CardRegistrationCompleteFlowData : FlowData {
    @Parcelize
    object ForAddedCardFlowData : CardRegistrationCompleteFlowData()

    @Parcelize
    object ForGeneratedCardFlowData : CardRegistrationCompleteFlowData()
  }
}
