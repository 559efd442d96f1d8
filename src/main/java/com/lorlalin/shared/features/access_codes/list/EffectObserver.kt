package com.lorlalin.shared.features.access_codes.list

import android.text.SpannableString
import android.text.SpannableStringBuilder
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.cpg.flow.BeaconLocationDialogListener
import com.lorlalin.shared.features.cpg.flow.LocationIdentifierActivity
import com.lorlalin.shared.features.cpg.flow.LocationIdentifierEffect
import com.lorlalin.shared.features.cpg.flow.LocationIdentifierEvent
import com.lorlalin.shared.features.cpg.flow.LocationSelectionDialogListener
import com.lorlalin.shared.features.cpg.flow.PermissionRequestListener
import com.lorlalin.shared.features.checkout.dine_in.kitchen.KitchenEffect
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenDialog
import com.lorlalin.shared.features.grab_and_go.GrabAndGoActivity
import com.lorlalin.shared.features.grab_and_go.GrabAndGoEffect
import com.lorlalin.shared.features.location.SelectLocationFlowData
import com.lorlalin.shared.features.migration.flow.Effect
import com.lorlalin.shared.features.migration.flow.Event
import com.lorlalin.shared.features.migration.flow.MigrationNavigationPage
import com.lorlalin.shared.features.migration.flow.MigrationViewState
import com.lorlalin.shared.features.migration.flow.childs.MigrationBirthDateFragment
import com.lorlalin.shared.features.migration.flow.childs.MigrationEmailPhoneFragment
import com.lorlalin.shared.features.migration.flow.childs.SubscribeToEmailFragment
import com.lorlalin.shared.features.order.OrderFlowData
import com.lorlalin.shared.features.permissions.PermissionDialog
import com.lorlalin.shared.features.registration.signin.SignInFragment
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.presentation.widget.GraphicResourceView
import com.lorlalin.shared.presentation.widget.IconType

/**
 * Handles an effect.
 * The kinds that no caller selects stand, out of the build, in the *Unselected.kt file beside this one.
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
            5 -> {
                val self = target as LocationIdentifierActivity
                val effect = value as LocationIdentifierEffect?
                effect?.let {
                    when(it) {
                        is LocationIdentifierEffect.ErrorEffect -> {
                            it.message.resolveString(self)?.let {
                                self.showMessageDialog(IconType.WARNING, it, self.getString(R.string.mgn_label_ok), null)
                            }
                        }
                        LocationIdentifierEffect.DismissEffect -> {
                            self.showNoInternetDialog()
                        }
                        LocationIdentifierEffect.NavigateBackEffect -> {
                            val router = self.navigator2
                            // When router.navController.m() returns false, the back press goes to
                            // the activity instead.
                            if (!router.navController.popBackStack()) {
                                router.activity.onBackPressed()
                            }
                        }
                        is LocationIdentifierEffect.NavigateToScanFragmentEffect -> {
                            val router = self.navigator2
                            val data = OrderFlowData.ScanAndPayFlowData(
                                restaurantId = it.locationId,
                                restaurantName = it.locationName
                            )
                            val activity = router.activity
                            // Navigates to scan-and-pay, then finishes this activity so it does
                            // not stay on the back stack.
                            activity.router.navigate(
                                activity.navigator,
                                NavigationRequest(OrderFlowData.ScanAndPayFlowData::class.java, data, NavigationFlags.DefaultFlags)
                            )
                            activity.finish()
                        }
                        is LocationIdentifierEffect.CheckPermissionsEffect -> {
                            // The permission check runs synchronously, and its result goes back to
                            // the view model together with the permissions it was checked for.
                            val result = self.permissionManager.hasPermissions(self, it.permissions)
                            self.viewModel.handleEvent(
                                LocationIdentifierEvent.CheckPermissionsResultEvent(it.permissions, result)
                            )
                        }
                        is LocationIdentifierEffect.ShowAvailableBeaconsEffect -> {
                            val router = self.navigator2
                            val graph = router.navGraph
                            // The graph is reconfigured before setGraph, and the beacons list goes
                            // in as the graph's start arguments under "arg_beacons_list".
                            graph.setStartDestination(R.id.available_beacons_dest)
                            val bundle = bundleOf("arg_beacons_list" to it.beacons)
                            router.navController.setGraph(graph, bundle)
                        }
                        is LocationIdentifierEffect.RequestPermissionsEffect -> {
                            val params = PermissionDialog.Params(
                                self.getString(R.string.mgn_beacon_permission_dialog_title),
                                String.format(self.getString(R.string.mgn_beacon_permission_dialog_format_description), self.getString(R.string.mgn_app_name)),
                                it.permissions,
                                GraphicResourceView.GraphicResourceType.LOCATIONS,
                                0,
                                self.getString(R.string.mgn_beacon_permission_dialog_btn_allow_title),
                                null,
                                false
                            )
                            val dialog = SharedApplication.INSTANCE.dialogFactory.createPermissionDialog(params)
                            // The listener is attached before show so no result from the dialog is
                            // missed.
                            dialog.setListener(PermissionRequestListener(self, dialog, it.permissions))
                            dialog.show(self.supportFragmentManager)
                        }
                        is LocationIdentifierEffect.NavigateToSelectLocationEffect -> {
                            val activity = self.navigator2.activity
                            // Asks the location picker for a scan-and-pay location, then finishes
                            // this activity.
                            activity.router.navigate(
                                activity.navigator,
                                NavigationRequest(
                                    SelectLocationFlowData.ReturnSelectedLocationFlowData::class.java,
                                    SelectLocationFlowData.ReturnSelectedLocationFlowData(OrderType.ScanAndPayOrder),
                                    NavigationFlags.DefaultFlags
                                )
                            )
                            activity.finish()
                        }
                        LocationIdentifierEffect.ShowLoadingEffect -> {
                            val activity = self.navigator2.activity
                            activity.showToast("Device doesn't have BlueTooth")
                            activity.finish()
                        }
                        LocationIdentifierEffect.HideLoadingEffect -> {
                            val activity = self.navigator2.activity
                            activity.showToast("BlueTooth Not Enabled")
                            activity.finish()
                        }
                        is LocationIdentifierEffect.OnBeaconDataReceivedEffect -> {
                            throw NullPointerException()
                        }
                        is LocationIdentifierEffect.ChangeCampusEffect -> {
                            // Confirmation dialog for switching campus. Its listener receives the
                            // brand response and beacon info, so the choice can be applied when
                            // confirmed.
                            with(SharedApplication.INSTANCE.dialogFactory.createMessageDialogBuilder()) {
                                params.title = TextMessage.ResourceTextMessage(R.string.mgn_change_campus_by_beacon_dialog_title, listOf())
                                params.message = TextMessage.ResourceTextMessage(R.string.mgn_change_campus_by_beacon_dialog_msg, listOf(it.companyBrandResponse.storeName))
                                params.positiveButton = TextMessage.ResourceTextMessage(R.string.mgn_bad_rating_alert_confirm_button, listOf())
                                params.negativeButton = TextMessage.ResourceTextMessage(R.string.mgn_label_cancel, listOf())
                                // The dialog is dismissed on configuration change rather than
                                // being restored.
                                params.dismissOnConfigChange = true
                                params.listener = LocationSelectionDialogListener(self, it.companyBrandResponse, it.beaconInfo)
                                create().show(self.supportFragmentManager, null)
                            }
                        }
                        is LocationIdentifierEffect.CampusNotFoundErrorEffect -> {
                            self.navigator2
                            // The beacon handed on here is always null.
                            throw NullPointerException("beacon")
                        }
                        is LocationIdentifierEffect.ChangeLocationEffect -> {
                            // Same dialog layout as the campus change, but the message names the
                            // beacon's location. The listener carries the current selection, the
                            // beacon location and the beacon data.
                            with(SharedApplication.INSTANCE.dialogFactory.createMessageDialogBuilder()) {
                                params.title = TextMessage.ResourceTextMessage(R.string.mgn_change_campus_by_beacon_dialog_title, listOf())
                                params.message = TextMessage.ResourceTextMessage(R.string.mgn_change_campus_by_beacon_dialog_msg, listOf(it.beaconLocation.name))
                                params.positiveButton = TextMessage.ResourceTextMessage(R.string.mgn_bad_rating_alert_confirm_button, listOf())
                                params.negativeButton = TextMessage.ResourceTextMessage(R.string.mgn_label_cancel, listOf())
                                params.dismissOnConfigChange = true
                                params.listener = BeaconLocationDialogListener(self, it.selectedLocation, it.beaconLocation, it.beaconData)
                                create().show(self.supportFragmentManager, null)
                            }
                        }
                    }
                }
            }
            8 -> {
                val self = target as GrabAndGoActivity
                val effect = value as GrabAndGoEffect?
                effect?.let { _effect ->
                    when(_effect) {
                        is GrabAndGoEffect.ErrorEffect -> {
                            self.showMessageDialog(IconType.WARNING, _effect.message.resolveCharSequence(self).toString(), self.getString(R.string.mgn_label_ok), null)
                        }
                        is GrabAndGoEffect.NoEffect -> {
                            self.showNoInternetDialog()
                        }
                        is GrabAndGoEffect.NavigateToQrCodeEffect -> {
                            val router = self.grabAndGoRouter
                            val bundle = bundleOf("arg_qr_code" to _effect.data)
                            val navOptions = router.options
                            router.navController.navigate(R.id.grab_and_go_qr_code_dest, bundle, navOptions)
                        }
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

// The name most callers give this class.
typealias ChangeDispatcher = EffectObserver
