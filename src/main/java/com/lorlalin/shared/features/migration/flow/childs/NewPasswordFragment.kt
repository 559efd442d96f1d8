/*
 * Collects a new password and its confirmation for one step of the migration flow, checks them
 * against the injected validator, and passes the input to the activity-wide view model. The
 * validator is injected in onCreate. The views and their listeners are set up in onCreateView, and
 * the state and navigation observers are attached in onActivityCreated. onStart tells the view
 * model this page is visible. Input is submitted from the keyboard's done action or from a
 * ProceedNextEffect for this page, and the flow advances only when both checks pass.
 */
package com.lorlalin.shared.features.migration.flow.childs

import com.lorlalin.shared.features.migration.flow.inject
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.migration.flow.ChildViewState
import com.lorlalin.shared.features.migration.flow.Event
import com.lorlalin.shared.features.migration.flow.MigrationViewModel
import com.lorlalin.shared.features.migration.flow.MigrationNavigationPage
import com.lorlalin.shared.features.migration.flow.Effect
import com.lorlalin.shared.features.migration.flow.MigrationViewState
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.widget.PasswordEditTextView
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import com.lorlalin.shared.util.activityViewModelDelegate
import javax.inject.Inject
import app.validation.PasswordValidator
import app.wiring.SharedApplication

class NewPasswordFragment : BaseFragment() {
    /**
     * Assigned in onCreateView; the observers and submitNewPassword read it, so touching it before
     * the view exists throws.
     */
    lateinit var binding: ViewHolder

    /**
     * Filled by the injection in onCreate; submitNewPassword needs it, so submission cannot run
     * before onCreate.
     */
    @Inject
    lateinit var validator: PasswordValidator

    // Scoped to the hosting activity so all migration steps share one flow view model
    override val viewModel: MigrationViewModel by activityViewModelDelegate { NewPasswordViewModelFactory(this) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before onCreateView, so the validator is ready by the time any listener
        // can submit.
        SharedApplication.INSTANCE.appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_migration_new_password, container, false)
        binding = ViewHolder(view)

        // The toolbar may be absent from the layout; its back action finishes the whole activity,
        // not just this step.
        binding.toolbar?.apply {
            setNavigationOnClickListener {
                activity?.finish()
            }
        }

        binding.inputPasswordConfirmation.editText?.run {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // Any edit to the confirmation clears its mismatch error, so a stale message does
                // not stay while the user types.
                override fun afterTextChanged(s: Editable?) {
                    binding.inputPasswordConfirmation.apply {
                        isErrorEnabled = false
                        error = null
                    }
                }
            })
        }

        binding.inputPasswordConfirmation.editText?.run {
            // Asks the keyboard for a done action, which the listener below catches; returning
            // true consumes it, and any other action is left to the system.
            imeOptions = EditorInfo.IME_ACTION_DONE
            setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    return when (actionId) {
                        EditorInfo.IME_ACTION_DONE -> {
                            submitNewPassword()
                            true
                        }
                        else -> false
                    }
                }
            })
        }
        binding.inputPassword.editTextLayout.run {
            editText?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Changing the first password resets its own check and also clears the
                // confirmation error, since an earlier mismatch may no longer hold.
                override fun afterTextChanged(s: Editable?) {
                    binding.inputPassword.resetValidation()
                    binding.inputPasswordConfirmation.apply {
                        isErrorEnabled = false
                        error = null

                    }
                }
            })
        }
        val passwordHint = getString(R.string.mgn_label_new_password)
        binding.inputPassword.setHint(passwordHint)
        return binding.rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both observers are tied to the view lifecycle, so they stop once the view and its
        // binding are gone.
        viewModel.viewState.observe(viewLifecycleOwner, ::observe)
        viewModel.navigationEvents.observe(viewLifecycleOwner, ::observeNavigationEvent)
    }

    // Every migration page receives ProceedNextEffect; this page submits on its own page (the
    // kind of access_codes' list ViewModelObserver that did this, taken in here).
    private fun observeNavigationEvent(event: Effect.ProceedNextEffect) {
        if (event.navigationPage == MigrationNavigationPage.NEW_PASSWORD) {
            submitNewPassword()
        }
    }

    // The fields follow the new-password state (the kind of access_codes' add SwitchingObserver
    // that did this, taken in here).
    private fun observe(viewState: MigrationViewState) {
        binding.inputPassword.setText(viewState.newPasswordViewState.password)
        binding.inputPasswordConfirmation.setText(viewState.newPasswordViewState.confirmedPassword)
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the fragment becomes visible again, reporting this page together with
        // whatever the fields hold at that moment.
        viewModel.handleEvent(Event.SetVisibleChildEvent(MigrationNavigationPage.NEW_PASSWORD, getPasswordInput()))
    }

    /**
     * Reads both fields as they are, without validation; used both for the visibility event and
     * for the next-page event.
     */
    internal fun getPasswordInput(): ChildViewState {
        val password = binding.inputPassword.getText()
        val confirmation = binding.inputPasswordConfirmation.text
        return ChildViewState.NewPasswordViewState(password, confirmation)
    }


    fun submitNewPassword() {
        val password = binding.inputPassword.getText()
        val confirmation = binding.inputPasswordConfirmation.text
        // Both checks run even if the first fails, so both errors can show at once. For example, a
        // valid password with a different confirmation shows only the mismatch error and sends no
        // event.
        var success = true
        if (!validator.meetsAllRules(password)) {
            binding.inputPassword.setError(getString(R.string.mgn_error_msg_invalid_password))
            success = false
        }
        if (!validator.passwordsMatch(password, confirmation)) {
            binding.inputPasswordConfirmation.apply {
                error = getString(R.string.mgn_msg_no_match_previous)
                // The error text is set first and the error display is then enabled; the text
                // watcher clears both on the next edit.
                isErrorEnabled = true
            }
            success = false
        }

        if (success) {
            // Reaching this line means both checks passed; the input is read again so the event
            // carries the current field values.
            viewModel.handleEvent(Event.GotoNextPageEvent(MigrationNavigationPage.NEW_PASSWORD, getPasswordInput()))
        }
    }

    /**
     * Each view is looked up on first access and then cached for this rootView; a new holder is
     * made on every onCreateView, so there are no stale references to an old layout.
     */
    inner class ViewHolder(val rootView: View) {
        val toolbar: ToolbarSimple? by lazy { rootView.findViewById(R.id.toolbar) }
        val inputPassword by lazy { rootView.findViewById<PasswordEditTextView>(R.id.input_password) }
        val inputPasswordConfirmation by lazy { rootView.findViewById<TextInputLayoutWithWarningView>(R.id.input_password_confirmation) }
    }
}
