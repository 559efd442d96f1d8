package com.lorlalin.shared.features.access_codes.list

import android.view.View
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.InRestaurantCheckFeature
import com.lorlalin.shared.features.checkout.CheckoutOrderItemListContract
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenDialog
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenState
import com.lorlalin.shared.features.migration.flow.Effect
import com.lorlalin.shared.features.migration.flow.Event
import com.lorlalin.shared.features.migration.flow.MigrationNavigationPage
import com.lorlalin.shared.features.migration.flow.MigrationViewState
import com.lorlalin.shared.features.migration.flow.childs.MigrationBirthDateFragment
import com.lorlalin.shared.features.migration.flow.childs.MigrationEmailPhoneFragment
import com.lorlalin.shared.features.migration.flow.childs.MigrationNameFragment
import com.lorlalin.shared.features.migration.flow.childs.WelcomeMigrationFragment
import com.lorlalin.shared.util.setVisibilityOr

/**
 * Observer that reacts to a change in the way selected by [index], acting on [owner].
 * The kinds that no caller selects stand, out of the build, in the *Unselected.kt file beside this one;
 * the card programs list's kind (28) stands in payments/cards/programs/ProgramsActionObserver.kt.
 */
class ViewModelObserver(val index: Int, val owner: Any?) : Observer<Any?> {
    // The migration pages pass only themselves: their view states are kinds 17 and 18.
    constructor(owner: MigrationBirthDateFragment) : this(17, owner)
    constructor(owner: MigrationEmailPhoneFragment) : this(18, owner)

    /**
     * Each index is bound to one owner type and one value type, and both casts happen unchecked
     * inside the branch. An observer built with an index that doesn't match its owner throws
     * ClassCastException on the first change. Any index outside 0 to 28, negative ones included,
     * falls to the last branch and is treated as a BottomSheetPermissionDialog2.
     */
    override fun onChanged(t: Any?) {
        when (index) {
            0 -> {
                // Only OnAccessCodeAddedInput is forwarded. Other inputs and null are dropped.
                if (t is AccessCodeListController.Input.OnAccessCodeAddedInput) {
                    (owner as AccessCodeListController.Impl).store.handleEvent(
                        AccessCodeListContract.Event.AccessCodesAdded(t.codes)
                    )
                }
            }
            4 -> {
                (owner as SendToKitchenDialog).apply {
                    // Null states are ignored, so the dialog keeps its last rendering.
                    val state = t as SendToKitchenState?
                    if (state != null) {
                        if (state.isLoading) {
                            showLoading()
                        } else {
                            hideLoading()
                        }
                        binding.itemsView?.render(
                            CheckoutOrderItemListContract.CheckoutOrderItemList(title = "",
                                isLoading = state.isLoading,
                                items = state.items
                            )
                        )
                        // The format string gets the item count as its only argument, for example
                        // 3 for three items.
                        binding.sendOrderButton?.text = getString(R.string.mgn_checkout_send_order_button_format)
                            .format(state.items.size)
                        // The add-more button is hidden unless the location's in-restaurant check
                        // feature is AddItems. A null location counts as not AddItems.
                        binding.addMoreButton?.setVisibilityOr(View.GONE, state.location?.getInRestaurantCheckFeatures() == InRestaurantCheckFeature.AddItems)
                    }
                }
            }
            17 -> {
                (owner as MigrationBirthDateFragment).apply {
                    if (t != null) {
                        // Null view states are ignored.
                        val viewState = t as MigrationViewState
                        binding.inputBirthDate.apply {
                            val state = viewState.birthDateViewState
                            birthDate = state.date
                            setText(state.birthDateTitle)
                            val invalidBirthDateMsg = getString(R.string.mgn_error_msg_birth_date_not_valid)
                            // A valid date clears any earlier error.
                            error = if (state.isBirthDateValid) {
                                null
                            } else {
                                invalidBirthDateMsg
                            }
                            // Focus moves to the date field only when the date is invalid.
                            if (!state.isBirthDateValid) {
                                binding.editBirthDate.requestFocus()
                            }
                        }
                    }
                }
            }
            18 -> {
                (owner as MigrationEmailPhoneFragment).apply {
                    t?.let {
                        val viewState = t as MigrationViewState
                        binding.inputEmail.setText(viewState.emailAndPhoneViewState.email)
                        binding.inputPhone.setText(viewState.emailAndPhoneViewState.phone)
                    }
                }
            }
            19 -> {
                (owner as MigrationNameFragment).apply {
                    t as Effect.ProceedNextEffect
                    // Every migration page receives ProceedNextEffect, so each page acts only on
                    // its own navigation page. A value that is not a ProceedNextEffect throws at
                    // the cast above.
                    if (t.navigationPage == MigrationNavigationPage.NAME_AND_SURNAME) {
                        // Checks run in this order, and only the first failing field gets an
                        // error. The next-page event is sent only when both names pass the blank
                        // check and the name check.
                        if (!validator.isNonBlank(binding.inputFirstName.text)) {
                            binding.inputFirstName.isErrorEnabled = true
                            binding.inputFirstName.error =
                                getString(R.string.mgn_error_msg_first_name_not_valid)
                        } else if (!validator.isValidName(binding.inputFirstName.text)) {
                            binding.inputFirstName.isErrorEnabled = true
                            binding.inputFirstName.error =
                                getString(R.string.mgn_error_msg_alphanumeric_characters_only)
                        } else if (!validator.isNotBlankString(binding.inputLastName.text)) {
                            binding.inputLastName.isErrorEnabled = true
                            binding.inputLastName.error =
                                getString(R.string.mgn_error_msg_last_name_not_valid)
                        } else if (!validator.isValidName(binding.inputLastName.text)) {
                            binding.inputLastName.isErrorEnabled = true
                            binding.inputLastName.error =
                                getString(R.string.mgn_error_msg_alphanumeric_characters_only)
                        } else {
                            viewModel.handleEvent(
                                Event.GotoNextPageEvent(
                                    MigrationNavigationPage.NAME_AND_SURNAME,
                                    collectInput()
                                )
                            )
                        }
                    }
                }
            }
            21 -> {
                (owner as WelcomeMigrationFragment).apply {
                    t as Effect.ProceedNextEffect
                    if (t.navigationPage == MigrationNavigationPage.WELCOME) {
                        // The fragment's email property takes priority over the text typed into
                        // the field.
                        val enteredEmail = email ?: binding.emailEditText?.text
                        // Email validation is skipped when the email input layout is absent or
                        // GONE. In that case the page advances with whatever collectInput()
                        // returns.
                        if (
                            (binding.emailInputLayout == null || binding.emailInputLayout?.visibility == View.GONE) ||
                            validator.isValidEmail(enteredEmail)
                        ) {
                            viewModel.handleEvent(
                                Event.GotoNextPageEvent(
                                    MigrationNavigationPage.WELCOME,
                                    buildEmailRequest()
                                )
                            )
                        } else {
                            binding.emailInputLayout?.isErrorEnabled = true
                            binding.emailInputLayout?.error =
                                getString(R.string.mgn_error_msg_email_not_valid)
                        }
                    }
                }
            }
        }
    }
}

// The name the access-code list controller gives this class (its inputs, kind 0).
typealias InputObserver = ViewModelObserver
