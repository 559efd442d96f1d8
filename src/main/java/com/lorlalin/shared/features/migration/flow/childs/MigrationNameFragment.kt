/*
 * Collects a first and last name as one page of the migration flow and reports them to the shared
 * MigrationViewModel. The validator is injected in onCreate, the views are inflated and wired in
 * onCreateView, and the observers are attached in onActivityCreated, so binding and validator
 * exist before any callback reads them. onStart tells the view model this page is visible, passing
 * the current text. A navigation effect for this page runs the checks in order and, only if all
 * pass, sends GotoNextPageEvent with the collected names.
 */
package com.lorlalin.shared.features.migration.flow.childs

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.migration.flow.Effect
import com.lorlalin.shared.features.migration.flow.inject
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import javax.inject.Inject

import app.validation.PasswordValidator
import app.wiring.SharedApplication

import com.google.android.material.textfield.TextInputEditText
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.migration.flow.ChildViewState
import com.lorlalin.shared.features.migration.flow.Event
import com.lorlalin.shared.features.migration.flow.MigrationViewModel
import com.lorlalin.shared.features.migration.flow.MigrationNavigationPage
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import com.lorlalin.shared.util.TextInputLayoutErrorClearer
import com.lorlalin.shared.util.activityViewModelDelegate

class MigrationNameFragment : BaseFragment() {

    /**
     * Set in onCreateView; any read before that, such as from collectInput or an observer, throws
     * because the property is lateinit.
     */
    lateinit var binding: ViewHolder
    override val viewModel: MigrationViewModel by activityViewModelDelegate {
        MigrationNameViewModelFactory(this)
    }

    /**
     * Filled by the app component in onCreate and used both by the live text watchers and by the
     * check run on navigation.
     */
    @Inject
    lateinit var validator: PasswordValidator

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Every view state emission turns off the error display on both fields, whatever the state
        // holds.
        viewModel.viewState.observe(viewLifecycleOwner) {
            binding.inputFirstName.isErrorEnabled = false
            binding.inputLastName.isErrorEnabled = false
        }
        // Focus leaves both fields before the names are checked, so neither field stays focused
        // whether the check fails or the flow moves on.
        viewModel.navigationEvents.observe(viewLifecycleOwner) {
            binding.inputFirstName.clearFocus()
            binding.inputLastName.clearFocus()
            // The same observer: navigationEvents is a SingleLiveEvent, which hands each event to one observer.
            checkNamesOnItsPage(it)
        }
    }

    // On its own page the effect checks both names and moves on.
    private fun checkNamesOnItsPage(t: Effect.ProceedNextEffect) {
            this.apply {
                // Every migration page receives ProceedNextEffect, so each page acts only on
                // its own navigation page.
                if (t.navigationPage == MigrationNavigationPage.NAME_AND_SURNAME) {
                    // The checks run first name blank, first name characters, last name blank,
                    // last name characters, and only the first failure is shown; for example a
                    // blank first name with an invalid last name shows just the first-name error.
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
                        // Reached only when all four checks pass; the event carries this page and
                        // a snapshot of both names taken now.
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView, so the validator is ready when the text watchers are added.
        SharedApplication.INSTANCE.appComponent.inject(this)
    }

    // region Lifecycle Overrides
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated without attaching, since the fragment's container adds it; the
        // ViewHolder wraps this root.
        val view = inflater.inflate(R.layout.fragment_migration_name, container, false).also {
            binding = ViewHolder(it)
        }

        with(binding) {
            // The toolbar is nullable, so if the layout has no such id the safe call skips the
            // listener.
            toolbar?.setNavigationOnClickListener { activity?.onBackPressed() }

            with(inputFirstName) {
                // Plain text input that capitalises each word and is marked as a person's name.
                setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                addTextWatcher(TextInputLayoutErrorClearer(this))
                // The first name field takes focus when the view is created.
                requestFocus()
            }

            with(inputLastName) {
                setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                addTextWatcher(TextInputLayoutErrorClearer(this))
            }

            // Checked after each edit; this watcher only turns the error on when the name fails
            // isValidName and never turns it off itself.
            editFirstName.addTextChangedListener(object : TextWatcher {
                //region Text Watcher
                override fun afterTextChanged(s: Editable?) {
                    if (!validator.isValidName(s)) {
                        binding.inputFirstName.apply {
                            isErrorEnabled = true
                            error = getString(R.string.mgn_error_msg_alphanumeric_characters_only)
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                //endregion
            })

            // Same live check as the first name, applied to the last name field and its layout.
            editLastName.addTextChangedListener(object : TextWatcher {
                //region Text Watcher

                override fun afterTextChanged(s: Editable?) {
                    if (!validator.isValidName(s)) {
                        binding.inputLastName.apply {
                            isErrorEnabled = true
                            error = getString(R.string.mgn_error_msg_alphanumeric_characters_only)
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                //endregion
            })
        }
        return binding.root
    }

    /**
     * Runs on every start, including a return to this page, so the view model always gets the page
     * and its current text.
     */
    override fun onStart() {
        super.onStart()

        viewModel.handleEvent(
            Event.SetVisibleChildEvent(
                currentPage = MigrationNavigationPage.NAME_AND_SURNAME,
                childViewState = collectInput(),
            ),
        )
    }
    // endregion


    inner class ViewHolder constructor(internal val root: View) {

        /**
         * Each view is looked up once on first access and then cached for this root; a new
         * ViewHolder is made for each inflated view.
         */
        val toolbar: ToolbarSimple? by lazy { root.findViewById(R.id.toolbar) }
        val inputFirstName: TextInputLayoutWithWarningView by lazy { root.findViewById(R.id.input_first_name) }
        val editFirstName: TextInputEditText by lazy { root.findViewById(R.id.edit_first_name) }
        val inputLastName: TextInputLayoutWithWarningView by lazy { root.findViewById(R.id.input_last_name) }
        val editLastName: TextInputEditText by lazy { root.findViewById(R.id.edit_last_name) }
    }

    /**
     * Reads the text from the two layout widgets rather than the edit fields, and needs binding to
     * be set.
     */
    fun collectInput(): ChildViewState.FirstAndLastNameViewState {
        with(binding) {
            val firstName = inputFirstName.text
            val lastName = inputLastName.text

            return ChildViewState.FirstAndLastNameViewState(
                firstName = firstName,
                lastName = lastName,
            )
        }
    }
}
