/*
 * A single click listener whose behaviour is chosen by an integer type. It casts target to the
 * class that type expects and runs that screen's back or close step: stepping a web view back,
 * posting an empty action, completing registration, or sending a back press or a toolbar
 * navigation event.
 */
package com.lorlalin.shared.features.payments.freedom_pay

import android.view.View
import com.lorlalin.shared.features.profile.ProfileContract3
import com.lorlalin.shared.features.profile.ProfileViewImpl
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior
import com.lorlalin.shared.features.registration.loyalty.AddLoyaltyParentFragment
import com.lorlalin.shared.features.registration.loyalty.input.InputCardNumberContract
import com.lorlalin.shared.features.registration.loyalty.input.InputCardNumberViewImpl
import com.lorlalin.shared.features.registration.signin.SignInFragment
import com.lorlalin.shared.features.scan_and_pay.card_list.ScanAndPayController
import com.lorlalin.shared.features.scan_and_pay.card_list.ScanAndPayFragment
import com.lorlalin.shared.features.scan_and_pay.loyalty_and_gift.LoyaltyAndGiftFragment
import com.lorlalin.shared.features.toolbar.ToolbarView

/**
 * Click listener whose action on [target] is chosen by [type].
 */
// Out of the build: the kinds of ClickDispatcher that no caller selects, kept as written for their
// screens to take; see README "Left out of the build".
class ClickDispatcherUnselected(
    private val type: Int,
    private val target: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Types 0, 3, 4 and 5 have their own branches; every other value, 1 and 2 included, takes
        // the toolbar branch. A target of the wrong class throws ClassCastException on click.
        when (type) {
            0 -> {
                // The bare cast smart-casts the private val target for the next line.
                target as FreedomPayActivity
                // The web view's own history is used up first; the activity finishes only when
                // there is no page to go back to.
                with(target) { if (webView.canGoBack()) webView.goBack() else finish() }
            }
            3 -> {
                target as InputCardNumberViewImpl
                with(target) { resultLiveData.value = InputCardNumberContract.Action.EmptyAction }
            }
            4 -> {
                // The safe cast makes this a no-op when the fragment has no activity or its
                // activity does not implement RegistrationNavigationBehavior.
                target as SignInFragment
                (target.activity as? RegistrationNavigationBehavior)?.completeFlow()
            }
            5 -> {
                target as ScanAndPayFragment
                with(target) { controller.input.M(ScanAndPayController.Input.BackPressed) }
            }
            else -> {
                target as ToolbarView.ToolbarSimpleImpl
                target.sendEvent(ToolbarView.ToolbarEvent.NavigationClicked)
            }
        }
    }
}
