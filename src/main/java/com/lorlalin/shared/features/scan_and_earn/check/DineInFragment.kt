/*
 * Hosts the dine-in check screen: it inflates the layout, reads the required table order from the
 * arguments and builds a DineInController.Impl whose outputs come back to handleOutput.
 * handleOutput turns each output into a UI action: going back, forwarding receipt navigation to
 * the activity-scoped ScanAndEarnViewModel, showing warning dialogs, hiding loading or opening the
 * order-offers dialog. As an OrderOffersView, it passes a discount given to showOffer back into
 * the controller as input.
 */
package com.lorlalin.shared.features.scan_and_earn.check

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.features.scan_and_earn.check.CheckOutput.Dismissed
import com.lorlalin.shared.features.scan_and_earn.check.CheckOutput.Error
import com.lorlalin.shared.features.scan_and_earn.check.CheckOutput.Idle
import com.lorlalin.shared.features.scan_and_earn.check.CheckOutput.NavigateToOrderOffersEvent
import com.lorlalin.shared.features.scan_and_earn.check.CheckOutput.NavigateToReceiptEvent
import com.lorlalin.shared.features.scan_and_earn.check.CheckOutput.ShowIncorrectRedemptionErrorOutput
import com.lorlalin.shared.features.rewards.order.DialogOrderOffersImpl
import com.lorlalin.shared.features.rewards.order.OrderOffersFlowData
import com.lorlalin.shared.features.rewards.order.OrderOffersView
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnContract
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnViewModel
import com.lorlalin.shared.features.scan_and_earn.check.views.check.CheckContract
import com.lorlalin.shared.features.scan_and_earn.check.views.toolbar.MyCheckToolbarView
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.NumberFormatter
import app.wiring.SharedApplication

class DineInFragment: BaseFragment(), OrderOffersView{
    companion object{
        const val DEFAULT_INDEX = 0
    }

    /**
     * Set in onCreateView and read only when a redemption-limit error is formatted.
     */
    private lateinit var numberFormatter: NumberFormatter
    /**
     * Set in onCreateView; calling showOffer before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var controller: DineInController.Impl
    private lateinit var dineInRouter: CheckFragmentParams
    /**
     * Passed to the controller as its store, so this view model type must implement
     * ScanAndEarnRedeemContract.
     */
    override val viewModel: ScanAndEarnCheckViewModel by viewModels {  CheckViewModelFactory() }
    private val activityViewModel: ScanAndEarnViewModel by activityViewModels {  ScanAndEarnViewModelFactory() }

    /**
     * Nullable because the lookups use safe casts; the controller skips observing any view that is
     * null.
     */
    private var checkView: CheckContract? = null
    private var checkToolbarView: MyCheckToolbarView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View?
    {
        val view = inflater.inflate(R.layout.fragment_dinein_check, container, false)

        numberFormatter = SharedApplication.INSTANCE.serviceFactory.createSystemHelper(requireContext())

        // A missing table order argument makes view creation fail with IllegalArgumentException.
        val tableOrder: TableOrder = arguments?.getParcelable("arg_tableOrder") ?: throw IllegalArgumentException("Initial tableOrder object cannot be null")

        dineInRouter = CheckFragmentParams(this, activityViewModel)
        controller = DineInController.Impl(tableOrder, outputListener = object : DineInOutputListener {
            // The handleOutput reference is captured once, so getOutputHandler returns the same
            // function on every call.
            val listOutput = this@DineInFragment::handleOutput

            override fun getOutputHandler(): (DineInController.Output) -> Unit = listOutput
        }, viewModel)

        checkView = view.findViewById<View>(R.id.my_check_view) as? CheckContract
        checkToolbarView = view.findViewById<View>(R.id.my_check_toolbar_view) as? MyCheckToolbarView
        // viewLifecycleOwner ties every subscription to the view, so observers are dropped when
        // the view is destroyed even if the fragment lives on.
        controller.onViewCreated(checkToolbarView, checkView, viewLifecycleOwner)

        return view
    }

    private fun handleOutput(output: DineInController.Output) {
        when (output) {
            // If the fragment is detached, activity is null and nothing happens.
            Dismissed -> dineInRouter.fragment.activity?.onBackPressed()
            is NavigateToReceiptEvent -> dineInRouter.scanAndEarnViewModel.handleEvent(
                ScanAndEarnContract.Event.NavigateToReceiptEvent(output.tableOrder, output.customerName)
            )
            is Error -> {
                // Without a context, for example after detaching, no dialog is shown.
                val message = context?.let { output.message.resolveString(it) }
                if (message != null) {
                    showMessageDialog(IconType.WARNING, message, getString(R.string.mgn_label_ok), null)
                }
            }
            is Idle -> hideLoading()
            is NavigateToOrderOffersEvent -> {
                val flowData = OrderOffersFlowData.GetOrderOffersFlowData(
                    output.locationId,
                    output.orderItems,
                    output.targetTime,
                    output.selectedDiscount,
                    output.orderType
                )
                val dialog = DialogOrderOffersImpl()
                // bundleOf throws IllegalArgumentException for value types a Bundle cannot hold,
                // so the flow data must be storable in a Bundle.
                dialog.arguments = bundleOf("arg_flow_data" to flowData)
                // Shown on this fragment's child manager, because the router holds this fragment.
                dialog.show(dineInRouter.fragment.childFragmentManager, "OrderOffersDialogTag")
            }
            is ShowIncorrectRedemptionErrorOutput -> {
                val format = resources.getString(R.string.mgn_format_redemption_limitation_error_msg)
                // The format string receives two arguments, the minimum amount first and then the
                // maximum, each formatted by numberFormatter without a second option.
                val message = String.format(
                    format,
                    numberFormatter.format(output.minRedemptionAmount, null),
                    numberFormatter.format(output.maxRedemptionAmount, null)
                )
                showMessageDialog(IconType.WARNING, message, getString(R.string.mgn_label_ok), null)
            }
        }
    }

    override fun showOffer(discount: Discount?) {
        // A null discount is forwarded as is, wrapped in the apply-offer input.
        controller.input(CheckInput.OnApplyOfferToOrderInput(discount))
    }

    override fun showTableOrder(tableOrder: TableOrder) {
        TODO("Not yet implemented")
    }
    override fun onClose() {
    }
}
