/*
 * Hosts the pay-order navigation graph and picks its start destination from the summary flow data
 * in the current intent, repeating this whenever a new intent arrives. It also registers a router
 * rule so that an OrderReceiptFlowData request opens the receipt destination with slide
 * animations.
 */
package com.lorlalin.shared.features.checkout

import android.content.Intent
import android.os.Bundle
import androidx.navigation.NavGraph
import androidx.navigation.Navigation
import androidx.navigation.navOptions
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptFlowData
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.navigation.NavigationRoute
import com.lorlalin.shared.navigation.TypedNavigationRequest
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseViewModel
import routing.FlowHandler

class OrderActivity : BaseActivity() {

    /**
     * Lazy because the nav host fragment exists only after setContentView inflates activity_order;
     * the first access comes from navigateToStartDestination.
     */
    private val navController by lazy {
        Navigation.findNavController(this, R.id.order_nav_host_fragment)
    }

    override val viewModel: BaseViewModel<*, *, *>? = null

    private val options by lazy {
        navOptions {
            anim {
                enter = R.anim.slide_in_right
                exit = R.anim.slide_out_left
                popEnter = R.anim.slide_in_left
                popExit = R.anim.slide_out_right
            }
            // Single-top keeps a repeated receipt request from stacking a second copy while the
            // receipt destination is on top.
            launchSingleTop = true
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)
        navigateToStartDestination()
        // Both branches return EmptyRoute; navigation happens only as a side effect when flow data
        // is present, passed under extra_flow_data.
        this.router.addRule(object : FlowHandler<OrderReceiptFlowData>(OrderReceiptFlowData::class.java) {
            override fun route(request: TypedNavigationRequest<OrderReceiptFlowData>): NavigationRoute.EmptyRoute {

                val flowData: OrderReceiptFlowData? = request.flow

                return if (flowData != null) {
                    val position: Int = OrderActivity.DEFAULT_POSITION
                    navController.navigate(
                        R.id.order_receipt_dest,
                        Bundle().apply {
                            putParcelable("extra_flow_data", flowData)
                        },
                        options
                    )
                    NavigationRoute.EmptyRoute
                } else {
                    NavigationRoute.EmptyRoute
                }
            }
        })
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Needed because navigateToStartDestination reads getIntent; without it the graph would be
        // rebuilt from the original launch extras.
        setIntent(intent)
        navigateToStartDestination()
    }

    fun navigateToStartDestination() {
        val extras: Bundle? = if (getIntent() != null) getIntent().getExtras() else null
        // The extra must be absent or an OrderSummaryFlowData, since any other FlowData subtype
        // makes this cast throw; absence takes the default branch.
        val flowData: OrderSummaryFlowData? =
            this.intent?.getParcelableExtra<FlowData>("extra_flow_data") as OrderSummaryFlowData?
        if (flowData is OrderSummaryFlowData.DineInScanOrderSummaryFlowData) {
            val navGraph: NavGraph = navController.navInflater.inflate(R.navigation.pay_order_navigation)
            navGraph.setStartDestination(R.id.dine_in_dest)
            navController.setGraph(navGraph, extras)
        } else {
            val navGraph: NavGraph = navController.navInflater.inflate(R.navigation.pay_order_navigation)
            navController.setGraph(navGraph, extras)
        }
    }

    companion object {
        const val DEFAULT_POSITION: Int = 0
    }
}
