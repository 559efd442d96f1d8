/*
 * Opens the order help contact screen for one receipt and returns to the flow once that screen
 * reports back. Each call builds ContactForOrderHelpData from the constructor fields and navigates
 * through router.helpContact using router.fragment's nav controller. Only after navigating does it
 * register a fragment result listener that calls router.routeToFlow() when the
 * "CONTACT_FOR_ORDER_RESULT" key arrives.
 */
package com.lorlalin.shared.features.checkout.receipt

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.features.help.contact.ContactForOrderHelp.ContactForOrderHelpData
import com.lorlalin.shared.util.findNavController
import androidx.fragment.app.setFragmentResultListener

internal class OrderReceiptFeedbackAction(
    private val router: OrderReceiptNavigator,
    private val orderNumber: String,
    private val restaurantId: Int,
    private val restaurantName: String,
    private val time: String,
    private val orderType: OrderType,
    private val curbsideInfo: CurbsideData?,
    private val message: String,
    private val rating: Int,
    private val needFromCustomerAdditionalDetails: Boolean,
) : () -> Unit {
    /**
     * Each call registers the listener again, but setFragmentResultListener keeps one listener per
     * request key, so a later call replaces the earlier one.
     */
    override fun invoke() {
        // The arguments are positional, in ContactForOrderHelpData's declared order.
        val contactForOrderHelpData = ContactForOrderHelpData(
            orderNumber,
            restaurantId,
            restaurantName,
            time,
            orderType,
            curbsideInfo,
            message,
            rating,
            needFromCustomerAdditionalDetails,
        )

        val fragment = router.fragment
        val navController = fragment.findNavController()
        // The nav controller, fragment.router and fragment.navigator all come from
        // router.fragment, so the help screen is pushed onto the receipt's own navigation.
        router.helpContact.navigate(
            navController,
            fragment.router,
            fragment.navigator,
            contactForOrderHelpData,
        )

        // Registered with the receipt's own fragment manager, where the help screen (a destination of
        // the same nav host) sends this key.
        fragment.setFragmentResultListener("CONTACT_FOR_ORDER_RESULT") { requestKey, _ ->
            when (requestKey) {
                "CONTACT_FOR_ORDER_RESULT" -> router.routeToFlow()
            }
        }
    }
}
