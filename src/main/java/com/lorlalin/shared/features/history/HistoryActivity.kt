/*
 * Hosts the order-history navigation graph, starting at the history fragment with flow data from
 * the launching intent or, if absent, chosen from app settings. That flow data is passed to the
 * start destination as an argument, and a receipt navigation rule is then added to the router.
 */
package com.lorlalin.shared.features.history

import android.os.Bundle
import androidx.navigation.NavHostController
import androidx.navigation.fragment.NavHostFragment
import com.lorlalin.orderon.R
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseViewModel

internal class HistoryActivity : BaseActivity() {

    lateinit var navController: NavHostController

    override val viewModel: BaseViewModel<*, *, *>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)

        // Throws IllegalStateException if the layout has no NavHostFragment under this id.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.sdk_order_history_nav_host_fragment) as? NavHostFragment
            ?: error("Unable to find nav controller")
        val controller = navHostFragment.navController
        navController = controller as NavHostController
        val graph = controller.navInflater.inflate(R.navigation.sdk_order_history_navigation)

        val historyFlowData: HistoryFlowData? = intent.getParcelableExtra<FlowData?>("extra_flow_data") as HistoryFlowData?
        val flowData = historyFlowData ?: when (appSettings.showFavoritesFirst()) {
            true -> HistoryFlowData.ShowFavoritesOrdersFlowData(false)
            false -> HistoryFlowData.ShowAllOrdersFlowData(false)
        }

        graph.setStartDestination(R.id.history_fragment_dest)
        navController.setGraph(
            graph,
            Bundle().also { it.putParcelable("extra_flow_data", flowData) }
        )

        router.addRule(ReceiptNavigationRule(this@HistoryActivity))
    }
}
