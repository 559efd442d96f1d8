/*
 * Hosts the checkout navigation graph and chooses its start screen from the flow data in the
 * launching intent. onCreate sets up the graph, then registers a ReceiptFlowNavigator that reuses
 * the lazily built navOptions to open the receipt inside the same graph.
 */
package com.lorlalin.campus.features.checkout

import android.os.Bundle
import androidx.navigation.NavOptions
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.CollectionsUtil
import androidx.navigation.Navigation.findNavController

class OrderActivity : BaseActivity() {

    /**
     * Forward moves slide in from the right and back moves reverse it. launchSingleTop stops a
     * destination that is already on top from being pushed again.
     */
    val navOptions: NavOptions by lazy {
        CollectionsUtil.buildNavOptions {
            anim {
                enter = R.anim.slide_in_right
                exit = R.anim.slide_out_left
                popEnter = R.anim.slide_in_left
                popExit = R.anim.slide_out_right
            }
            launchSingleTop = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)

        // The nav host fragment lives in activity_order, so this lookup must come after
        // setContentView.
        val navController = findNavController(this, R.id.order_nav_host_fragment)

        val extras: Bundle? = intent?.extras
        navController.navInflater.inflate(
            R.navigation.pay_order_navigation,
        ).also {
            // A scanned table check starts at the dine-in checkout.
            if (intent?.getParcelableExtra<FlowData>("extra_flow_data") is OrderSummaryFlowData.DineInScanOrderSummaryFlowData) {
                it.setStartDestination(R.id.dine_in_dest)
            }
            navController.setGraph(it, extras)
        }

        router.addRule(ReceiptFlowNavigator(navController, this))
    }

    override val viewModel: BaseViewModel<*, *, *>? = null
}
