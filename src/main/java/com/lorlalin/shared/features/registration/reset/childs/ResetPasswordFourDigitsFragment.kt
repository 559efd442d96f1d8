/*
 * Shows the four-digit code page of the password reset flow, with one edit text per digit, and
 * reports its contents to a view model held at activity level. getFormState gathers the four
 * digits and whether the error layout is visible into a ResetPasswordFourDigitsViewState. That
 * snapshot is sent when the fragment starts, when a navigation effect names FOUR_DIGITS, and when
 * the keyboard's done action fires on the last digit. Typing in the last digit hides the error
 * layout, and the click-here view sends a back event.
 */
package com.lorlalin.shared.features.registration.reset.childs

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.registration.reset.ResetPasswordEvent
import com.lorlalin.shared.features.registration.reset.ResetPasswordNavigationPage
import com.lorlalin.shared.features.registration.reset.ResetPasswordViewModel
import com.lorlalin.shared.features.registration.reset.ResetPasswordViewState
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.util.activityViewModelDelegate
import com.lorlalin.shared.util.isVisible
import com.lorlalin.shared.util.onClick

class ResetPasswordFourDigitsFragment : BaseFragment() {
    /**
     * Scoped to the activity, so the view model outlives this fragment and can be shared by
     * fragments of the same activity; here it is built by a FourDigitsViewModelFactory that
     * receives this fragment.
     */
    private val viewModelDelegate =
        activityViewModelDelegate<ResetPasswordViewModel> { FourDigitsViewModelFactory(this) }

    override val viewModel: ResetPasswordViewModel
        get() = viewModelDelegate.value

    lateinit var binding: FragmentResetPasswordFourDigitsViewHolder

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.viewState.observe(viewLifecycleOwner, FragmentChangeObserver(1, this))

        // The parent's reset button asks the visible page to go on with what it holds.
        viewModel.navigationEffect.observe(viewLifecycleOwner) { effect ->
            if (effect.navigationPage == ResetPasswordNavigationPage.FOUR_DIGITS) {
                // Sends a fresh snapshot of the four fields, so the next-page request carries the
                // digits as they are at this moment.
                viewModel.handleEvent(
                    ResetPasswordEvent.GotoNextPageEvent(ResetPasswordNavigationPage.FOUR_DIGITS, getFormState()),
                )
            }
        }
    }

    /**
     * One listener instance serves all four digit fields. It is built when the fragment object is
     * constructed, before any view exists, and is handed this fragment.
     */
    private val keyListener = ResetPasswordDigitKeyListener(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root = inflater.inflate(R.layout.fragment_reset_password_four_digits, container, false)

        binding = FragmentResetPasswordFourDigitsViewHolder(root)

        binding.digit1.setOnKeyListener(keyListener)
        binding.digit2.setOnKeyListener(keyListener)
        binding.digit3.setOnKeyListener(keyListener)
        binding.digit4.setOnKeyListener(keyListener)

        // Only the last digit gets the error-hiding watcher and the done action, so both
        // behaviours trigger from that field alone.
        binding.digit4.apply {
            addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) {}

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int,
                    ) {}

                    override fun afterTextChanged(s: Editable?) {
                        // Any change to the last digit, including clearing it, hides the error
                        // layout. Since getFormState reads that visibility as isError, the next
                        // snapshot then reports no error.
                        binding.errorLayout.visibility = View.GONE
                    }
                },
            )

            // This makes the keyboard show a done key for the last field, and the listener below
            // handles its press.
            imeOptions = EditorInfo.IME_ACTION_DONE
            setOnEditorActionListener(
                object : TextView.OnEditorActionListener {
                    override fun onEditorAction(
                        v: TextView?,
                        actionId: Int,
                        event: KeyEvent?,
                    ): Boolean {
                        // Returning true for done marks the action as handled; any other action id
                        // returns false and is left to the default handling.
                        return when (actionId) {
                            EditorInfo.IME_ACTION_DONE -> {
                                viewModel.handleEvent(
                                    ResetPasswordEvent.GotoNextPageEvent(
                                        currentPage = ResetPasswordNavigationPage.FOUR_DIGITS,
                                        childViewState = getFormState(),
                                    ),
                                )

                                true
                            }

                            else -> false
                        }
                    }
                },
            )
        }

        binding.clickHere.apply {
            onClick {
                // Sends only the back event; the digits typed so far are not passed along.
                viewModel.handleEvent(ResetPasswordEvent.BackEvent)
            }
        }

        return root
    }

    /**
     * A null text becomes an empty string, so every digit is a string. For example, fields holding
     * 4, 2, nothing and 7 give digit3 = "".
     */
    private fun getFormState(): ResetPasswordViewState {
        return ResetPasswordViewState.ResetPasswordFourDigitsViewState(
            digit1 = binding.digit1.text?.toString() ?: "",
            digit2 = binding.digit2.text?.toString() ?: "",
            digit3 = binding.digit3.text?.toString() ?: "",
            digit4 = binding.digit4.text?.toString() ?: "",
            isError = binding.errorLayout.isVisible,
        )
    }

    override fun onStart() {
        super.onStart()

        // Each start reports FOUR_DIGITS as the visible page together with a snapshot of whatever
        // the fields hold at that moment.
        viewModel.handleEvent(
            ResetPasswordEvent.SetVisibleChildEvent(
                ResetPasswordNavigationPage.FOUR_DIGITS,
                getFormState(),
            ),
        )
    }

    /**
     * The first access of each property calls findViewById on root, and later accesses reuse that
     * view.
     */
    class FragmentResetPasswordFourDigitsViewHolder(
        val root: View,
    ) {
        val digit1 by lazy { root.findViewById<EditText>(R.id.digit1) }
        val digit2 by lazy { root.findViewById<EditText>(R.id.digit2) }
        val digit3 by lazy { root.findViewById<EditText>(R.id.digit3) }
        val digit4 by lazy { root.findViewById<EditText>(R.id.digit4) }

        val errorLayout by lazy { root.findViewById<View>(R.id.error_layout) }
        val clickHere by lazy { root.findViewById<View>(R.id.click_here) }
    }
}
