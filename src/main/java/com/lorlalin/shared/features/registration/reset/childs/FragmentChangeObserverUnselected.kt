/*
 * Routes one LiveData value to the handling chosen by kind. Kind 5 moves the postal-code page on,
 * and kind 6 turns a permission answer into a scan-and-earn store event. Kind 7 closes the
 * add-money receipt on toolbar navigation, and any other kind treats target as a bottom sheet and
 * relays a permission action to its listener. Each branch casts target and value to the types it
 * expects, so a kind paired with the wrong target throws ClassCastException.
 */
package com.lorlalin.shared.features.registration.reset.childs

import android.view.View
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.permissions.PermissionView
import com.lorlalin.shared.features.registration.reset.ResetPasswordViewState2
import com.lorlalin.shared.features.registration.signup.NavigationPage
import com.lorlalin.shared.features.registration.signup.SignUpEffect
import com.lorlalin.shared.features.registration.signup.SignUpEvent
import com.lorlalin.shared.features.registration.signup.SignUpViewState2
import com.lorlalin.shared.features.registration.signup.childs.SignUpBirthDateFragment
import com.lorlalin.shared.features.registration.signup.childs.SignUpEmailPhoneFragment
import com.lorlalin.shared.features.registration.signup.childs.SignUpPostalCodeFragment
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnContract
import com.lorlalin.shared.features.scan_and_earn.permission.PermissionController
import com.lorlalin.shared.features.scan_and_pay.add_money.receipt.AddMoneyReceiptFragment
import com.lorlalin.shared.features.scan_and_pay.auto_reload.AutoReloadContract2
import com.lorlalin.shared.features.toolbar.ToolbarView
import com.lorlalin.shared.presentation.BottomSheetWithCommonAnimationDialog
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.presentation.widget.PaymentListView
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.setVisible

// Shared observer: kind selects which screen's LiveData value is handled and what target is.
// Out of the build: the kinds of FragmentChangeObserver that no caller selects (each screen observes its own
// state and effects), kept as written; see README "Left out of the build".
class FragmentChangeObserverUnselected(val kind: Int, val target: Any) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when(kind){
            5->{
                val m=target as SignUpPostalCodeFragment
                // The value is cast to a nullable effect and then forced with !!, so a null value
                // throws NullPointerException; effects for any other page are ignored.
                val effect = value as SignUpEffect.ProceedNextEffect?
                if (effect!!.navigationPage == NavigationPage.PostalCode) {
                    // The event carries the page and the search request built by the fragment.
                    m.viewModel.onEvent(
                        SignUpEvent.GotoNextPageEvent(
                            NavigationPage.PostalCode,
                            m.createSearchRequest()
                        )
                    )
                }
            }
            6->{
                val m=target as PermissionController.Impl
                val input = value as PermissionController.Input
                // This when has no else, so Input has only these two cases: a request retries the
                // connection, and a denial closes the screen.
                val event = when(input){
                    PermissionController.Input.Request-> ScanAndEarnContract.Event.RetryConnectionEvent
                    PermissionController.Input.Denied-> ScanAndEarnContract.Event.CloseEvent
                }
                // The chosen event goes to the controller's store, not back to a view.
                m.store.dispatch(event)
            }
            7->{
                val m=target as AddMoneyReceiptFragment
                // A null value or a menu icon click does nothing; only navigation dismisses the
                // receipt.
                when(value as ToolbarView.ToolbarEvent?) {
                    ToolbarView.ToolbarEvent.NavigationClicked -> {
                        m.dismiss()
                    }
                    ToolbarView.ToolbarEvent.MenuIconClicked -> {}
                    else -> {}
                }
            }
            else->{
                // Every unmatched kind lands here (any but 0, 1 and 3 to 8), so it must pair with a
                // BottomSheetWithCommonAnimationDialog.
                val m=target as BottomSheetWithCommonAnimationDialog
                when (value as PermissionView.Action2?) {
                    PermissionView.Action2.Allow -> {
                        // The dialog's own listener is used first, and findListener is consulted
                        // only when it is null; if both are null, the ?. call skips the
                        // confirmation.
                        val listener = m.listener
                            ?: kotlinx.coroutines.channels.AppHelpers.findListener(
                                m,
                                BottomSheetWithCommonAnimationDialog.ActionListener::class.java
                            ) as BottomSheetWithCommonAnimationDialog.ActionListener?
                        listener?.onConfirmed()
                    }
                    PermissionView.Action2.Deny -> {
                        // Same lookup as Allow, ending in onCancelled; any other action, or null,
                        // falls to the empty else.
                        val listener = m.listener
                            ?: kotlinx.coroutines.channels.AppHelpers.findListener(
                                m,
                                BottomSheetWithCommonAnimationDialog.ActionListener::class.java
                            ) as BottomSheetWithCommonAnimationDialog.ActionListener?
                        listener?.onCancelled()
                    }
                    else -> {}
                }
            }
        }
    }
}
