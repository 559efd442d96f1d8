/*
 * Shows the e-mail page of the password reset flow and keeps its field in step with a view model
 * held at activity level. onCreate injects dependencies, onCreateView inflates the layout and sets
 * up error clearing on the e-mail field, and onActivityCreated then subscribes to the shared state
 * and navigation effects. When a navigation effect names the EMAIL page, or when the fragment
 * starts, the field's current text is wrapped in a ResetPasswordEmailViewState and sent to the
 * view model as an event.
 */
package com.lorlalin.shared.features.registration.reset.childs

import com.lorlalin.shared.features.registration.inject
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.registration.reset.ResetPasswordEvent
import com.lorlalin.shared.features.registration.reset.ResetPasswordNavigationPage
import com.lorlalin.shared.features.registration.reset.ResetPasswordViewModel
import com.lorlalin.shared.features.registration.reset.ResetPasswordViewState
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import com.lorlalin.shared.util.TextInputLayoutErrorClearer
import com.lorlalin.shared.util.activityViewModelDelegate
import javax.inject.Inject
import app.validation.PasswordValidator
import app.wiring.SharedApplication

class ResetPasswordEmailFragment : BaseFragment() {
    /**
     * Scoped to the activity, so the view model outlives this fragment and can be shared by
     * fragments of the same activity; the factory lambda receives this fragment.
     */
    private val viewModelDelegate =
        activityViewModelDelegate<ResetPasswordViewModel> { ResetPasswordViewModelFactory(this) }

    override val viewModel: ResetPasswordViewModel
        get() = viewModelDelegate.value

    /**
     * Set in onCreateView. The observers and onStart read it, which works because the framework
     * calls onCreateView before onActivityCreated and onStart.
     */
    lateinit var binding: FragmentResetPasswordEmailViewHolder

    @Inject
    lateinit var injector: PasswordValidator

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The page shows the state's e-mail (one handed on by the sign-in) and the reset way's description.
        viewModel.viewState.observe(viewLifecycleOwner, FragmentChangeObserver(0, this))

        // The parent's reset button asks the visible page to go on with what it holds.
        viewModel.navigationEffect.observe(viewLifecycleOwner) { effect ->
            if (effect.navigationPage == ResetPasswordNavigationPage.EMAIL) {
                // The field is read when the effect arrives, so the view model gets the text as it
                // is now, not as it was when the page was shown.
                viewModel.handleEvent(
                    ResetPasswordEvent.GotoNextPageEvent(
                        ResetPasswordNavigationPage.EMAIL,
                        ResetPasswordViewState.ResetPasswordEmailViewState(email = binding.inputEmail.text),
                    ),
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injects this fragment's dependencies from the application-wide component
        SharedApplication.INSTANCE.appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root = inflater.inflate(R.layout.fragment_reset_password_email, container, false)

        binding = FragmentResetPasswordEmailViewHolder(root)

        binding.inputEmail.apply {
            // Combining the text class with the e-mail variation asks the keyboard for an address
            // layout.
            setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)

            addTextWatcher(TextInputLayoutErrorClearer(this))
        }

        binding.email.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {}

            // After every edit of the inner edit text, the outer layout keeps its error slot
            // enabled but has its message set to null, so an old error disappears as soon as the
            // user types.
            override fun afterTextChanged(s: Editable?) {
                binding.inputEmail.apply {
                    isErrorEnabled = true

                    error = null
                }
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {}
        })

        return root
    }

    override fun onStart() {
        super.onStart()

        // Each start reports EMAIL as the visible page along with the field's current text.
        // Because this runs after onCreateView, binding is ready.
        viewModel.handleEvent(
            ResetPasswordEvent.SetVisibleChildEvent(
                ResetPasswordNavigationPage.EMAIL,
                ResetPasswordViewState.ResetPasswordEmailViewState(
                    email = binding.inputEmail.text,
                ),
            ),
        )
    }

    /**
     * The first access of each property calls findViewById on root, and later accesses reuse that
     * view.
     */
    class FragmentResetPasswordEmailViewHolder(
        val root: View,
    ) {
        val inputEmail by lazy { root.findViewById<TextInputLayoutWithWarningView>(R.id.input_email) }
        val email by lazy { root.findViewById<TextInputEditText>(R.id.email) }
        val title by lazy { root.findViewById<TextView>(R.id.label_restore_password) }
    }
}
