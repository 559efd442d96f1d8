/*
 * Shows the sign-up page for a password and its confirmation, driven by the same SignUpViewModel
 * as the name page. onCreateView inflates the layout and wraps it in a ViewHolder whose fields
 * look up their views lazily. It then adds an error clearer to the password field and a watcher
 * that compares the confirmation with the password. The lifecycle steps are the same as on the
 * name page: observe viewState and effects2, report the current values in onStart, and send
 * GotoNextPageEvent when a ProceedNextEffect names this page.
 */
package com.lorlalin.shared.features.registration.signup.childs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer

import com.lorlalin.orderon.R
import com.lorlalin.shared.features.registration.signup.PageNavigator
import com.lorlalin.shared.features.registration.signup.SignUpEffect
import com.lorlalin.shared.features.registration.signup.SignUpEvent
import com.lorlalin.shared.features.registration.signup.SignUpViewModel
import com.lorlalin.shared.features.registration.signup.SignUpViewState
import com.lorlalin.shared.features.registration.signup.SignUpViewState2
import com.lorlalin.shared.features.registration.signup.NavigationPage
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.widget.PasswordEditTextView
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import com.lorlalin.shared.util.MatchingInputWatcher
import com.lorlalin.shared.util.TextInputLayoutErrorClearer
import com.lorlalin.shared.util.activityViewModelDelegate

class SignUpPasswordFragment : BaseFragment() {

    override val viewModel: SignUpViewModel by activityViewModelDelegate {
        SignUpPasswordViewModelFactory(
            this
        )
    }

    /**
     * Set in onCreateView; every later step reaches the views through it.
     */
    private lateinit var binding: ViewHolder

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.viewState.observe(viewLifecycleOwner, Observer(this::renderState))
        viewModel.effects2.observe(
            viewLifecycleOwner,
            Observer(this::renderEffect)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_signup_password, container, false)
        binding = ViewHolder(view)

        // getPasswordInput returns the same lazy inputPassword. The clearer is attached to that
        // field's editTextLayout, which is also the layout the confirmation watcher compares
        // against.
        binding.getPasswordInput().apply {
            setHint(getString(R.string.mgn_label_hint_create_password))
            addTextWatcher(TextInputLayoutErrorClearer(editTextLayout))
        }

        binding.inputPasswordConfirmation.apply {
            setHint(getString(R.string.mgn_label_confirm_password))

            // Read once when the view is created and reused on every match check.
            val errorMessage = context.getString(R.string.mgn_msg_no_match_previous)

            // MatchingInputWatcher is given the password layout and an error clearer for this
            // field. Its callback reports doesMatch: true clears the error, and false sets the
            // no-match message.
            addTextWatcher(
                MatchingInputWatcher(
                    binding.getPasswordInput().editTextLayout,
                    TextInputLayoutErrorClearer(this)
                ) { doesMatch ->
                    setError(if (doesMatch) null else errorMessage)
                })
        }

        return view
    }

    /**
     * Each property finds its view under the given root on first access, and later reads reuse
     * that lookup.
     */
    inner class ViewHolder(val view: View) {

        internal val inputPassword: PasswordEditTextView by lazy {
            view.findViewById<PasswordEditTextView>(R.id.input_password)
        }

        internal val inputPasswordConfirmation: TextInputLayoutWithWarningView by lazy {
            view.findViewById<TextInputLayoutWithWarningView>(
                R.id.input_password_confirmation
            )
        }

        internal fun getPasswordInput(): PasswordEditTextView {
            return inputPassword
        }
    }

    override fun onResume() {
        super.onResume()

        binding.getPasswordInput().post {
        }

        // Tells the hosting navigator, if there is one, which page is shown
        kotlinx.coroutines.channels.AppHelpers.findListener(this, PageNavigator::class.java)
            ?.onPageShown(NavigationPage.Password)
    }

    override fun onStart() {
        super.onStart()

        viewModel.handleEvent(
            event = SignUpEvent.SetVisibleChildEvent(
                currentPage = NavigationPage.Password,
                childViewState = buildFormData()
            )
        )
    }

    // The two password fields follow the view state (ChangeHandler's password-page kind, taken
    // in here).
    private fun renderState(value: SignUpViewState2?) {
        value?.run {
            binding.run {
                with(inputPassword) {
                    setText(passwordViewState.password)
                    // An invalid password shows the invalid-password message; a valid one resets
                    // the field's validation. For example, if isPasswordValid is true and
                    // isPasswordMatch is false, the password field is reset while the confirmation
                    // shows the no-match error.
                    if (!passwordViewState.isPasswordValid) {
                        setError(getString(R.string.mgn_error_msg_invalid_password))
                    } else {
                        resetValidation()
                    }
                }
                with(inputPasswordConfirmation) {
                    setText(passwordViewState.confirmPassword)
                    if (!passwordViewState.isPasswordMatch) {
                        isErrorEnabled = true
                        // This is the same string the watcher from onCreateView sets, so a
                        // mismatch shows the same text whichever path reports it.
                        error = context.getString(R.string.mgn_msg_no_match_previous)
                    } else {
                        isErrorEnabled = false
                        error = null
                    }
                }
            }
        }
    }

    // Proceeds with this page's passwords when the view model asks this page to (the
    // delete-profile observer's password-page kind, taken in here).
    private fun renderEffect(effect: SignUpEffect.ProceedNextEffect) {
        val page = NavigationPage.Password
        // Only a ProceedNextEffect for the Password page makes this page send its values on.
        if (effect.navigationPage == page) {
            viewModel.handleEvent(SignUpEvent.GotoNextPageEvent(page, buildFormData()))
        }
    }

    /**
     * Reads the live text of both fields; binding must have been set by onCreateView first.
     */
    internal fun buildFormData(): SignUpViewState.PasswordViewState {
        return SignUpViewState.PasswordViewState(
            password = binding.getPasswordInput().getText(),
            confirmPassword = binding.inputPasswordConfirmation.text
        )
    }
}
