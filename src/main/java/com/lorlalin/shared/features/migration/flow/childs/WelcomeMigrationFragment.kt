/*
 * Runs the welcome page of the migration flow, which can ask for an email address. It keeps the
 * field in step with the shared MigrationViewModel. A view-state emission writes the state's email
 * into the field and into the email property. onStart reports the page as visible with
 * buildEmailRequest. A ProceedNextEffect for WELCOME either moves on with a GotoNextPageEvent or
 * shows an invalid-email error. Two text watchers clear that error once the user edits the field.
 */
package com.lorlalin.shared.features.migration.flow.childs

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.migration.flow.MigrationViewState
import com.lorlalin.shared.features.migration.flow.Effect
import com.lorlalin.shared.features.migration.flow.inject
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.validation.PasswordValidator
import app.wiring.SharedApplication
import com.google.android.material.textfield.TextInputLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.migration.flow.ChildViewState
import com.lorlalin.shared.features.migration.flow.Event
import com.lorlalin.shared.features.migration.flow.MigrationViewModel
import com.lorlalin.shared.features.migration.flow.MigrationNavigationPage
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.util.TextInputLayoutErrorClearer
import com.lorlalin.shared.util.activityViewModelDelegate
import javax.inject.Inject

class WelcomeMigrationFragment : BaseFragment() {
    /**
     * Assigned in onCreateView and read by every observer and by buildEmailRequest, so those must
     * run after it.
     */
    lateinit var binding: ViewHolder

    /**
     * Injected in onCreate and used only to check the email before leaving the page.
     */
    @Inject
    lateinit var validator: PasswordValidator
    /**
     * Holds the last email received from the view state and serves as a fallback when the field
     * has no text.
     */
    var email: String? = null

    /**
     * Builds the welcome view state from the stored email or the one entered in the UI
     */
    fun buildEmailRequest(): ChildViewState {
        // Typed text takes precedence over a stored email. When neither is available, the state
        // carries an empty string.
        return ChildViewState.MigrationWelcomeViewState(
            binding.emailEditText?.text?.toString() ?: email ?: ""
        )
    }

    override val viewModel: MigrationViewModel by activityViewModelDelegate {
        WelcomeMigrationViewModelFactory(this)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each non-null emission overwrites the field with the state's email, but only when the
        // input layout exists.
        viewModel.viewState.observe(viewLifecycleOwner, Observer<Any?> { t ->
            val it = t as MigrationViewState?
            it?.also {
                val layout = binding.emailInputLayout
                if (layout != null) {
                    val email = it.welcomeViewState.email
                    // setText fires the text watchers added in onCreateView, so this also clears
                    // any shown error.
                    layout.editText?.setText(email)
                    this.email = email
                }
            }
        })
        viewModel.navigationEvents.observe(viewLifecycleOwner, Observer<Any?> { t ->
            this.apply {
                t as Effect.ProceedNextEffect
                // Effects for other pages are ignored, since every child page observes the same
                // stream.
                if (t.navigationPage == MigrationNavigationPage.WELCOME) {
                    // The text typed into the field takes priority over the fragment's email
                    // property.
                    val enteredEmail = binding.emailEditText?.text ?: email
                    // The page proceeds without validation when the input layout is missing or
                    // GONE. In that case buildEmailRequest sends the stored email or an empty
                    // string. Otherwise the entered or stored email must pass isValidEmail.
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
                        // The error stays visible until the next text change, when the watchers
                        // clear it.
                        binding.emailInputLayout?.isErrorEnabled = true
                        binding.emailInputLayout?.error =
                            getString(R.string.mgn_error_msg_email_not_valid)
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SharedApplication.INSTANCE.appComponent.inject(this)

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_migration_welcome, container, false)
        binding = ViewHolder(view)

        binding.toolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        // Requests an email-address keyboard for the field.
        binding.emailEditText?.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        // The error clearer is attached only when the surrounding input layout exists.
        binding.emailInputLayout?.let {
            binding.emailEditText?.addTextChangedListener(
                TextInputLayoutErrorClearer(
                    it
                )
            )
        }
        binding.emailEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Removes the message but keeps error mode on, so the layout keeps its error space
            // after every edit.
            override fun afterTextChanged(s: Editable?) {
                binding.emailInputLayout?.isErrorEnabled = true
                binding.emailInputLayout?.error = null
            }

        })

        // Inserts the app name into the welcome title format string.
        binding.title?.let {
            it.text = String.format(getString(R.string.mgn_migration_welcome_title),
                getString(R.string.mgn_app_name))
        }

        return binding.root
    }

    /**
     * Announces WELCOME as the visible child with the current email each time the fragment starts.
     */
    override fun onStart() {
        super.onStart()
        viewModel.handleEvent(
            Event.SetVisibleChildEvent(
                currentPage = MigrationNavigationPage.WELCOME,
                childViewState = buildEmailRequest()
            )
        )
    }

    /**
     * Every view is nullable and accessed with ?., so a layout without one of these ids simply
     * skips the related wiring.
     */
    inner class ViewHolder(
        val root: View
    ) {

        val emailInputLayout: TextInputLayout? by lazy {
            root.findViewById<TextInputLayout?>(
                R.id.migration_welcome_input_email
            )
        }

        val emailEditText: EditText? by lazy {
            root.findViewById<EditText>(R.id.migration_welcome_email)
        }

        val toolbar: ToolbarSimple? by lazy { root.findViewById(R.id.toolbar) }

        val title: TextView? by lazy {root.findViewById(R.id.migration_welcome_title)}
    }
}
