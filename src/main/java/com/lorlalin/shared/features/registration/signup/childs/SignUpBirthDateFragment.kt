/*
 * Collects a birth date for one page of a multi-page sign-up flow, sharing an activity-scoped
 * SignUpViewModel with the other pages. Tapping the field opens a DialogDatePicker. Its
 * onDateSelected callback shows a day-and-month label in the field and keeps a yyyy-MM-dd string
 * in birthDate. buildFormState snapshots both values. onStart sends that snapshot as a
 * SetVisibleChildEvent, and a ProceedNextEffect for this page sends it again as a
 * GotoNextPageEvent.
 */
package com.lorlalin.shared.features.registration.signup.childs

import com.lorlalin.shared.features.registration.inject
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.features.registration.reset.childs.FragmentChangeObserver
import com.lorlalin.shared.features.registration.signup.NavigationPage
import com.lorlalin.shared.features.registration.signup.PageNavigator
import com.lorlalin.shared.features.registration.signup.SignUpEffect
import com.lorlalin.shared.features.registration.signup.SignUpEvent
import com.lorlalin.shared.features.registration.signup.SignUpViewModel
import com.lorlalin.shared.features.registration.signup.SignUpViewState
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.DialogDatePicker
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import com.lorlalin.shared.util.setClickAction
import com.lorlalin.shared.util.toFormattedString
import java.text.DateFormatSymbols
import javax.inject.Inject
import kotlinx.coroutines.channels.findListener
import org.joda.time.DateTime
import app.wiring.SharedApplication

class SignUpBirthDateFragment : BaseFragment(), DialogDatePicker.DatePickListener {

    /**
     * Set in onCreateView; onStart and buildFormState read it afterwards, and reading it earlier
     * throws.
     */
    lateinit var binding: BirthDateBinding

    /**
     * Hint colours of the edit text as first inflated, kept so the watcher can restore them once
     * an error is cleared; null until onCreateView.
     */
    private var hintTextColors: ColorStateList? = null

    var errorTextColors: ColorStateList? = null

    @Inject
    lateinit var appSettings: AppSettings

    /**
     * Scoped to the host activity, so the sign-up pages reach the same view model instance.
     */
    override val viewModel by activityViewModels<SignUpViewModel>(
        factoryProducer = { ActivityViewModelFactory(this) }
    )

    /**
     * Machine form of the picked date, kept apart from the localised label in the field; it stays
     * empty until a date is picked, and buildFormState reports that empty string.
     */
    var birthDate = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SharedApplication.INSTANCE.appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_signup_birth_date, container, false)

        binding = BirthDateBinding(view)
        // Each tap reapplies the app locale and opens a new picker. The false flag makes the year
        // optional, which is why onDateSelected receives a nullable year.
        binding.birthDateInput.setClickAction {
            appSettings.applyLocale()
            val dialog = DialogDatePicker()
            val bundle = Bundle()
            bundle.putBoolean("DialogDatePicker.KEY_IS_YEAR_REQUIRED", false)
            dialog.arguments = bundle
            dialog.show(childFragmentManager, "DialogDatePicker TAG")
        }
        binding.birthDateInput.editText?.addTextChangedListener(
                BirthDateTextWatcher(
                        binding.birthDateInput,
                        this
                )
        )
        hintTextColors = binding.birthDateEdit.hintTextColors
        return view
    }

    override fun onResume() {
        super.onResume()
        val listener = findListener(
            PageNavigator::class.java
        )
        listener?.onPageShown(NavigationPage.BirthDate)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.viewState.observe(
            viewLifecycleOwner,
            FragmentChangeObserver(
                3,
                this
            )
        )
        // Each value on effects2 is cast to ProceedNextEffect, so any other type throws. Effects
        // for other pages are ignored here because the email page observes the same stream.
        viewModel.effects2.observe(
            viewLifecycleOwner,
            Observer<Any?> { value ->
                val effect = value as SignUpEffect.ProceedNextEffect
                when (effect.navigationPage) {
                    NavigationPage.BirthDate -> {
                        // The skip flag from the effect replaces whatever buildFormState
                        // produced.
                        viewModel.handleEvent(
                            SignUpEvent.GotoNextPageEvent(
                                NavigationPage.BirthDate,
                                buildFormState().copy(isSkipped = effect.isSkipped)
                            )
                        )
                    }
                    else -> Unit
                }
            }
        )
    }

    override fun onStart() {
        super.onStart()
        // Reports this page as visible with the current form every time the fragment starts.
        viewModel.handleEvent(
            SignUpEvent.SetVisibleChildEvent(
                NavigationPage.BirthDate,
                buildFormState()
            )
        )
    }

    /**
     * Reads the live field text and the stored birthDate. isOptional is the inverse of
     * isBirthDateRequired, so a required setting yields isOptional = false.
     */
    fun buildFormState(): SignUpViewState.BirthDateViewState {
        return SignUpViewState.BirthDateViewState(
                birthDate = birthDate,
                birthDateInput = binding.birthDateInput.text,
                isOptional = !appSettings.isBirthDateRequired()
        )
    }

    class BirthDateTextWatcher(
        private val view: TextInputLayoutWithWarningView,
        private val fragment: SignUpBirthDateFragment
    ) : TextWatcher {

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Hint colours are restored only when an error was showing, so ordinary edits leave
            // them alone.
            if (view.isErrorEnabled) {
                view.setError(null)
                if (fragment.hintTextColors != null) {
                    fragment.binding.birthDateInput.setDefaultHintTextColor(fragment.hintTextColors)
                }
            }
            view.requestFocus()
            view.editText?.append("")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Resolved here because a Context is first available at attach; null before then.
        errorTextColors = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_error))
    }

    /**
     * monthOfYear is 1-based: both months[monthOfYear - 1] and withDate rely on that. Example: day
     * 7, month 3 and no year give the label "07 March" in an English locale and birthDate
     * "1960-03-07".
     */
    override fun onDateSelected(monthOfYear: Int, dayOfMonth: Int, yearOf: Int?) {
        // The picker does not require a year, so fall back to a default one.
        val year = yearOf ?: 1960
        // DateFormatSymbols() below takes month names from the default locale, so the app locale
        // is applied first.
        appSettings.applyLocale()
        val day = String.format("%02d", dayOfMonth)
        val month = DateFormatSymbols().months[monthOfYear - 1]
        binding.birthDateInput.setText("$day $month")
        // Only the date part is formatted; withDate throws if the day does not exist in that year.
        birthDate = DateTime()
                .withDate(year, monthOfYear, dayOfMonth)
                .toFormattedString("yyyy-MM-dd")
    }

    /**
     * Looks views up by id. optionalLabel is nullable for layouts without it, while a missing
     * input or edit view fails at construction.
     */
    class BirthDateBinding(view: View) {
        val birthDateInput: TextInputLayoutWithWarningView = view.findViewById(R.id.input_birth_date)
        val birthDateEdit: EditText = view.findViewById(R.id.edit_birth_date)
        val optionalLabel: View? = view.findViewById(R.id.label_birth_date_optional)
    }
}
