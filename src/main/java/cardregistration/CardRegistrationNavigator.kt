/*
 * Reopens the card registration navigation graph at the completed-registration destination,
 * passing the card and flow data as start arguments. Creating an instance registers a
 * CardRegistrationCompleteHandler with the activity router, so that handler's actions reach
 * navigateToCompleted on this navigator.
 */
package cardregistration

import androidx.navigation.NavController
import androidx.navigation.NavHostController
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.features.payments.cards.complete.CustomerCardRegistrationCompleteFragment
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.util.CollectionsUtil

class CardRegistrationNavigator(val activity: BaseActivity, navController: NavController) {

    val navController: NavController = navController

    init {
        activity.router.addHandler(CardRegistrationCompleteHandler(this))
    }

    fun navigateToCompleted(flowData: CustomerCardRegistrationCompleteFragment.CardRegistrationCompleteFlowData, card: CustomerCard) {
        val controller = navController
        val navGraph = controller.navInflater.inflate(R.navigation.add_customer_card_navigation)
        // Overriding the start destination makes the inflated graph open on the completed screen
        // instead of the start declared in the resource.
        navGraph.setStartDestination(R.id.customer_card_registration_completed_dest)

        val bundle = CollectionsUtil.bundleOf("arg_customer_cards" to card)

        bundle.putParcelable("extra_flow_data", flowData)
        // setGraph replaces whatever graph the controller held before.
        controller.setGraph(navGraph, bundle)
    }
}
