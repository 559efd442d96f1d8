/*
 * Shows the phone and email step of the migration flow and reports its input to the migration view
 * model. The email field gets an email input type and an error clearer. The phone field gets a
 * PhoneNumberTextWatcher bound to its edit field, plus an error clearer. onStart sends the current
 * input with SetVisibleChildEvent. The view-state observer writes both fields. On a
 * ProceedNextEffect for PHONE_AND_EMAIL, the phone text is checked and then either shows an error
 * or sends GotoNextPageEvent.
 */
package com.lorlalin.shared.features.migration.flow.childs

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.migration.flow.MigrationViewState
import com.lorlalin.shared.features.migration.flow.Effect
import com.lorlalin.shared.features.migration.flow.inject
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.textfield.TextInputEditText
import app.validation.PasswordValidator
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.migration.flow.ChildViewState
import com.lorlalin.shared.features.migration.flow.Event
import com.lorlalin.shared.features.migration.flow.MigrationViewModel
import com.lorlalin.shared.features.migration.flow.MigrationNavigationPage
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import com.lorlalin.shared.util.PhoneNumberTextWatcher
import com.lorlalin.shared.util.TextInputLayoutErrorClearer
import com.lorlalin.shared.util.activityViewModelDelegate
import javax.inject.Inject

class MigrationEmailPhoneFragment : BaseFragment() {

    override val viewModel: MigrationViewModel by activityViewModelDelegate { MigrationEmailPhoneViewModelFactory(this) }
    lateinit var binding: ViewHolder

    @Inject
    lateinit var validator: PasswordValidator


    /**
     * Reads both layouts' text at call time. onStart and the proceed handler both use it.
     */
    fun buildEmailPhoneInput(): ChildViewState.EmailAndPhoneViewState {
        return ChildViewState.EmailAndPhoneViewState(
            binding.inputEmail.text,
            binding.inputPhone.text
        )
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.viewState.observe(
            viewLifecycleOwner,
            Observer<Any?> { t ->
                this.apply {
                    // Null states are ignored. Otherwise both fields are overwritten on every
                    // emission, replacing any typed text.
                    t?.let {
                        val viewState = t as MigrationViewState
                        binding.inputEmail.setText(viewState.emailAndPhoneViewState.email)
                        binding.inputPhone.setText(viewState.emailAndPhoneViewState.phone)
                    }
                }
            }
        )
        // Every emission is cast to ProceedNextEffect. The page check lets only this step act on
        // it.
        viewModel.navigationEvents.observe(viewLifecycleOwner, Observer<Any?> { value ->
            val effect = value as Effect.ProceedNextEffect
            if (effect.navigationPage == MigrationNavigationPage.PHONE_AND_EMAIL) {
                binding.apply {
                    // Only the phone is checked. An email of any content, blank included, passes
                    // through to GotoNextPageEvent.
                    if (!validator.isNotBlankString(inputPhone.text)) {
                        inputPhone.setErrorEnabled(true)
                        inputPhone.setError(getString(R.string.mgn_error_msg_phone_not_valid))
                    } else {
                        viewModel.handleEvent(Event.GotoNextPageEvent(MigrationNavigationPage.PHONE_AND_EMAIL, buildEmailPhoneInput()))
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills validator before the navigation observer calls it.
        SharedApplication.INSTANCE.appComponent.inject(this)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_migration_email_phone, container, false)

        binding = ViewHolder(view)

        binding.toolbar?.setNavigationOnClickListener(View.OnClickListener { v ->
            activity?.onBackPressed()
        })

        with(binding.inputEmail) {
            // Sets the email keyboard, attaches an error clearer bound to this layout, and gives
            // the email field initial focus.
            setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)

            addTextWatcher(TextInputLayoutErrorClearer(this))
            requestFocus()
        }

        with(binding.inputPhone) {
            // phoneEditText is set to the edit_phone field before the watcher is attached. The
            // phone watcher is added ahead of the error clearer.
            val phoneNumberTextWatcher = PhoneNumberTextWatcher()
            phoneNumberTextWatcher.phoneEditText = binding.editPhone
            addTextWatcher(phoneNumberTextWatcher)
            addTextWatcher(TextInputLayoutErrorClearer(this))
        }

        return binding.root

    }

    override fun onStart() {
        super.onStart()
        // Runs each time the fragment starts, tagging the current input with PHONE_AND_EMAIL.
        viewModel.handleEvent(
            Event.SetVisibleChildEvent(MigrationNavigationPage.PHONE_AND_EMAIL, buildEmailPhoneInput())
        )
    }

    /**
     * Each view is looked up once, on first access, inside the inflated root.
     */
    inner class ViewHolder(val root: View) {
        val toolbar: ToolbarSimple? by lazy {
            root.findViewById<ToolbarSimple>(
                R.id.toolbar
            )
        }

        val inputPhone: TextInputLayoutWithWarningView by lazy {
            root.findViewById<TextInputLayoutWithWarningView>(
                R.id.input_phone
            )
        }

        val editPhone: TextInputEditText by lazy {
            root.findViewById<TextInputEditText>(
                R.id.edit_phone
            )
        }

        val inputEmail: TextInputLayoutWithWarningView by lazy {
            root.findViewById<TextInputLayoutWithWarningView>(
                R.id.input_email
            )
        }

        val editEmail: TextInputEditText by lazy {
            root.findViewById<TextInputEditText>(
                R.id.edit_email
            )
        }
    }
}
