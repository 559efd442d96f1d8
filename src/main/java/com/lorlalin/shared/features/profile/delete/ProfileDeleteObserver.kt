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
class ProfileDeleteObserver(val kind: Int, val target: Any) : Observer<Any?> {
    /**
     * kind picks the branch and fixes the types: target and value must match that branch's casts,
     * or the cast throws. Kinds 1 and 3 to 10 have their own branch; BaseActivity, BaseFragment and the
     * delete-profile controller observe their view effects themselves.
     */
    override fun onChanged(value: Any?) {
        when (this.kind) {
            1 -> {
                val controller = this.target as TermsController.TermsControllerImpl
                // A null or unmatched action is ignored.
                val action = value as AddLoyaltyTermsContract.Action2?
                val store = controller.store
                if (action is AddLoyaltyTermsContract.Action2.Accepted)
                    // Accepted carries its data into the store event; Declined has no data.
                    store.handleEvent(LoyaltyCardContract.Event.TermsAccepted(action.data))
                else if (action == AddLoyaltyTermsContract.Action2.Declined)
                    store.handleEvent(LoyaltyCardContract.Event.TermsDeclined)
            }

            3 -> {
                val fragment = this.target as SignUpFragment
                val state = value as SignUpViewState2?
                if (state != null) {
                    if (state.isLoading) fragment.showLoading() else fragment.hideLoading()
                    // These bindings are nullable, so the safe call skips layouts that lack the
                    // view. INVISIBLE keeps its layout space.
                    fragment.binding.backButton?.visibility =
                        if (!state.isBackVisible) View.INVISIBLE else View.VISIBLE
                    val actionButton: TextView = fragment.binding.actionButton
                    val isActionEnabled = state.isActionEnabled
                    actionButton.isEnabled = isActionEnabled
                    fragment.binding.actionIcon?.isEnabled = isActionEnabled
                    fragment.binding.actionButton.text = fragment.getString(state.actionTextRes)
                    // The footer text is only set, never cleared, so it keeps its old text when
                    // the label is not shown.
                    if (state.isLoginLabelShown) {
                        fragment.binding.footerTextView?.text = fragment.getString(R.string.mgn_label_log_in)
                    }
                    // This runs after the general settings and overrides them. A completed result
                    // forces the button on, recolours it and relabels it "close", whatever
                    // isActionEnabled says.
                    if (state.result.isCompleted) {
                        fragment.binding.actionButton.isEnabled = true
                        val button: View = fragment.binding.actionButton
                        button.backgroundTintList = ColorStateList.valueOf(
                            ResourcesCompat.getColor(fragment.resources, R.color.color_close_button, null)
                        )
                        fragment.binding.actionButton.text = fragment.getString(R.string.mgn_label_close)
                        // This replaces the click listener. Nothing in this observer puts the
                        // previous one back.
                        fragment.binding.actionButton.setOnClickListener(SignUpClickListener(fragment, 1))
                    }
                }
            }

            4 -> {
                val fragment = this.target as SignUpNameFragment
                // The cast is to a non-null type, so a null value throws.
                val effect = value as SignUpEffect.ProceedNextEffect
                val page = NavigationPage.FirstAndLastName
                // Each page fragment acts only on its own page; effects for other pages are
                // ignored.
                if (effect.page == page) {
                    fragment.viewModel.handleEvent(SignUpEvent.NextPageEvent(page, fragment.buildInput()))
                }
            }

            5 -> {
                val fragment = this.target as SignUpPasswordFragment
                val effect = value as SignUpEffect.ProceedNextEffect
                val page = NavigationPage.Password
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
                // A null or unmatched action is ignored.
                val action = value as PermissionView.Action2?
                if (action == PermissionView.Action2.Granted)
                    controller.store.handleEvent(ScanAndEarnContract.Event.PermissionGrantedEvent)
                else if (action == PermissionView.Action2.Denied)
                    // Denied dismisses through the navigator without notifying the store.
                    controller.navigator.outputHandler.sendEvent(PermissionController.Output.Dismiss)
            }

            8 -> {
                val a = this.target as ScannerBinder.ScannerBinderImpl
                // A null scan event reaches the throw; ResetEvent maps to BackEvent.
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
                // Only Dismiss acts; any other event, or null, is ignored.
                val event = value as ReceiptEvent?
                if (event == ReceiptEvent.Dismiss) {
                    fragment.dismiss()
                }
            }

            10 -> {
                val fragment = this.target as TransferMoneyReceiptFragment
                val event = value as ReceiptViewEvent?
                if (event == ReceiptViewEvent.Dismiss) {
                    fragment.dismiss()
                }
            }
        }

    }
}
