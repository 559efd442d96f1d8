/*
 * Hosts the customer card screens by reading a required flow data parcel from the launching
 * intent, building a card registration navigator over the layout's navigation host, and
 * subscribing to the view model's effects and view state. It then sends an init event carrying
 * that flow data. When a new intent reaches an existing instance, the init event is sent again
 * with that intent's flow data, if it carries any. The observers are attached before any event is
 * sent, so the screen handles whatever the first event emits.
 */
package com.lorlalin.shared.features.payments.cards

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import cardregistration.CardRegistrationNavigator
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.location.order_type.ScreenEventObserver
import com.lorlalin.shared.features.payments.add_credit_card.ChangeHandler
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.util.viewModelDelegate
import com.lorlalin.shared.features.payments.cards.PaymentCardsContract

class CustomerCardsActivity : BaseActivity() {

    override val viewModel: CustomerCardsViewModel by viewModelDelegate { ViewModelFactory() }

    /**
     * Set only in onCreate, so reading it before onCreate runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cardNavigator: CardRegistrationNavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_customer_card)

        Handler(Looper.getMainLooper())

        // get the flowData from the Intent
        val flowData = intent.getParcelableExtra<CustomerCardsFlowData>("extra_flow_data")
            ?: throw IllegalArgumentException("Initial flowData for AddCustomerCard Activity cannot be null")

        // The cast throws if the layout has no fragment with this id or if that fragment is not a
        // NavHostFragment.
        val host: NavHostFragment = supportFragmentManager
            .findFragmentById(R.id.add_customer_card_host_fragment) as NavHostFragment

        val navController = host.navController
        // The navigator gets both this activity and the host's controller, so navigation works
        // only after the host fragment exists.
        cardNavigator = CardRegistrationNavigator(this, navController)

        // Set up the observers before the init event is sent
        viewModel.effects.observe(
            this,
            ScreenEventObserver(this@CustomerCardsActivity, flowData, 1)
        )
        viewModel.viewState.observe(
            this,
            ChangeHandler(1, this@CustomerCardsActivity)
        )

        viewModel.handleEvent(PaymentCardsContract.Event.OnInitEvent(flowData))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Unlike onCreate, a missing extra here is not an error; no event is sent and nothing else
        // changes.
        val createCustomerCardFlowData = intent?.getParcelableExtra<CustomerCardsFlowData>(
                "extra_flow_data"
        )
        createCustomerCardFlowData?.let {
            viewModel.handleEvent(PaymentCardsContract.Event.OnInitEvent(it))
        }
    }
}
