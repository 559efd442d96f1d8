/*
 * Collects a four-digit code typed into four one-character fields and passes it to the
 * activity-scoped MigrationViewModel that the other migration pages share. Each field hides the
 * error layout on any edit, and the first three move focus forward once they hold non-blank text.
 * In onStart the fragment reports itself as the visible page along with its current digits.
 * GotoNextPageEvent is sent either when the view model emits a navigation event for FOUR_DIGITS or
 * when Done is pressed on the last field. binding is set in onCreateView, which must run before
 * readDigits or hideError.
 */
package com.lorlalin.shared.features.migration.flow.childs

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.migration.flow.ChildViewState
import com.lorlalin.shared.features.migration.flow.Event as MigrationEvent
import com.lorlalin.shared.features.migration.flow.MigrationViewModel
import com.lorlalin.shared.features.migration.flow.MigrationNavigationPage
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.util.setOnClickAction

class FourDigitsFragment : BaseFragment() {
    private companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Scoping to the activity makes every migration child fragment observe and update the same
     * view model instance.
     */
    override val viewModel by activityViewModels<MigrationViewModel> {
        MigrationViewModelFactory(this)
    }

    /**
     * Reading this before onCreateView assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FourDigitsFragment.ViewHolder

    /**
     * Null text becomes an empty string, so the state always carries four strings; for example,
     * typing only 1 and 2 yields ("1", "2", "", "").
     */
    fun readDigits(): ChildViewState {
        val digit1 = binding.digit1.text?.toString() ?: ""
        val digit2 = binding.digit2.text?.toString() ?: ""
        val digit3 = binding.digit3.text?.toString() ?: ""
        val digit4 = binding.digit4.text?.toString() ?: ""
        return ChildViewState.FourDigitsViewState(digit1, digit2, digit3, digit4)
    }

    fun hideError() {
        // The error view may not exist in the layout, in which case this call does nothing.
        binding.errorLayout?.visibility = View.GONE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Buttons stay disabled while a request is loading, which blocks repeated taps; observing
        // with viewLifecycleOwner ends the observation when the view is destroyed.
        viewModel.viewState.observe(viewLifecycleOwner) { viewState ->
            binding.resetPasswordBtn?.isEnabled = !viewState.isLoading
        }
        // Every migration page receives ProceedNextEffect; on this page's own, the digits typed so
        // far are sent with the page id.
        viewModel.navigationEvents.observe(viewLifecycleOwner) {
            // Returning from the lambda ignores navigation events meant for other pages.
            if (it.navigationPage != MigrationNavigationPage.FOUR_DIGITS) return@observe
            val migrationEvent = MigrationEvent.GotoNextPageEvent(
                MigrationNavigationPage.FOUR_DIGITS,
                readDigits()
            )
            viewModel.handleEvent(migrationEvent)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_migration_four_digits, container, false)
        binding = ViewHolder(view)
        binding.toolbar?.setNavigationOnClickListener { activity?.onBackPressed() }
        binding.digit1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                hideError()
                // Focus advances only on non-blank text, so deleting a character or typing a space
                // leaves focus in the current field.
                if (s == null) return
                if (s.isNotBlank()) {
                    binding.digit2.requestFocus()
                }
            }
        })
        binding.digit2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                hideError()
                if (s == null) return
                if (s.isNotBlank()) {
                    binding.digit3.requestFocus()
                }
            }
        })
        binding.digit3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                hideError()
                if (s == null) return
                if (s.isNotBlank()) {
                    binding.digit4.requestFocus()
                }
            }
        })
        binding.digit4.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The last field has no next field to focus, so it only clears the error.
                hideError()
            }
        })
        // This makes the keyboard show a Done key on the last field, which the listener below
        // treats as a submit.
        binding.digit4.imeOptions = EditorInfo.IME_ACTION_DONE
        binding.digit4.setOnEditorActionListener { _, actionId, _ ->
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val migrationEvent = MigrationEvent.GotoNextPageEvent(
                    MigrationNavigationPage.FOUR_DIGITS,
                    readDigits()
                )
                viewModel.handleEvent(migrationEvent)
                handled = true
            }
            // Returning true consumes Done; any other action returns false and falls back to
            // default handling.
            handled
        }
        // Despite its id, this button dismisses the flow through DismissEvent.
        binding.resetPasswordBtn?.setOnClickAction {
            viewModel.handleEvent(MigrationEvent.DismissEvent)
        }
        binding.toolbar?.setNavigationOnClickListener { activity?.onBackPressed() }
        return binding.root
    }

    /**
     * onStart runs again whenever the fragment becomes visible, for example on return from the
     * back stack, so the page is re-announced with whatever digits remain.
     */
    override fun onStart() {
        super.onStart()
        val migrationEvent = MigrationEvent.SetVisibleChildEvent(
            MigrationNavigationPage.FOUR_DIGITS,
            readDigits()
        )
        viewModel.handleEvent(migrationEvent)
    }

    /**
     * Each view is looked up lazily on first access and then cached; views that a layout may lack
     * are typed as nullable.
     */
    class ViewHolder(val root: View) {
        val toolbar: ToolbarSimple? by lazy { root.findViewById(R.id.toolbar) }
        val digit1: EditText by lazy { root.findViewById(R.id.digit1) }
        val digit2: EditText by lazy { root.findViewById(R.id.digit2) }
        val digit3: EditText by lazy { root.findViewById(R.id.digit3) }
        val digit4: EditText by lazy { root.findViewById(R.id.digit4) }
        val resetPasswordBtn: TextView? by lazy { root.findViewById(R.id.migration_reset_password_resend_email) }
        val errorLayout: View? by lazy { root.findViewById(R.id.error_layout) }
    }
}
