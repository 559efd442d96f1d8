/*
 * Shows the order details screen inside a frameless dialog and forwards that screen's navigator
 * callbacks to an outer listener found with AppHelpers.findListener. onCreate sets the dialog
 * style, onCreateView inflates an empty container, and onViewCreated reads the parcelled
 * TableOrder argument and hands it to an OrderDetailsFragment child. The child is tagged, so when
 * the dialog is recreated the child that the fragment manager restored is reused rather than added
 * a second time.
 */
package com.lorlalin.shared.features.history.favorite.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.bundleOf
import kotlinx.coroutines.channels.AppHelpers
import theme.dialogTheme

class OrderDetailsDialogFragment : BaseDialogFragment(), OrderDetailsFragment.OrderNavigator {

    override val viewModel: BaseViewModel<*, *, *>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, dialogTheme(requireActivity()))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_fragment_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog cannot work without an order, so a missing or unparcelable argument fails
        // fast instead of showing an empty screen.
        val tableOrder = arguments?.getParcelable<TableOrder>(ARG_ORDER_HISTORY)
            ?: throw IllegalArgumentException("Invalid tableOrder")

        // After a configuration change the child fragment manager has already restored the child
        // under this tag; adding another would stack two copies in the container.
        var fragment = childFragmentManager.findFragmentByTag("OrderDetailsDialog")
        if (fragment == null) {
            fragment = OrderDetailsFragment().apply {
                // The child reads the order under the same key this dialog was given.
                arguments = bundleOf(ARG_ORDER_HISTORY to tableOrder)
            }

            childFragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragment, "OrderDetailsDialog")
                .commit()
        }
    }

    /**
     * The child asks to close, so the whole dialog goes away.
     */
    override fun onDismiss() {
        dismiss()
    }

    override fun onItemActionRequested(position: Int) {
        // The request is forwarded only when AppHelpers.findListener returns a navigator; the dialog is dismissed
        // either way.
        AppHelpers.findListener(this, OrderDetailsFragment.OrderNavigator::class.java)?.onItemActionRequested(position)
        dismiss()
    }

    /**
     * Unlike an item action, a rename leaves the dialog open.
     */
    override fun onOrderNameUpdated(orderId: Int, orderName: String) {
        AppHelpers.findListener(this, OrderDetailsFragment.OrderNavigator::class.java)
            ?.onOrderNameUpdated(orderId, orderName)
    }

    companion object {
        private const val ARG_ORDER_HISTORY = "arg_order_history"
    }
}
