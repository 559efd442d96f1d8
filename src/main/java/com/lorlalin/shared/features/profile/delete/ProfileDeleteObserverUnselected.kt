/*
 * Dispatches one observed value to one of several screens chosen by kind, turning it into a store
 * event, a next-page request, a permission outcome or a dismissal. Only kinds 1 and 4 to 10 act;
 * any other kind observes values without effect.
 */
package com.lorlalin.shared.features.profile.delete

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.permissions.PermissionView
import com.lorlalin.shared.features.registration.loyalty.terms.AddLoyaltyTermsContract
import com.lorlalin.shared.features.registration.loyalty.terms.TermsController
import com.lorlalin.shared.features.registration.loyalty.LoyaltyCardContract
import com.lorlalin.shared.features.registration.signup.NavigationPage
import com.lorlalin.shared.features.registration.signup.SignUpClickListener
import com.lorlalin.shared.features.registration.signup.SignUpEffect
import com.lorlalin.shared.features.registration.signup.SignUpEvent
import com.lorlalin.shared.features.registration.signup.SignUpFragment
import com.lorlalin.shared.features.registration.signup.SignUpViewState2
import com.lorlalin.shared.features.registration.signup.childs.SignUpNameFragment
import com.lorlalin.shared.features.registration.signup.childs.SignUpPasswordFragment
import com.lorlalin.shared.features.registration.signup.childs.SignUpTermsAndConditionsFragment
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnContract
import com.lorlalin.shared.features.scan_and_earn.permission.PermissionController
import com.lorlalin.shared.features.scan_and_earn.scanner.ScannerBinder
import com.lorlalin.shared.features.scan_and_earn.scanner.ScannerContract
import com.lorlalin.shared.features.scan_and_pay.auto_reload.receipt.AutoReloadReceiptFragment
import com.lorlalin.shared.features.scan_and_pay.auto_reload.receipt.ReceiptEvent
import com.lorlalin.shared.features.scan_and_pay.transfer_money.receipt.ReceiptViewEvent
import com.lorlalin.shared.features.scan_and_pay.transfer_money.receipt.TransferMoneyReceiptFragment
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseFragment

/**
 * Shared observer: [kind] selects which screen handles the value, [target] is that screen's owner.
 */
// Out of the build: the kinds of ProfileDeleteObserver that no caller selects (each screen observes its own
// state and effects), kept as written; see README "Left out of the build".
class ProfileDeleteObserverUnselected(val kind: Int, val target: Any) : Observer<Any?> {
    /**
     * kind picks the branch and fixes the types: target and value must match that branch's casts,
     * or the cast throws. Kinds 1 and 3 to 10 have their own branch; BaseActivity, BaseFragment and the
     * delete-profile controller observe their view effects themselves.
     */
    override fun onChanged(value: Any?) {
        // The when is a statement with no else branch, so a kind without a branch, such as 2 or 3,
        // returns without touching target or value.
        when (this.kind) {
            1 -> {
                val controller = this.target as TermsController.TermsControllerImpl
                // The nullable cast lets a null value through; null is neither Accepted nor
                // Declined, so it sends nothing.
                val action = value as AddLoyaltyTermsContract.Action2?
                val store = controller.store
                // Accepted is matched by type because it carries data that the TermsAccepted event
                // forwards; Declined has no data and is compared by equality.
                if (action is AddLoyaltyTermsContract.Action2.Accepted)
                    store.handleEvent(LoyaltyCardContract.Event.TermsAccepted(action.data))
                else if (action == AddLoyaltyTermsContract.Action2.Declined)
                    store.handleEvent(LoyaltyCardContract.Event.TermsDeclined)
            }
            4 -> {
                val fragment = this.target as SignUpNameFragment
                // The non-null cast throws on a null value. Only an effect whose page is
                // FirstAndLastName is acted on; for example, a ProceedNextEffect for Password
                // reaching this branch is ignored, so each sign-up child answers only for its own
                // page.
                val effect = value as SignUpEffect.ProceedNextEffect
                val page = NavigationPage.FirstAndLastName
                if (effect.page == page) {
                    // The next-page event carries the page together with the result of the
                    // fragment's buildInput.
                    fragment.viewModel.handleEvent(SignUpEvent.NextPageEvent(page, fragment.buildInput()))
                }
            }
            5 -> {
                val fragment = this.target as SignUpPasswordFragment
                val effect = value as SignUpEffect.ProceedNextEffect
                val page = NavigationPage.Password
                // This is the same page check as kind 4, here for the Password page.
                if (effect.page == page) {
                    fragment.viewModel.handleEvent(SignUpEvent.NextPageEvent(page, fragment.buildInput()))
                }
            }
            6 -> {
                val fragment = this.target as SignUpTermsAndConditionsFragment
                val effect = value as SignUpEffect.ProceedNextEffect
                val page = NavigationPage.TermsAndConditions
                if (effect.page == page) {
                    // The terms page sends buildTermsInput rather than buildInput.
                    fragment.viewModel.handleEvent(SignUpEvent.NextPageEvent(page, fragment.buildTermsInput()))
                }
            }
            7 -> {
                val controller = this.target as PermissionController.Impl
                val action = value as PermissionView.Action2?
                if (action == PermissionView.Action2.Granted)
                    controller.store.handleEvent(ScanAndEarnContract.Event.PermissionGrantedEvent)
                else if (action == PermissionView.Action2.Denied)
                    controller.navigator.outputHandler.sendEvent(PermissionController.Output.Dismiss)
            }
            8 -> {
                val a = this.target as ScannerBinder.ScannerBinderImpl
                // Unlike the other branches, this one needs every value to match. A null, or any
                // ScanEvent other than ResetEvent and OnScanEvent, throws
                // NoWhenBranchMatchedException before handleEvent runs. ResetEvent becomes
                // BackEvent, and OnScanEvent passes its data into OnScanCodeEvent.
                val b = value as ScannerContract.ScanEvent?
                a.store.handleEvent(
                    if (b == ScannerContract.ScanEvent.ResetEvent)
                        ScanAndEarnContract.Event.BackEvent
                    else if (b is ScannerContract.ScanEvent.OnScanEvent)
                        ScanAndEarnContract.Event.OnScanCodeEvent(b.data)
                    else
                        throw NoWhenBranchMatchedException()
                )
            }
            9 -> {
                val fragment = this.target as AutoReloadReceiptFragment
                // Only a Dismiss event closes the receipt; a null or any other event is ignored.
                val event = value as ReceiptEvent?
                if (event == ReceiptEvent.Dismiss) {
                    fragment.dismiss()
                }
            }
            10 -> {
                // This branch handles the transfer receipt's own event type the same way as kind
                // 9.
                val fragment = this.target as TransferMoneyReceiptFragment
                val event = value as ReceiptViewEvent?
                if (event == ReceiptViewEvent.Dismiss) {
                    fragment.dismiss()
                }
            }
        }

    }
}
