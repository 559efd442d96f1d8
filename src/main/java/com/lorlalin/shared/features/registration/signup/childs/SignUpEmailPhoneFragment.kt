/*
 * Collects email and phone for one page of the same sign-up flow, using the activity-scoped
 * SignUpViewModel. onCreateView sets up the fields: the email field gets an email keyboard and
 * focus, and the phone field gets a formatting watcher. Both fields get error-clearing watchers.
 * onStart sends the text of both fields as a SetVisibleChildEvent, and onResume reports the page
 * to a PageNavigator if one is found. View state and effects are handled by SignUpObserver and
 * FragmentChangeObserver.
 */
package com.lorlalin.shared.features.registration.signup.childs

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.google.android.material.textfield.TextInputEditText
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.registration.reset.childs.FragmentChangeObserver
import com.lorlalin.shared.features.registration.signup.NavigationPage
import com.lorlalin.shared.features.registration.signup.PageNavigator
import com.lorlalin.shared.features.registration.signup.SignUpEvent
import com.lorlalin.shared.features.registration.signup.SignUpObserver
import com.lorlalin.shared.features.registration.signup.SignUpViewModel
import com.lorlalin.shared.features.registration.signup.SignUpViewState
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import com.lorlalin.shared.util.PhoneNumberTextWatcher
import com.lorlalin.shared.util.TextInputLayoutErrorClearer
import kotlinx.coroutines.channels.findListener

class SignUpEmailPhoneFragment : BaseFragment() {

    /**
     * Set in onCreateView; onStart and buildFormState read it afterwards.
     */
    lateinit var binding: EmailPhoneBinding

    /**
     * Shared with the other sign-up pages through the host activity.
     */
    override val viewModel by activityViewModels<SignUpViewModel>(
        factoryProducer = { SignUpEmailPhoneViewModelFactory(this) }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_signup_email_phone, container, false)

        binding = EmailPhoneBinding(view)
        binding.emailInput.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        binding.emailInput.addTextWatcher(TextInputLayoutErrorClearer(binding.emailInput))
        binding.emailInput.requestFocus()

        val phoneEditText = binding.phoneEditText
        val phoneNumberFormattingTextWatcher = PhoneNumberTextWatcher()
        // The formatter is given its target edit text before it is attached to the phone layout.
        phoneNumberFormattingTextWatcher.phoneEditText = phoneEditText
        binding.phoneInput.addTextWatcher(phoneNumberFormattingTextWatcher)
        binding.phoneInput.addTextWatcher(TextInputLayoutErrorClearer(binding.phoneInput))
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        val listener = findListener(
            PageNavigator::class.java
        )
        listener?.onPageShown(NavigationPage.EmailAndPhone)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Unlike the birth-date page, view state goes through SignUpObserver and effects go
        // through FragmentChangeObserver.
        viewModel.viewState.observe(
                viewLifecycleOwner,
                SignUpObserver(1, this)
        )
        viewModel.effects2.observe(
                viewLifecycleOwner,
                FragmentChangeObserver(
                        4,
                        this
                )
        )
    }

    override fun onStart() {
        super.onStart()
        // Reports this page as visible with the current field text on every start.
        viewModel.handleEvent(
            SignUpEvent.SetVisibleChildEvent(
                NavigationPage.EmailAndPhone,
                buildFormState()
            )
        )
    }

    /**
     * Takes the raw text of both layouts; nothing is validated here.
     */
    fun buildFormState(): SignUpViewState.EmailAndPhoneViewState {
        return SignUpViewState.EmailAndPhoneViewState(
                email = binding.emailInput.text,
                phone = binding.phoneInput.text
        )
    }

    /**
     * twoFactorHint is nullable so a layout may omit it; root is the inflated view itself.
     */
    class EmailPhoneBinding(
        view: View
    ) {
        val root: View = view
        val emailInput: TextInputLayoutWithWarningView = view.findViewById(R.id.input_email)
        val phoneInput: TextInputLayoutWithWarningView = view.findViewById(R.id.input_phone)
        val phoneEditText: TextInputEditText = view.findViewById(R.id.phone)
        val twoFactorHint: View? = view.findViewById(R.id.two_factor_phone_hint)
        // Null in layouts without a loading view.
        val loadingView: View? = view.findViewById(R.id.loading_view)
    }

}
