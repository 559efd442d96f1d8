package com.lorlalin.shared.features.access_codes.list

import android.text.SpannableString
import android.text.SpannableStringBuilder
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.dine_in.kitchen.KitchenEffect
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenDialog
import com.lorlalin.shared.features.migration.flow.Effect
import com.lorlalin.shared.features.migration.flow.Event
import com.lorlalin.shared.features.migration.flow.MigrationNavigationPage
import com.lorlalin.shared.features.migration.flow.MigrationViewState
import com.lorlalin.shared.features.migration.flow.childs.MigrationBirthDateFragment
import com.lorlalin.shared.features.migration.flow.childs.MigrationEmailPhoneFragment
import com.lorlalin.shared.features.migration.flow.childs.SubscribeToEmailFragment
import com.lorlalin.shared.features.order.OrderFlowData
import com.lorlalin.shared.features.registration.signin.SignInFragment
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.widget.IconType

/**
 * Handles an effect.
 * The kinds that no caller selects stand, out of the build, in the *Unselected.kt file beside this one.
 * Kind 5 (LocationIdentifierActivity's effects) stands in cpg/flow/LocationIdentifierEffectObserver.
 */
class EffectObserver(
    val caseIndex: Int,
    val target: Any?
) : Observer<Any?> {
    // The migration pages pass only themselves: their navigation effects are kinds 19 and 20.
    constructor(target: MigrationBirthDateFragment) : this(19, target)
    constructor(target: MigrationEmailPhoneFragment) : this(20, target)

    /**
     * Dispatches on caseIndex; each index fixes the types that target and value must have, so a
     * mismatched pair throws ClassCastException. Every index outside 0..28 falls through to the
     * else branch, which treats target as a SignInFragment.
     */
    override fun onChanged(value: Any?) {
        when (caseIndex) {
            0 -> {
                val self = target as AccessCodeListController.Impl
                val effect = value as AccessCodeListContract.Effect?
                effect?.let { _effect ->
                    when (_effect) {
                        is AccessCodeListContract.Effect.Dismissed -> {
                            // Each effect maps to a router output; a null effect does nothing.
                            self.router.output(AccessCodeListController.Output.Dismissed)
                        }
                        is AccessCodeListContract.Effect.Error -> {
                            self.router.output(AccessCodeListController.Output.Error(_effect.message))
                        }
                    }
                }
            }
            3 -> {
                val self = target as SendToKitchenDialog
                val effect = value as KitchenEffect?
                effect?.let { _state ->
                    when (_state) {
                        is KitchenEffect.Error -> {
                            // Without a context (dialog detached) no message is shown.
                            self.context?.let { ctx ->
                                _state.message.resolveCharSequence(ctx).toString()?.let {
                                    self.showMessageDialog(IconType.WARNING, it, self.getString(R.string.mgn_label_ok), null)
                                }
                            }
                        }
                        KitchenEffect.ConnectionError -> {
                            self.showNoInternetDialog()
                        }
                        KitchenEffect.ResetEffect -> {
                            self.dismiss()
                        }
                        KitchenEffect.OnBackEffect -> {
                            (kotlinx.coroutines.channels.a_2.v(
                                self,
                                SendToKitchenDialog.SendToKitchenListener::class.java
                            ) as SendToKitchenDialog.SendToKitchenListener?)?.onCancel()
                            // Dismissed after the listener's onCancel, so the listener runs while
                            // the dialog is still attached.
                            self.dismiss()
                        }
                        is KitchenEffect.OnAddMoreItemsEffect -> {
                            // Opens the dine-in menu for the effect's location by id and name. The
                            // result comes back through intentLauncher.
                            self.router.navigateForResultWithLauncher(
                                self.navigator,
                                NavigationRequest(
                                    flowClass = OrderFlowData.ShowMenuItemListForDineInOrderFlowData::class.java,
                                    flowData = OrderFlowData.ShowMenuItemListForDineInOrderFlowData(_state.location.id, _state.location.name)
                                ),
                                self.intentLauncher
                            )
                        }
                        else -> {}
                    }
                }
            }
            19 -> {
                val self = target as MigrationBirthDateFragment
                val effect = value as Effect.ProceedNextEffect
                // Acts only when the effect is for the birth date page; effects for other pages
                // are ignored.
                if (effect.navigationPage == MigrationNavigationPage.BIRTH_DATE) {
                    self.binding.apply {
                        // A non-blank date moves on with the built input. Otherwise the field
                        // shows an error and takes focus so it can be corrected.
                        if (self.validator.isNotBlank(editBirthDate.text)) {
                            self.viewModel.handleEvent(Event.GotoNextPageEvent(MigrationNavigationPage.BIRTH_DATE, self.buildBirthDateInput()))
                        } else {
                            inputBirthDate.apply {
                                isErrorEnabled = true
                                error = self.getString(R.string.mgn_error_msg_birth_date_not_valid)
                            }
                            editBirthDate.requestFocus()
                        }
                    }
                }
            }
            20 -> {
                val self = target as MigrationEmailPhoneFragment
                val effect = value as Effect.ProceedNextEffect
                // Acts only for the phone and email page.
                if (effect.navigationPage == MigrationNavigationPage.PHONE_AND_EMAIL) {
                    self.binding.apply {
                        // Only the phone is checked for blank here. A blank phone shows an error
                        // and does not advance.
                        if (!self.validator.isNotBlankString(inputPhone.text)) {
                            inputPhone.setErrorEnabled(true)
                            inputPhone.setError(self.getString(R.string.mgn_error_msg_phone_not_valid))
                        } else {
                            self.viewModel.handleEvent(Event.GotoNextPageEvent(MigrationNavigationPage.PHONE_AND_EMAIL, self.buildEmailPhoneInput()))
                        }
                    }
                }
            }
            21 -> {
                val self = target as SubscribeToEmailFragment
                val state = value as MigrationViewState?
                state?.let {
                    self.binding.apply {
                        // Writes only when the checked state differs, so rendering the same state
                        // again leaves the switch untouched.
                        if (checkboxSubscribe.isChecked != it.subscribeToEmailsViewState.isSubscribed) {
                            checkboxSubscribe.isChecked = it.subscribeToEmailsViewState.isSubscribed
                        }

                        // The text is built in this order: prefix, suffix, terms link (if any),
                        // the "and" joiner (only when both links are present), privacy link (if
                        // any), then the additional text. With both links this makes six parts;
                        // with neither, three.
                        tvTermsAndConditions?.let { textView ->
                            val termsAndCondsPrefix = self.getText(R.string.mgn_migration_terms_and_cond_first)
                            val termsAndCondsSuffix = self.getText(R.string.mgn_msg_sign_up_terms_and_cond_space_mark)
                            val fullText: CharSequence? = self.getText(R.string.mgn_msg_sign_up_additional_text)

                            val termsAndCondsFullText: SpannableStringBuilder = SpannableStringBuilder()

                            termsAndCondsFullText.append(termsAndCondsPrefix)
                            // also runs even when fullText is null, so the suffix is always
                            // appended.
                            fullText.also {
                                termsAndCondsFullText.append (termsAndCondsSuffix)
                            }

                            val termsAndCondsLink = it.subscribeToEmailsViewState.termsAndConditionsLink
                            if (termsAndCondsLink != null) {
                                val termsAndCondsLinkText = self.getText(R.string.mgn_msg_sign_up_terms_and_cond_last)
                                self.appendLink(termsAndCondsFullText, termsAndCondsLinkText, termsAndCondsLink)
                            }

                            val privacyPolicyLink = it.subscribeToEmailsViewState.privacyPolicyLink
                            // True only when the link is non-null and non-empty and the privacy
                            // policy label is non-empty. So when this is true, privacyPolicyLink
                            // is non-null, which the !! below relies on.
                            val hasPrivacyPolicyLink = !privacyPolicyLink.isNullOrEmpty() && self.getText(R.string.mgn_msg_sign_up_privacy_policy).isNotEmpty()

                            // The joiner goes between the two links only, so a single link never
                            // gets a dangling "and".
                            if (termsAndCondsLink != null && hasPrivacyPolicyLink) {
                                termsAndCondsFullText.append(self.getText(R.string.mgn_msg_sign_up_and))
                            }

                            if (hasPrivacyPolicyLink) {
                                val privacyPolicyText = self.getText(R.string.mgn_msg_sign_up_privacy_policy)
                                self.appendLink(termsAndCondsFullText, privacyPolicyText, privacyPolicyLink!!)
                            }

                            termsAndCondsFullText.append(fullText)

                            textView.setText(SpannableString.valueOf(termsAndCondsFullText) )
                        }
                    }
                }
            }
        }
    }
}

// The name most callers give this class.
typealias ChangeDispatcher = EffectObserver
