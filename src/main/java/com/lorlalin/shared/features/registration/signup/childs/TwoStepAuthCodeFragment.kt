/*
 * Runs the sign-up step where the user types a 4-, 5- or 6-digit verification code, and shares the
 * activity's SignUpViewModel with the other sign-up steps. onAttach injects dependencies, starts
 * the SMS Retriever and reads the code length. onCreateView then uses that length to show extra
 * digit fields and to pick the last one. User actions and edits become SignUpEvents sent to the
 * view model, and its viewState drives the banner, the error row and the phone label. A receiver
 * is registered on each resume and unregistered on each pause, and onStart reports this page and
 * its current code as the visible child.
 */
package com.lorlalin.shared.features.registration.signup.childs

import com.lorlalin.shared.features.registration.inject
import com.lorlalin.shared.features.registration.signUpViewModel
import android.content.Context
import android.content.IntentFilter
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
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.features.help.contact.HelpContactNavigator
import com.lorlalin.shared.features.order.list.view.BannerContainerImpl
import com.lorlalin.shared.features.profile.twofactor.OtpKeyListener
import com.lorlalin.shared.features.registration.NavigatorProvider
import com.lorlalin.shared.features.registration.signup.NavigationPage
import com.lorlalin.shared.features.registration.signup.SignUpEvent
import com.lorlalin.shared.features.registration.signup.SignUpObserver
import com.lorlalin.shared.features.registration.signup.SignUpViewModel
import com.lorlalin.shared.features.registration.signup.SignUpViewState
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.text.toTextMessage
import com.lorlalin.shared.util.activityViewModelDelegate
import androidx.navigation.fragment.findNavController
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.setVisible
import app.wiring.SharedApplication
import javax.inject.Inject

class TwoStepAuthCodeFragment : BaseFragment() {
    /**
     * The view model is scoped to the activity, and the factory returns the instance held by the
     * activity's navigator2 instead of building a new one, so every step that uses it sees one
     * state. The cast throws ClassCastException if the activity does not implement
     * NavigatorProvider.
     */
    override val viewModel: SignUpViewModel by activityViewModelDelegate {
        viewModelFactory { initializer { (activity as NavigatorProvider).navigator2.signUpViewModel } }
    }
    lateinit var binding: FragmentTwoStepAuthCodeViewHolder
    private lateinit var broadcastReceiver: TwoStepAuthCodeReceiver

    @Inject
    lateinit var appSettings: AppSettings

    @Inject
    lateinit var configHelpRouter: HelpContactNavigator
    private val keyListener = OtpKeyListener(this)
    /**
     * The default of 4 holds only until onAttach copies the configured length. onCreateView runs
     * after onAttach, so the layout always sees the configured value.
     */
    var digitCount = 4


    override fun onAttach(context: Context) {
        val appComponent = SharedApplication.INSTANCE.appComponent
        // Injection has to come first because appSettings and configHelpRouter are lateinit, and
        // reading appSettings below before this call would throw
        // UninitializedPropertyAccessException.
        appComponent.inject(this)

        super.onAttach(context)
        startSms(context)
        digitCount = appSettings.customer2FACodeLength
    }

    private fun startSms(context: Context) {
        // SMS Retriever listening starts on every attach. A successful start is only logged, and
        // failures are passed to SignUpInteropHelpers.
        val client = SmsRetriever.getClient(context)
        val task = client.startSmsRetriever()
        task.addOnSuccessListener { timber.log.Timber.Forest.d("Success start listening") }
        task.addOnFailureListener(SignUpInteropHelpers)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val fragment = inflater.inflate(R.layout.fragment_two_auth, container, false)
        binding = FragmentTwoStepAuthCodeViewHolder(fragment)
        binding.run {
            // A length of 5 shows digit5 only, while 6 passes both checks and shows digit5 and
            // digit6.
            if (digitCount >= 5) {
                digit5.setVisible()
            }
            if (digitCount == 6) {
                digit6.setVisible()
            }


            // All six fields share one OtpKeyListener instance, and it is set even on fields that
            // stay hidden.
            digit1.setOnKeyListener(keyListener)
            digit2.setOnKeyListener(keyListener)
            digit3.setOnKeyListener(keyListener)
            digit4.setOnKeyListener(keyListener)
            digit5.setOnKeyListener(keyListener)
            digit6.setOnKeyListener(keyListener)

            // Picks the field the user fills last. Any count other than 5 or 6, including the
            // default 4, falls back to digit4.
            val last = when (digitCount) {
                5 -> digit5
                6 -> digit6
                else -> digit4
            }

            last.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Every change to the last field hides the error row and sends ContinueEvent, so
                // typing or deleting the final digit starts the continue path.
                override fun afterTextChanged(s: Editable?) {
                    clearError()
                }

            })

            // Only the last field gets a Done action on the keyboard, and ImeActionListener
            // consumes it.
            last.imeOptions = EditorInfo.IME_ACTION_DONE
            last.setOnEditorActionListener(ImeActionListener())

            resendCode.onClick {
                viewModel.handleEvent(SignUpEvent.StartEvent)
            }
            contactUs.onClick {
                configHelpRouter.navigate(
                    findNavController(),
                    router,
                    navigator
                )
            }
            return fragment
        }
    }

    class ImeActionListener : TextView.OnEditorActionListener {
        override fun onEditorAction(
            text: TextView?, actionId: Int, event: KeyEvent?
        ): Boolean {
            // Returning true marks Done as handled, so the framework's default action for it does
            // not run. Any other action returns false and keeps the default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                return true
            }
            return false
        }

    }

    /**
     * Besides hiding the error row, this sends ContinueEvent to the view model. It is called from
     * the last field's watcher and from the state observer whenever hasCheckError is false.
     */
    private fun clearError() {
        binding.errorLayout.visibility = View.GONE
        viewModel.handleEvent(SignUpEvent.ContinueEvent)
    }


    /**
     * Each view is looked up on first access and then cached by lazy, while bannerContainer is
     * built as soon as the holder is created.
     */
    class FragmentTwoStepAuthCodeViewHolder(val rootView: View) {

        val digit1: EditText by lazy { rootView.findViewById(R.id.digit1) }
        val digit2: EditText by lazy { rootView.findViewById(R.id.digit2) }
        val digit3: EditText by lazy { rootView.findViewById(R.id.digit3) }
        val digit4: EditText by lazy { rootView.findViewById(R.id.digit4) }
        val digit5: EditText by lazy { rootView.findViewById(R.id.digit5) }
        val digit6: EditText by lazy { rootView.findViewById(R.id.digit6) }
        val labelFourDigits: TextView by lazy { rootView.findViewById(R.id.label_four_digits) }
        val errorLayout: View by lazy { rootView.findViewById(R.id.error_layout) }
        val contactUs by lazy { rootView.findViewById<View>(R.id.contact_us) }
        val resendCode by lazy { rootView.findViewById<View>(R.id.resend_code) }
        internal val bannerContainer = BannerContainerImpl(rootView)

    }

    fun buildCodeState(): SignUpViewState.TwoFactorCodeVerificationViewState {
        // Joins all six fields in order and treats null text as empty, so 1, 2, 3, 4 with blank
        // digit5 and digit6 gives "1234". Hidden fields add nothing unless they hold text.
        val code = (binding.digit1.text?.toString() ?: "") +
                (binding.digit2.text?.toString() ?: "") +
                (binding.digit3.text?.toString() ?: "") +
                (binding.digit4.text?.toString() ?: "") +
                (binding.digit5.text?.toString() ?: "") +
                (binding.digit6.text?.toString() ?: "")

        return SignUpViewState.TwoFactorCodeVerificationViewState(code, true)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each emitted state is applied to the views. The !! makes a null state throw a
        // NullPointerException.
        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            val view = this
            with(view) {
                with(state!!.twoFactorCodeVerificationViewState) {
                    // When hasSendError is set, an error banner built from the attempts label is
                    // shown; otherwise the banner is hidden, so each state alone decides whether
                    // the banner appears.
                    if (hasSendError) {
                        binding.bannerContainer.showBanner(
                            toTextMessage(
                                String.format(
                                    getString(
                                        com.lorlalin.orderon.R.string.mgn_contest_error_attempts_label
                                    )
                                )
                            ),
                            R.drawable.ic_error_outline_40,
                            R.color.color_error, R.color.color_surface_error,
                            null, null,
                            R.color.color_text_high_emphasis
                        )

                    } else {
                        binding.bannerContainer.hideBanner()
                    }

                    // The error row follows the same pattern: it is shown when hasCheckError is
                    // set and cleared otherwise, and clearing also sends ContinueEvent.
                    if (hasCheckError) {
                        binding.errorLayout.visibility = View.VISIBLE
                    } else {
                        clearError()
                    }

                    // The label is filled again on every state with the phone from
                    // emailAndPhoneViewState.
                    binding.labelFourDigits.text = String.format(
                        getString(com.lorlalin.orderon.R.string.mgn_two_factor_label),
                        state.emailAndPhoneViewState.phone
                    )
                }
            }
        }

        // One-off effects are handled by SignUpObserver, which is bound to this fragment's view
        // lifecycle just like viewState.
        viewModel.effects2.observe(viewLifecycleOwner, SignUpObserver(4, this))
    }


    override fun onStart() {
        super.onStart()
        // Each start tells the view model that this page is visible and passes the digits already
        // in the fields, for example "12" if two were typed before the fragment stopped.
        val state = buildCodeState()
        viewModel.handleEvent(SignUpEvent.SetVisibleChildEvent(NavigationPage.TwoFactorCode, state))
    }

    override fun onResume() {
        super.onResume()
        // A new receiver is created on each resume and kept in the field, so onPause unregisters
        // that same instance. Registration and unregistration have to stay paired, because
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        broadcastReceiver = TwoStepAuthCodeReceiver(this)
        val filter = IntentFilter("com.lorlalin.ACTION_DATA_RECEIVED")
        // RECEIVER_NOT_EXPORTED stops other apps from delivering this action to the receiver.
        ContextCompat.registerReceiver(
            requireContext(), broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onPause() {
        super.onPause()
        requireContext().unregisterReceiver(broadcastReceiver)
    }
}
