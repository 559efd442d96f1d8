/*
 * Collects a new password and its confirmation for the password reset flow, checks both, and
 * reports the result to a view model shared with the hosting activity. The view is inflated by
 * hand and wrapped in a small holder that finds the two inputs on first use. Text watchers clear
 * stale errors as the user types. The view model's state is written back into both fields. Either
 * the keyboard's done action or a navigation effect for this page runs the same submit path.
 * Injection in onCreate has to happen before that path reads the validator.
 */
package com.lorlalin.shared.features.registration.reset.childs

import com.lorlalin.shared.features.registration.injectResetPasswordNewPassword
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.activityViewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.registration.reset.ResetPasswordEvent
import com.lorlalin.shared.features.registration.reset.ResetPasswordNavigationPage
import com.lorlalin.shared.features.registration.reset.ResetPasswordViewModel
import com.lorlalin.shared.features.registration.reset.ResetPasswordViewState
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.widget.PasswordEditTextView
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import javax.inject.Inject
import app.validation.PasswordValidator
import app.wiring.SharedApplication

class ResetPasswordNewPassword : BaseFragment() {

    companion object {
        const val STATE_ENTER = 0
    }

    // Shared with the hosting activity so every reset step uses the same view model
    override val viewModel: ResetPasswordViewModel by activityViewModels {
        NewPasswordViewModelFactory(this)
    }

    /**
     * Assigned in onCreateView. Reading it before then throws
     * UninitializedPropertyAccessException, so every use below depends on the view already
     * existing.
     */
    lateinit var binding: FragmentResetPasswordNewPasswordViewHolder

    /**
     * Filled in by the injection call in onCreate, and only submitNewPassword reads it.
     */
    @Inject
    lateinit var validator: PasswordValidator

    /**
     * Each lookup is lazy, so findViewById runs on first access and the result is cached for this
     * holder. A new holder is built on every onCreateView, so views are never reused from an
     * earlier, destroyed view.
     */
    class FragmentResetPasswordNewPasswordViewHolder(val root: View) {
        val passwordInput: PasswordEditTextView by lazy {
            root.findViewById<PasswordEditTextView>(R.id.input_password)
        }
        val confirmationLayout: TextInputLayoutWithWarningView by lazy {
            root.findViewById<TextInputLayoutWithWarningView>(R.id.input_password_confirmation)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs in onCreate, which comes before onCreateView and any submit, so the validator is
        // set before it is needed.
        SharedApplication.INSTANCE.appComponent.injectResetPasswordNewPassword(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val root = inflater.inflate(R.layout.fragment_reset_password_new_password, container, false)
        binding = FragmentResetPasswordNewPasswordViewHolder(root)

        // Clear the confirmation error whenever its text changes
        binding.confirmationLayout.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                binding.confirmationLayout.apply {
                    isErrorEnabled = false; error = null
                }
            }

            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }
        })

        binding.confirmationLayout.editText?.apply {
            imeOptions = EditorInfo.IME_ACTION_DONE
            // Only the done action submits and returns true to mark the action handled. Any other
            // action returns false and is left to default handling.
            setOnEditorActionListener { v, actionId, _ ->

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitNewPassword()
                    true
                } else {
                    false
                }
            }
        }

        with(binding.passwordInput) {
            editTextLayout.editText?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    // A changed first password can make an earlier mismatch stale, so editing it
                    // clears the confirmation error too, not just its own validation.
                    resetValidation()
                    binding.confirmationLayout.apply {
                        isErrorEnabled = false; error = null
                    }
                }

                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                }
            })

            setHint(getString(R.string.mgn_label_new_password))
        }
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Observers are tied to the view's lifecycle, so they stop when the view is destroyed even
        // if the fragment lives on.
        // Both fields are overwritten from the state on every emission.
        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            val passwords = state.resetPasswordNewPasswordViewState
            binding.passwordInput.setText(passwords.password)
            binding.confirmationLayout.text = passwords.confirmedPassword
        }

        // The parent's reset button submits this page when it is the visible one.
        viewModel.navigationEffect.observe(viewLifecycleOwner) { effect ->
            if (effect.navigationPage == ResetPasswordNavigationPage.NEW_PASSWORD) {
                // Effects for other pages are ignored, so this page validates only when the effect
                // names NEW_PASSWORD.
                submitNewPassword()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Each time the fragment starts, it reports itself as the visible page along with the
        // current field values. The binding exists by now because onCreateView runs before
        // onStart.
        viewModel.handleEvent(
            ResetPasswordEvent.SetVisibleChildEvent(
                ResetPasswordNavigationPage.NEW_PASSWORD,
                collectPasswords()
            )
        )
    }

    fun submitNewPassword() {
        val password = binding.passwordInput.getText()
        val confirmation = binding.confirmationLayout.text

        // Both checks always run, neither skipping the other. A password that breaks a rule and a
        // confirmation that differs therefore show both errors at once.
        val passwordValid = if (validator.meetsAllRules(password).not()) {
            false.also {
                binding.passwordInput.setError(getString(R.string.mgn_error_msg_invalid_password))
            }
        } else {
            true
        }

        val passwordsMatching = if (
            validator.passwordsMatch(
                password,
                confirmation
            ).not()
        ) {
            false.also {
                binding.confirmationLayout.error = getString(R.string.mgn_msg_no_match_previous)
                // The error is enabled here, and it is disabled and nulled again by either text
                // watcher on the next edit.
                binding.confirmationLayout.isErrorEnabled = true
            }
        } else {
            true
        }

        // The view model receives the values only when both checks pass. They are read again
        // through collectPasswords, which gives the same text just validated.
        if (passwordValid && passwordsMatching) {
            viewModel.handleEvent(
                ResetPasswordEvent.GotoNextPageEvent(
                    currentPage = ResetPasswordNavigationPage.NEW_PASSWORD,
                    childViewState = collectPasswords()
                )
            )
        }
    }

    /**
     * Builds a snapshot of both fields as a new-password view state. Both onStart and a successful
     * submit use it, so the view model always sees what is on screen.
     */
    fun collectPasswords(): ResetPasswordViewState {
        val password = binding.passwordInput.getText()
        val confirmation = binding.confirmationLayout.text

        return ResetPasswordViewState.ResetPasswordNewPasswordViewState(
            password = password,
            confirmedPassword = confirmation
        )
    }
}
