/*
 * Runs the scan-and-earn flow inside a child navigation host. It reads the flow data from its
 * arguments and builds a router over the child NavHostFragment's controller. It then binds a
 * controller whose Output effects come back through listOutput. Each effect becomes a change to
 * the inner graph, a jump to order summary, a permission request or check, or a dialog. Permission
 * answers and status go back to the controller as events, and back presses pop the inner stack
 * before finishing the activity.
 */
package com.lorlalin.shared.features.scan_and_earn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.navigation.NavHostController
import androidx.navigation.fragment.NavHostFragment
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnController.Output.CheckPermissionEffect
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnController.Output.DismissEffect
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnController.Output.ErrorEffect
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnController.Output.FinishEffect
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnController.Output.NavigateToCheckEffect
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnController.Output.NavigateToReceiptEffect
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnController.Output.NavigateToReceiptFromHistoryEffect
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnController.Output.NavigateToScanErrorEffect
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnController.Output.RequestPermissionEffect
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnController.Output.ResetEffect
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnController.Output.StartEffect
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnController.Output.StopEffect
import com.lorlalin.shared.features.scan_and_earn.error.ScanCheckErrorFragment
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.PermissionManager
import com.lorlalin.shared.util.activityViewModelDelegate
import com.lorlalin.shared.util.bundleOf
import javax.inject.Inject
import app.wiring.SharedApplication

class ScanAndEarnParentFragment : BaseFragment() {
    /**
     * Set in onCreateView; an effect or back press that arrives before then throws
     * UninitializedPropertyAccessException because the property is lateinit.
     */
    internal lateinit var scanAndEarnRouter: ScanAndEarnRouter

    @Inject
    lateinit var permissionManager: PermissionManager

    override val viewModel: ScanAndEarnViewModel by activityViewModelDelegate {
        ScanAndEarnViewModelFactory()
    }

    /**
     * Lazy, so the controller is first built by bind in onCreateView. The host's dispatcher sends
     * every Output the controller emits into listOutput.
     */
    private val controller: ScanAndEarnController by lazy {
        ScanAndEarnController.Impl(
            object : ScanAndEarnController.ScanAndEarnHost {
                override val dispatcher: (ScanAndEarnController.Output) -> Unit =
                    ::listOutput
            },
            viewModel
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SharedApplication.INSTANCE.appComponent.inject(this)
        val activity = requireActivity()
        SharedApplication.INSTANCE.appComponent.inject(this)
        // Passing this fragment as lifecycle owner keeps the callback active only while the
        // fragment is started, and removes it when the fragment is destroyed.
        activity.onBackPressedDispatcher.addCallback(
            this,
            onBackPressedCallback
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Assert that the flow data is present when this fragment is created
        val flowData = arguments?.getParcelable<ScanAndEarnActivity.ScanAndEarnFlowData>(
            "extra_flow_data"
        ) ?: throw IllegalArgumentException("Initial flowData for ScanAndEarn flow cannot be null")

        // Inflated before the child NavHostFragment is looked up, because that host lives in this
        // layout.
        val view = inflater.inflate(
            R.layout.fragment_scan_and_earn_parent,
            container,
            false
        )
        // The local name shadows the fragment's childFragmentManager property; it holds the
        // NavHostFragment found by id, whose navController drives the flow's inner screens.
        val childFragmentManager =
            childFragmentManager.findFragmentById(R.id.scan_and_earn_host_fragment) as NavHostFragment
        scanAndEarnRouter = ScanAndEarnRouter(this, childFragmentManager.navController as NavHostController)
        // Binding after the router exists means effects sent during or after bind can use
        // scanAndEarnRouter.
        controller.bind(flowData, viewLifecycleOwner)
        return view
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result on to permissionManager, which received the allow and deny actions in
        // the RequestPermissionEffect branch below.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Turns each controller Output into UI work. Permission branches answer by calling
     * controller.input, so effects and events loop between this method and the controller.
     */
    private fun listOutput(output: ScanAndEarnController.Output) {
        when (output) {
            StartEffect -> {
                // Restart the flow graph at the scanner
                val navGraph = scanAndEarnRouter.navGraph
                // Assigning the graph to the navController resets the inner back stack to the new
                // start destination, here the scanner.
                navGraph.setStartDestination(R.id.scan_and_earn_scanner_dest)
                scanAndEarnRouter.navController.graph = navGraph
            }

            is RequestPermissionEffect -> permissionManager.requestPermissionsFromFragment(
                permissions = arrayOf(output.permission),
                fragment = this,
                requestCode = 24,
                onAllowAction = { controller.input(ScanAndEarnController.ScanAndEarnEvent.OnRefresh) },
                onDenyAction = { controller.input(ScanAndEarnController.ScanAndEarnEvent.OnRetry) }
            )

            // popBackStack returns false when there is nothing left to pop; only then is the host
            // activity finished. This is the same rule the back callback uses.
            StopEffect -> {
                if (!scanAndEarnRouter.navController.popBackStack()) {
                    scanAndEarnRouter.fragment.activity?.finish()
                }
            }

            is NavigateToCheckEffect -> {
                // A table order whose orderType is null is treated as InRestaurantTableOrder, e.g.
                // null becomes InRestaurantTableOrder while a set type is kept.
                val orderType = output.tableOrder.orderType ?: OrderType.InRestaurantTableOrder
                val restaurantId = output.tableOrder.restaurantId

                val orderSummaryFlowData = OrderSummaryFlowData.DineInScanOrderSummaryFlowData(
                    restaurantId = restaurantId,
                    orderType = orderType,
                    tableOrder = output.tableOrder
                )
                val fragment = scanAndEarnRouter.fragment
                // Leaves the inner graph and goes through the fragment's own router and navigator,
                // keyed by the flow-data class, with default flags.
                fragment.router.navigate(
                    fragment.navigator,
                    NavigationRequest(
                        OrderSummaryFlowData.DineInScanOrderSummaryFlowData::class.java,
                        orderSummaryFlowData,
                        NavigationFlags.DefaultFlags
                    )
                )
            }

            is CheckPermissionEffect -> {
                val context = requireContext()
                val permissions = arrayOf(output.permission)
                // The array holds exactly one element, so this is output.permission.
                val permission = permissions.first()
                val isAllowed = permissionManager.hasPermissions(
                    context,
                    permissions
                )
                // Reports the current grant state back right away, so the controller decides the
                // next step.
                controller.input(
                    ScanAndEarnController.ScanAndEarnEvent.PermissionStatusEvent(
                        permission,
                        isAllowed
                    )
                )
            }

            is NavigateToReceiptEffect -> scanAndEarnRouter.navigateToReceipt(output.tableOrder)
            is ErrorEffect -> {
                // A detached fragment has no context, so the error is dropped and no dialog is
                // shown.
                val context = context ?: return
                val message = output.message.resolveString(context)
                showMessageDialog(
                    icon = IconType.WARNING,
                    message = message,
                    infoTitle = getString(R.string.mgn_label_ok),
                    null
                )
            }

            ScanAndEarnController.Output.RetryEffect -> showNoInternetDialog()
            DismissEffect -> TODO()
            is NavigateToScanErrorEffect -> {
                val fragment = scanAndEarnRouter.fragment
                // A null or blank message, for example "  ", is replaced with the default
                // cannot-find-check text.
                var message = output.message
                if (message.isNullOrBlank()) {
                    message = fragment.getString(R.string.mgn_dine_in_scan_and_earn_cant_find_check_msg)
                }
                val state = ScanCheckErrorFragment.Companion.ErrorState(
                    message!!,
                    fragment.getString(R.string.mgn_dine_in_scan_and_earn_try_again_btn),
                    R.drawable.ic_search_off_52dp,
                    fragment.getString(R.string.mgn_label_cancel)
                )
                // Opens the error screen within the inner graph, passing the state under
                // "arg_state" and using the router's navigation options.
                scanAndEarnRouter.navController.navigate(
                    R.id.scan_and_earn_scan_error_dest,
                    bundleOf("arg_state" to state),
                    scanAndEarnRouter.options
                )
            }

            is NavigateToReceiptFromHistoryEffect -> scanAndEarnRouter.navigateToReceipt(output.tableOrder)
            FinishEffect -> TODO()
            ResetEffect -> {
                // Restart the flow graph at the order history
                val navGraph = scanAndEarnRouter.navGraph
                // Same reset as StartEffect, but the inner stack restarts at order history instead
                // of the scanner.
                navGraph.setStartDestination(R.id.order_history_dest)
                scanAndEarnRouter.navController.graph = navGraph
            }
        }
    }

    /**
     * Enabled from construction, so it handles every back press while registered. It pops the
     * inner stack first and finishes the activity only when the stack is empty.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (!scanAndEarnRouter.navController.popBackStack()) {
                scanAndEarnRouter.fragment.activity?.finish()
            }
        }
    }
}
