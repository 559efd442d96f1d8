/*
 * Shows the birth-date step of the migration flow and reports its input to the migration view
 * model. Tapping the field opens a date picker with the year marked as not required. The chosen
 * date is shown as day plus month name, and birthDate keeps a yyyy-MM-dd string. onStart sends the
 * current input with SetVisibleChildEvent. The view-state observer refills the field and its
 * error. On a ProceedNextEffect for BIRTH_DATE, the field is checked and then either shows an
 * error or sends GotoNextPageEvent. onCreate must inject appSettings and validator before the
 * click action and observers use them.
 */
package com.lorlalin.shared.features.migration.flow.childs

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.migration.flow.MigrationViewState
import com.lorlalin.shared.features.migration.flow.Effect
import com.lorlalin.shared.util.toFormattedString
import com.lorlalin.shared.features.migration.flow.inject
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.validation.PasswordValidator
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.migration.flow.ChildViewState
import com.lorlalin.shared.features.migration.flow.Event
import com.lorlalin.shared.features.migration.flow.MigrationViewModel
import com.lorlalin.shared.features.migration.flow.MigrationNavigationPage
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.DialogDatePicker
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import com.lorlalin.shared.util.activityViewModelDelegate
import com.lorlalin.shared.util.formatDate
import com.lorlalin.shared.util.setClickAction
import java.text.DateFormatSymbols
import javax.inject.Inject
import org.joda.time.DateTime

class MigrationBirthDateFragment : BaseFragment(), DialogDatePicker.DatePickListener {

    /**
     * The view model comes from activityViewModelDelegate, built with a factory that receives this
     * fragment.
     */
    override val viewModel: MigrationViewModel by activityViewModelDelegate { MigrationBirthDateViewModelFactory(this) }
    /**
     * Assigned in onCreateView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ViewHolder

    @Inject
    lateinit var appSettings: AppSettings

    @Inject
    lateinit var validator: PasswordValidator

    /**
     * Holds a yyyy-MM-dd string. It stays empty until a date is picked or a view state supplies
     * one.
     */
    var birthDate = ""

    override fun onDateSelected(month: Int, day: Int, year: Int?) {
        // With no year, 1960 is used so a full DateTime can still be built. The stored date then
        // carries 1960, while the displayed text shows only day and month.
        val selectedYear = year ?: DEFAULT_VALUE
        // DateFormatSymbols() reads the default locale when it is created, so the locale is
        // applied before it is built.
        appSettings.applyLocale()
        // The months array is zero-based while month is 1 to 12. For example, month 3 and day 7
        // show "07 March" in an English locale.
        binding.inputBirthDate.text =
            "${"%02d".format(day)} ${DateFormatSymbols().months[month - 1]}"
        // Joda's withDate rejects impossible dates. Because 1960 is a leap year, picking 29
        // February without a year still succeeds.
        val formattedDate = DateTime().withDate(selectedYear, month, day)
        // Uses the pattern yyyy-MM-dd. For example, 7 March with no year gives "1960-03-07".
        birthDate = formattedDate.toFormattedString("yyyy-MM-dd")
    }

    /**
     * Reads birthDate and the field text at call time, so binding must already be set.
     */
    fun buildBirthDateInput(): ChildViewState.BirthDateViewState {
        return (ChildViewState.BirthDateViewState(
            birthDate,
            binding.inputBirthDate.text
        ))
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each state update overwrites birthDate and the field text, so the view model's copy
        // replaces whatever the fragment held.
        viewModel.viewState.observe(
            viewLifecycleOwner,
            Observer<Any?> { t ->
                this.apply {
                    if (t != null) {
                        // The LiveData carries Any?, and a value of another type here throws
                        // ClassCastException.
                        val viewState = t as MigrationViewState
                        binding.inputBirthDate.apply {
                            val state = viewState.birthDateViewState
                            birthDate = state.date
                            setText(state.birthDateTitle)
                            val invalidBirthDateMsg = getString(R.string.mgn_error_msg_birth_date_not_valid)
                            error = if (state.isBirthDateValid) {
                                null
                            } else {
                                invalidBirthDateMsg
                            }
                            // Focus moves to the edit field only for an invalid date, so the user
                            // lands on the field carrying the error.
                            if (!state.isBirthDateValid) {
                                binding.editBirthDate.requestFocus()
                            }
                        }
                    }
                }
            }
        )
        // Every emission is cast to ProceedNextEffect. The page check lets only the birth-date
        // step act on it.
        viewModel.navigationEvents.observe(viewLifecycleOwner, Observer<Any?> { value ->
            val effect = value as Effect.ProceedNextEffect
            if (effect.navigationPage == MigrationNavigationPage.BIRTH_DATE) {
                binding.apply {
                    // Checks the edit field's text rather than birthDate. A blank field shows the
                    // error and sends no event.
                    if (validator.isNotBlank(editBirthDate.text)) {
                        viewModel.handleEvent(Event.GotoNextPageEvent(MigrationNavigationPage.BIRTH_DATE, buildBirthDateInput()))
                    } else {
                        inputBirthDate.apply {
                            isErrorEnabled = true
                            error = getString(R.string.mgn_error_msg_birth_date_not_valid)
                        }
                        editBirthDate.requestFocus()
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills appSettings and validator. The picker's click action, onDateSelected and the
        // navigation observer all depend on them.
        SharedApplication.INSTANCE.appComponent.inject(this)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_migration_birth_date, container, false)

        binding = ViewHolder(view)

        // The toolbar may be absent from the layout. When present, its navigation button triggers
        // the activity's back handling.
        binding.toolbar?.setNavigationOnClickListener(View.OnClickListener { v ->
            activity?.onBackPressed()
        })

        with(binding.inputBirthDate){
            // Each tap re-applies the locale and shows a new picker in the child fragment manager.
            // This fragment implements the picker's listener through onDateSelected.
            setClickAction {
                appSettings.applyLocale()
                DialogDatePicker().apply{
                    val bundle = Bundle()
                    // Sets the flag telling the picker that a year is not required.
                    bundle.putBoolean("DialogDatePicker.KEY_IS_YEAR_REQUIRED", false)
                    arguments = bundle

                }.show(childFragmentManager, "DialogDatePicker TAG") }
            // The watcher clears the layout's error on any edit.
            editText?.addTextChangedListener(BirthDateTextWatcher(this))
        }

        return binding.root

    }

    override fun onStart() {
        super.onStart()
        // Runs each time the fragment starts, tagging the current input with BIRTH_DATE.
        viewModel.handleEvent(
            Event.SetVisibleChildEvent(MigrationNavigationPage.BIRTH_DATE, buildBirthDateInput())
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

        val inputBirthDate: TextInputLayoutWithWarningView by lazy {
            root.findViewById<TextInputLayoutWithWarningView>(
                R.id.input_birth_date
            )
        }

        val editBirthDate: EditText by lazy {
            root.findViewById<EditText>(
                R.id.edit_birth_date
            )
        }
    }

    companion object{
        // Year used when the picker returns no year
        private const val DEFAULT_VALUE = 1960
    }
}
