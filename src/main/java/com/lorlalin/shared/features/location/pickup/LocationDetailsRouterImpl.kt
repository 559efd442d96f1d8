/*
 * Carries out the navigation and system actions requested from the location details dialog. It
 * works through the dialog's own router, navigator, NavController and context. Email and dial hand
 * off to other apps through intents. Directions try three handlers in turn: a callback on the
 * parent's first child fragment, then a picker listener on the parent, then choosing an order flow
 * from the order types the location supports.
 */
package com.lorlalin.shared.features.location.pickup

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.WebViewActivity
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.help.contact.HelpContactNavigator
import com.lorlalin.shared.features.location.order_type.OrderTypeSelection
import com.lorlalin.shared.features.location.order_type.SelectOrderTypeByLocationFlowData
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import app.logging.Logger
import locationPicker.LocationPickerDialogFragment

class LocationDetailsRouterImpl(
    private val configHelpRouter: HelpContactNavigator,
) : LocationDetailsNavigator {

    override fun navigateBack(dialogFragment: LocationDetailsDialogFragment) {
        // Going back is handled entirely by the help-contact navigator, using the dialog's
        // NavController, router and navigator.
        configHelpRouter.navigate(dialogFragment.findNavController(), dialogFragment.router, dialogFragment.navigator)
    }

    override fun showMessage(
        dialogFragment: LocationDetailsDialogFragment,
        link: String
    ) {
        // Opens the link in the in-app web view as a MenuInfo flow, sent through the dialog's
        // router with default flags.
        val request =
            NavigationRequest(
                WebViewActivity.WebViewFlow.MenuInfo::class.java,
                WebViewActivity.WebViewFlow.MenuInfo(link, -1),
                NavigationFlags.DefaultFlags
            )
        dialogFragment.router.navigate(
            dialogFragment.navigator,
            request
        )
    }

    override fun showEmailDialog(dialogFragment: LocationDetailsDialogFragment, email: String, subject: String) {
        // If the dialog is no longer attached and has no context, nothing happens.
        dialogFragment.context?.let { context ->
            val emailIntent = Intent(Intent.ACTION_SENDTO)
            val targetEmailList = arrayOf(email)
            val targetSubject = subject

            emailIntent.data = Uri.parse("mailto:")
            emailIntent.putExtra(Intent.EXTRA_EMAIL, targetEmailList)
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, targetSubject)
            emailIntent.putExtra(Intent.EXTRA_TEXT, "")

            // When no app can handle the mailto intent, the call does nothing and shows no
            // feedback.
            if (emailIntent.resolveActivity(context.packageManager) != null) {
                context.startActivity(emailIntent)
            }
        }
    }

    override fun showShareDialog(dialogFragment: LocationDetailsDialogFragment, phone: String, extension: String) {
        dialogFragment.context?.let { context ->
            val intent = Intent(Intent.ACTION_DIAL)
                .apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // A non-blank extension is joined to the number with two commas before
                    // encoding. For example, phone "100" with extension "7" becomes "100,,7". A
                    // blank extension leaves the number alone.
                    data = Uri.parse("tel:${Uri.encode("$phone${if (extension.isNullOrBlank()) "" else ",,$extension"}")}")
                }

            // A failed start, such as no dialer being present, is only printed and not passed on.
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun showDirections(dialogFragment: LocationDetailsDialogFragment, location: Location?) {

        // With no location there is nothing to route, so the call is a no-op.
        if (location == null) return

        val parentFragment = dialogFragment.parentFragment
        // The first child of the parent fragment may handle the action itself
        val firstChild = parentFragment?.childFragmentManager?.fragments?.get(0)

        // The branches are ordered by priority: the child callback wins over the parent listener,
        // and the order-type logic runs only when neither is present.
        when {
            firstChild is LocationDetailsDialogFragment.ActionCallback -> {
                firstChild.onAction()
            }

            parentFragment is LocationPickerDialogFragment.LocationPickerListener -> {
                parentFragment.onLocationDetails(location)
            }

            else -> {
                // Zero supported types only logs a message. Exactly one type goes straight to its
                // order flow. Two or more open the order-type selection screen.
                val available = OrderTypeSelection.availableOrderTypes(location)
                when {
                    available.isEmpty() -> Logger.forest.info("Location ${location.id} doesn't support any orders")

                    available.size == 1 -> {
                        val data = available.first().toOrderFlowData(location)
                        dialogFragment.router.navigate(
                            dialogFragment.navigator,
                            NavigationRequest(
                                data?.javaClass ?: FlowData::class.java,
                                data,
                                NavigationFlags.DefaultFlags
                            )
                        )
                    }

                    else -> try {
                        val navigateAction = SelectOrderTypeByLocationFlowData.SelectOrderTypeAndProceedToOrderFlowData(location)
                        dialogFragment.findNavController().navigate(
                            R.id.dest_location_order_type_selection,
                            Bundle().apply {
                                putParcelable("extra_flow_data", navigateAction)
                            },
                            null
                        )
                    } catch (e: IllegalStateException) {
                        dialogFragment.dismiss()
                    }
                }
            }
        }
    }

}
