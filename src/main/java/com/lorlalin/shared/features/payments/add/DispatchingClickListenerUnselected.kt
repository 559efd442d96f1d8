/*
 * Runs one click action, picked by index, on a target of the matching type. Most actions press
 * back on the target fragment's activity; others close a dialog, cancel profile deletion, submit a
 * rating or mark the scanner's action icon as clicked. index and target are fixed for each
 * listener, and every branch casts target with as, so a target of the wrong type throws
 * ClassCastException when the view is clicked.
 */
package com.lorlalin.shared.features.payments.add

import android.view.View
import com.lorlalin.shared.features.payments.cards.PaymentCardsContract
import com.lorlalin.shared.features.payments.cards.complete.CustomerCardRegistrationCompleteFragment
import com.lorlalin.shared.features.payments.cards.external.ClientCardWebFragment
import com.lorlalin.shared.features.payments.cards.internal.AddCustomerCardViewImpl
import com.lorlalin.shared.features.payments.cards.internal.CardsView
import com.lorlalin.shared.features.payments.cards.programs.PaymentCardProgramsFragment
import com.lorlalin.shared.features.payments.confirmation.ConfirmPaymentMethodActionDialog
import com.lorlalin.shared.features.profile.ProfileContract3
import com.lorlalin.shared.features.profile.ProfileViewImpl
import com.lorlalin.shared.features.profile.delete.DeleteProfileController
import com.lorlalin.shared.features.profile.delete.DeleteProfileEvent
import com.lorlalin.shared.features.rateApp.RateAppExpandableView
import com.lorlalin.shared.features.rateApp.RateAppView
import com.lorlalin.shared.features.registration.reset.ResetPasswordFragment
import com.lorlalin.shared.features.registration.signin.SignInFragment
import com.lorlalin.shared.features.registration.signup.SignUpEvent
import com.lorlalin.shared.features.registration.signup.SignUpFragment
import com.lorlalin.shared.features.registration.signup_options.SignUpOptionsFragment
import com.lorlalin.shared.features.scan.ScanActivity
import com.lorlalin.shared.features.scan_and_earn.scanner.BarcodeScannerViewImpl
import com.lorlalin.shared.features.scan_and_earn.scanner.ScannerContract
import com.lorlalin.shared.features.scan_and_pay.card_list.ScanAndPayFragment
import com.lorlalin.socialhub.openid.base.LoginRemoteWebFragment

/** Click listener that performs the action selected by [index] on [target]. */
// Out of the build: the kinds of DispatchingClickListener that no caller selects, kept as written for their
// screens to take; see README "Left out of the build".
class DispatchingClickListenerUnselected(
    val index: Int,
    val target: Any,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Indices without a branch of their own (1, 3, 4, 6 and 12) and any index above 16 reach
        // else, which expects a LoginRemoteWebFragment.
        when (index) {
            // Index 0 takes target as a function with no arguments and calls it.
            0 -> (target as () -> Unit)()
            // Fragment branches press back only while the fragment is attached; when activity is
            // null nothing happens.
            2 -> (target as ClientCardWebFragment).activity?.onBackPressed()
            5 -> (target as ConfirmPaymentMethodActionDialog).dismiss()
            // Cancel goes through the controller's view event listener, not through a store.
            7 -> (target as DeleteProfileController).view.eventListener.invoke(DeleteProfileEvent.Cancel)
            8 -> {
                val rateView = target as RateAppExpandableView
                // Without a listener nothing is submitted. The rating is truncated by toInt, so
                // 3.5 stars submit 3, and the comment is sent as it was typed.
                rateView.listener?.let { listener ->
                    val views = rateView.views
                    listener.onRateSubmitted(
                        views.ratingBar.rating.toInt(),
                        views.commentInput.text.toString(),
                    )
                }
            }
            // This view has no click action.
            9 -> target as RateAppView
            10 -> (target as ResetPasswordFragment).activity?.onBackPressed()
            11 -> (target as SignInFragment).activity?.onBackPressed()
            13 -> (target as SignUpOptionsFragment).activity?.onBackPressed()
            14 -> (target as ScanActivity).onBackPressed()
            // Assigns ActionIconClicked to the scanner view's viewEvents.
            15 -> (target as BarcodeScannerViewImpl).viewEvents.value = ScannerContract.Event.ActionIconClicked
            16 -> (target as ScanAndPayFragment).activity?.onBackPressed()
            else -> (target as LoginRemoteWebFragment).activity?.onBackPressed()
        }
    }
}
