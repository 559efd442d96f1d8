package app.ui.actions

import app.model.CustomerCardResponse
import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.NetworkRequestMetric
import com.google.firebase.perf.v1.PerfMetric
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.features.location.pickup.views.location_list.LocationListView
import com.lorlalin.shared.features.location.pickup.views.location_list.LocationListViewImpl
import com.lorlalin.shared.features.payments.cards.CustomerCardsFlowData
import com.lorlalin.shared.features.payments.cards.CustomerCardsViewModel

/**
 * Runs the action chosen by kind. payload, second and third are cast to the types that kind
 * expects, and a mismatch throws ClassCastException only when run.
 */
class ActionRunnableUnselected(
    val payload: Any,
    val second: Any,
    val third: Any,
    val kind: Int,
) : Runnable {

    override fun run() {
        // Any kind other than 0 and 3 takes the customer-cards branch.
        when (kind) {
            0 -> {
            	val dispatcher = payload as EventDispatcher
            	val networkRequest = second as NetworkRequestMetric
            	val appState = third as ApplicationProcessState
                dispatcher.dispatch(PerfMetric.newBuilder().setNetworkRequestMetric(networkRequest), appState)
            }
            3 -> {
            	val view = payload as LocationListViewImpl
                val list = second as List<Nothing>
                val current = third as LocationListView.LocationListViewState

                with(view) {
                    // Set before submitList so rows bound for this list read the current logo
                    // flag.
                    horizontalAdapter.showLogos = current.displayBrandLogo
                    horizontalAdapter.submitList(list)
                }
            }
        }
    }
}
