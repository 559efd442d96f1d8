/*
 * Hosts the check-in receipt. It uses the activity-scoped CheckInViewModel and reads the table
 * order and customer name from its arguments. It passes them, with the toolbar and receipt view,
 * to a CheckInReceiptController.Impl bound to the view lifecycle. The system back button sends the
 * same Close input as the toolbar and the dismiss button.
 */
package com.lorlalin.shared.features.check_in.receipt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.activityViewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.features.check_in.CheckInViewModel
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel

class CheckInReceiptFragment: BaseFragment() {

    private lateinit var controller: CheckInReceiptController.Impl
    /**
     * The factory is used only when the activity has no CheckInViewModel yet; otherwise the
     * existing instance is shared.
     */
    override val viewModel: CheckInViewModel by activityViewModels { ReceiptViewModelFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // controller is assigned in onCreateView, so it must be set before a back press reaches
        // this callback.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            controller.input(ReceiptEvent.Close)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_checkin_order_receipt, container, false)

        // A missing table order makes view creation throw, and a missing name falls back to an
        // empty string.
        val tableOrder: TableOrder = arguments?.getParcelable("ARG_TABLE_ORDER") ?: throw IllegalArgumentException("Table order cannot be null")
        val customerName: String = arguments?.getString("ARG_CUSTOMER_NAME") ?: ""

        val toolbar = root.findViewById<View>(R.id.toolbar) as? ToolbarSimple
        val view = root.findViewById<View>(R.id.view_checkin_receipt) as? com.lorlalin.shared.features.check_in.receipt.ReceiptContract

        controller = CheckInReceiptController.Impl(tableOrder, customerName, viewModel)
        controller.bind(toolbar, view, viewLifecycleOwner)

        return root
    }

}
