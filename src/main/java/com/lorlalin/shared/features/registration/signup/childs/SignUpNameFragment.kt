/*
 * Shows the sign-up page for first and last name and keeps it in step with the shared
 * SignUpViewModel. onCreateView checks that each required child view exists, builds the binding
 * and adds the input types and text watchers; the injected validator must already be set by
 * onAttach, because the watchers use it. Once the view exists, the fragment observes viewState to
 * redraw both fields and effects2 to forward its names. onStart reports the current field values
 * with SetVisibleChildEvent. When a ProceedNextEffect names this page, the fragment sends
 * GotoNextPageEvent with the same data.
 */
package com.lorlalin.shared.features.registration.signup.childs

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.google.android.material.textfield.TextInputEditText
import com.lorlalin.orderon.R
import androidx.viewbinding.ViewBindings
import com.lorlalin.shared.features.registration.signup.PageNavigator
import com.lorlalin.shared.features.registration.signup.SignUpEffect
import com.lorlalin.shared.features.registration.signup.SignUpEvent
import com.lorlalin.shared.features.registration.signup.SignUpViewModel
import com.lorlalin.shared.features.registration.signup.SignUpViewState
import com.lorlalin.shared.features.registration.signup.SignUpViewState2
import com.lorlalin.shared.features.registration.inject
import com.lorlalin.shared.features.registration.signup.NavigationPage
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import com.lorlalin.shared.util.TextInputLayoutErrorClearer
import com.lorlalin.shared.util.activityViewModelDelegate
import com.lorlalin.orderon.databinding.FragmentSignupNameBinding
import app.validation.PasswordValidator
import app.wiring.SharedApplication
import javax.inject.Inject

class SignUpNameFragment : BaseFragment() {

    /**
     * Filled by the app component in onAttach; the name watchers read it on every text change, so
     * it must be set before any typing happens.
     */
    @Inject
    lateinit var userDataValidator: PasswordValidator

    private lateinit var binding: FragmentSignupNameBinding
    /**
     * Built by SignUpNameViewModelFactory, which is given this fragment; the password page uses
     * the same view model type with its own factory.
     */
    override val viewModel: SignUpViewModel by activityViewModelDelegate {
        SignUpNameViewModelFactory(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs here, before onCreateView adds the watchers that use userDataValidator;
        // if it ran later, the first keystroke would hit an uninitialised lateinit.
        SharedApplication.INSTANCE.appComponent
            .inject(this)
    }

    /**
     * This runs after onCreateView, so binding is already set when renderState and renderEffect
     * first fire. Observing with viewLifecycleOwner stops updates once the view is destroyed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.viewState.observe(viewLifecycleOwner, Observer(this::renderState))
        viewModel.effects2.observe(
            viewLifecycleOwner,
            Observer(this::renderEffect)
        )
    }

    override fun onStart() {
        super.onStart()

        // Announces this page together with whatever the fields hold at that moment; buildFormData
        // needs the binding, which onCreateView has already made.
        viewModel.handleEvent(
            event = SignUpEvent.SetVisibleChildEvent(
                currentPage = NavigationPage.FirstAndLastName,
                childViewState = buildFormData()
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent and not attached; the root view returned at the end is what
        // the fragment shows.
        val view = inflater.inflate(R.layout.fragment_signup_name, null, false)

        // Id of the first required child view that could not be found
        var missingId = R.id.edit_first_name
        // Each lookup that succeeds moves missingId on to the next id before that id is looked up.
        // If any lookup returns null, the nested ifs end and the throw below names that view. For
        // example, if both edit fields are found but input_first_name is not, missingId is
        // input_first_name when the code leaves the chain.
        val editFirstName = ViewBindings.findChildViewById(view, R.id.edit_first_name) as TextInputEditText?
        if (editFirstName != null) {
            missingId = R.id.edit_last_name
            val editLastName = ViewBindings.findChildViewById(view, R.id.edit_last_name) as TextInputEditText?
            if (editLastName != null) {
                missingId = R.id.input_first_name
                val inputFirstName = ViewBindings.findChildViewById(view, R.id.input_first_name) as TextInputLayoutWithWarningView?
                if (inputFirstName != null) {
                    missingId = R.id.input_last_name
                    val inputLastName = ViewBindings.findChildViewById(view, R.id.input_last_name) as TextInputLayoutWithWarningView?
                    if (inputLastName != null) {
                        missingId = R.id.label_sign_up
                        // label_sign_up is only checked for presence; it is not passed into the
                        // binding.
                        if ((ViewBindings.findChildViewById(view, R.id.label_sign_up) as TextView?) != null) {
                            // The cast throws if the layout's root view is not a ConstraintLayout.
                            binding = FragmentSignupNameBinding(
                                view as ConstraintLayout,
                                editFirstName,
                                editLastName,
                                inputFirstName,
                                inputLastName
                            )

                            // The flags are OR-ed into one text input type that capitalises each
                            // word and marks the field as a person's name.
                            binding.inputFirstName.setInputType(
                                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                            )
                            binding.inputFirstName.addTextWatcher(TextInputLayoutErrorClearer(binding.inputFirstName))
                            // Puts the cursor in the first-name field when the page is created.
                            binding.inputFirstName.requestFocus()
                            binding.inputLastName.setInputType(
                                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                            )
                            binding.inputLastName.addTextWatcher(TextInputLayoutErrorClearer(binding.inputLastName))

                            binding.editFirstName.addTextChangedListener(object: TextWatcher {
                                override fun afterTextChanged(editable: Editable?) {
                                    // The whole current text is checked after every edit. A
                                    // failure turns the error on and sets the message; this
                                    // watcher never turns the error off.
                                    if (!userDataValidator.isValidName(editable)) {
                                        binding.inputFirstName.isErrorEnabled = true
                                        binding.inputFirstName.error = getString(R.string.mgn_error_msg_alphanumeric_characters_only)
                                    }
                                }

                                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                                }

                                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                                }

                            })
                            binding.editLastName.addTextChangedListener(object: TextWatcher {
                                override fun afterTextChanged(editable: Editable?) {
                                    if (!userDataValidator.isValidName(editable)) {
                                        binding.inputLastName.isErrorEnabled = true
                                        binding.inputLastName.error = getString(R.string.mgn_error_msg_alphanumeric_characters_only)
                                    }
                                }

                                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                                }

                                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                                }

                            })

                            return binding.root
                        }
                    }
                }
            }
        }
        // getResourceName gives the full name of the missing id for the message; this line is
        // reached only when a lookup above failed.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onResume() {
        super.onResume()

        // Tells the hosting navigator, if there is one, which page is shown
        kotlinx.coroutines.channels.AppHelpers.findListener(this, PageNavigator::class.java)
            ?.onPageShown(NavigationPage.FirstAndLastName)
    }

    // The name fields follow the view state (ChangeHandler's name-page kind, taken in here).
    private fun renderState(value: SignUpViewState2?) {
        // A null state is ignored. Otherwise each emission rewrites both fields' text from the
        // state, replacing what is in them at that moment.
        value?.run {
            with(binding.inputFirstName) {
                setText(firstAndLastNameViewState.firstName)
                // The error is on exactly when the state marks the first name invalid. The message
                // comes from firstNameError, so a null error shows no text.
                isErrorEnabled = !firstAndLastNameViewState.isFirstNameValid
                error = firstAndLastNameViewState.firstNameError
            }
            with(binding.inputLastName) {
                setText(firstAndLastNameViewState.lastName)
                isErrorEnabled = !firstAndLastNameViewState.isLastNameValid
                error = firstAndLastNameViewState.lastNameError
            }
        }
    }

    // Proceeds with this page's names when the view model asks this page to (the delete-profile
    // observer's name-page kind, taken in here).
    private fun renderEffect(effect: SignUpEffect.ProceedNextEffect) {
        val page = NavigationPage.FirstAndLastName
        // effects2 can carry effects for any page; only an effect for FirstAndLastName leads to
        // GotoNextPageEvent here.
        if (effect.navigationPage == page) {
            viewModel.handleEvent(SignUpEvent.GotoNextPageEvent(page, buildFormData()))
        }
    }

    /**
     * Reads the live text of both fields, so it must not be called before onCreateView has set
     * binding; onStart and renderEffect both build their event data with it.
     */
    internal fun buildFormData(): SignUpViewState.FirstAndLastNameViewState {
        return SignUpViewState.FirstAndLastNameViewState(
            firstName = binding.inputFirstName.text,
            lastName = binding.inputLastName.text
        )
    }
}
