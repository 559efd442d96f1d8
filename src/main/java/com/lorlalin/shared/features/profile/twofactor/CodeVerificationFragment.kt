/*
 * Collects a verification code typed one digit per field, then hands the joined code to
 * TwoFactorViewModel and reacts to the state and one-shot effects it publishes. onAttach injects
 * dependencies, starts the SMS Retriever and reads digitCount from settings, before onCreateView
 * uses it to show the extra fields, pass the phone number to the view model and wire the
 * listeners. Views are reached through a holder that onCreateView assigns to binding, which the
 * key listener, the observers and submitCode all read. An SmsCodeReceiver is registered for an
 * app-internal broadcast on each onResume and unregistered on each onPause.
 */
package com.lorlalin.shared.features.profile.twofactor

import com.lorlalin.shared.features.profile.inject
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.help.contact.HelpContactNavigator
import com.lorlalin.shared.features.order.list.view.BannerContainer
import com.lorlalin.shared.features.order.list.view.BannerContainerImpl
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.util.CoroutineUtils
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.viewModelDelegate
import app.wiring.SharedApplication
import javax.inject.Inject

/**
 * Screen for entering the verification code, shown as 4, 5 or 6 digit fields depending on
 * appSettings.customer2FACodeLength.
 */
class CodeVerificationFragment : BaseFragment() {

    /**
     * Supplied by viewModelDelegate from a ViewModelFactory; it receives the ScreenEvents sent
     * from this screen and publishes viewState and effects.
     */
    override val viewModel: TwoFactorViewModel by viewModelDelegate {
        ViewModelFactory()
    }

    /**
     * Each view is looked up from rootView on first access only, and a new holder is built on
     * every onCreateView, so lookups never reach views from an earlier layout.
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
        val contactUs: View by lazy { rootView.findViewById(R.id.contact_us) }
        val resendCode: View by lazy { rootView.findViewById(R.id.resend_code) }
        val btnNext: Button by lazy { rootView.findViewById(R.id.btn_next) }
        val layoutToolbar: ToolbarSimple by lazy { rootView.findViewById(R.id.layout_toolbar) }

        /**
         * Unlike the lazy fields, this is built as soon as the holder is constructed.
         */
        val bannerContainer: BannerContainer = BannerContainerImpl(rootView)
    }

    // Deleting in an empty digit field moves focus back to the previous digit and clears it
    private val keyListener = View.OnKeyListener { v, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
            // Only digit2 to digit6 are matched, since digit1 has no earlier field to step back
            // to.
            when ((v as EditText).id) {
                // Example: with digit3 empty, pressing delete there moves focus to digit2 and
                // clears it. setSelection then puts the cursor at the end, which is 0 after
                // clearing.
                R.id.digit2 -> if (binding.digit2.text.isNullOrEmpty()) {
                    binding.digit1.requestFocus()
                    binding.digit1.text = null
                    binding.digit1.setSelection(binding.digit1.text.length)
                }
                R.id.digit3 -> if (binding.digit3.text.isNullOrEmpty()) {
                    binding.digit2.requestFocus()
                    binding.digit2.text = null
                    binding.digit2.setSelection(binding.digit2.text.length)
                }
                R.id.digit4 -> if (binding.digit4.text.isNullOrEmpty()) {
                    binding.digit3.requestFocus()
                    binding.digit3.text = null
                    binding.digit3.setSelection(binding.digit3.text.length)
                }
                R.id.digit5 -> if (binding.digit5.text.isNullOrEmpty()) {
                    binding.digit4.requestFocus()
                    binding.digit4.text = null
                    binding.digit4.setSelection(binding.digit4.text.length)
                }
                R.id.digit6 -> if (binding.digit6.text.isNullOrEmpty()) {
                    binding.digit5.requestFocus()
                    binding.digit5.text = null
                    binding.digit5.setSelection(binding.digit5.text.length)
                }
            }
        }

        // Returning false leaves the key event unconsumed, so a non-empty field still deletes its
        // own character as usual.
        false
    }

    /**
     * Assigned in onCreateView; anything that reads it must run after the view is created.
     */
    lateinit var binding: FragmentTwoStepAuthCodeViewHolder
    /**
     * The default of 4 is replaced in onAttach, before onCreateView reads it.
     */
    var digitCount: Int = 4
    /**
     * Taken from the "phoneNumber" argument, or empty when it is absent. It is formatted into the
     * label on every state update.
     */
    private var phoneNumber: String = ""

    @Inject
    lateinit var configHelpRouter: HelpContactNavigator

    @Inject
    lateinit var appSettings: AppSettings

    /**
     * Set only between onResume and the matching onPause.
     */
    private lateinit var broadcastReceiver: SmsCodeReceiver

    lateinit var twoFactorRouter: Router

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Each new state reapplies the banner, button, error layout and label from scratch.
        viewModel.viewState.observe(viewLifecycleOwner, Observer { state: TwoFactorViewState ->
            when ( state.hasSendError ) {
                // While a send error is set, the next button turns into a close button with a new
                // tint, text and a back action. The banner appears only when showErrorBanner is
                // also true.
                true-> {
                    if (state.showErrorBanner)
                        binding.bannerContainer.showBanner(
                            TextMessage.CharSequenceTextMessage(String.format(getString(R.string.mgn_contest_error_attempts_label))),
                            R.drawable.ic_error_outline_40, R.color.color_error,
                            R.color.color_surface_error, null,null, R.color.color_text_high_emphasis
                        )

                    binding.btnNext.backgroundTintList =
                        ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.color_close_button, null))
                    binding.btnNext.text = getString(R.string.mgn_label_close)
                    binding.btnNext.setOnClickListener({ activity?.onBackPressed() })
                }
                else -> binding.bannerContainer.hideBanner()
            }

            when ( state.hasCheckError) {
                true-> binding.errorLayout.visibility = View.VISIBLE
                else -> binding.errorLayout.visibility = View.GONE
            }
            binding.labelFourDigits.text = String.format(getString(R.string.mgn_two_factor_label), phoneNumber)
        } )

        // OnSendSuccess leaves the screen, OnSendError shows a dialog, and null events are
        // ignored.
        viewModel.effects.observe(viewLifecycleOwner, Observer { event: SendCodeEvent? ->
            if (event != null) {
                if (event is SendCodeEvent.OnSendSuccess) {
                    twoFactorRouter.navigateBack()
                } else if (event is SendCodeEvent.OnSendError) {
                    val positiveBtnTitle = getString(com.lorlalin.orderon.R.string.mgn_btn_title_not_now)
                    val negativeBtnTitle = getString(com.lorlalin.orderon.R.string.mgn_location_details_btn_contact_us)
                    val builder = AlertDialog.Builder(context)
                    builder.setMessage(event.message)
                    // The positive button carries the contact-us title and opens help contact. The
                    // negative button carries the not-now title and only dismisses the dialog.
                    builder.setPositiveButton(negativeBtnTitle, { _: DialogInterface, _: Int ->
                        configHelpRouter.navigate(CoroutineUtils.findNavController(this@CodeVerificationFragment), router, navigator)
                    } )
                    builder.setNegativeButton(positiveBtnTitle) { dialog, _ -> dialog.dismiss() }
                    builder.show()
                }
            }
        } )
    }


    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so appSettings and configHelpRouter are ready for
        // the line below and for later lifecycle calls.
        SharedApplication.INSTANCE.appComponent.inject(this)

        super.onAttach(context)

        // The outcome of starting the SMS Retriever is only logged, and a failure does not stop
        // the screen from working.
        val client = SmsRetriever.getClient(context)

        val task = client.startSmsRetriever() //started listening
        task.addOnSuccessListener {
            //Start listening successfully
            timber.log.Timber.Forest.d("Success start listening")
        }
        task.addOnFailureListener { e -> timber.log.Timber.Forest.d(e, "Failed to start listening") }

        digitCount = appSettings.customer2FACodeLength
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.fragment_verify_code, container, false)
        twoFactorRouter = Router(this)

        binding = FragmentTwoStepAuthCodeViewHolder(layout)

        // Example: 5 shows digit5, 6 shows digit5 and digit6, and any other value leaves this code
        // showing neither.
        if (digitCount >= 5) {
            binding.digit5.setVisible()
        }

        if (digitCount == 6) {
            binding.digit6.setVisible()
        }

        phoneNumber = arguments?.getString("phoneNumber") ?: ""
        // Sending the phone number to the view model before any submit lets it pair the number
        // with the code that follows.
        viewModel.handleEvent(ScreenEvent.OnNewPhoneEvent(phoneNumber))

        // All six fields get the listener even when digit5 or digit6 stays unused.
        binding.digit1.setOnKeyListener(keyListener)
        binding.digit2.setOnKeyListener(keyListener)
        binding.digit3.setOnKeyListener(keyListener)
        binding.digit4.setOnKeyListener(keyListener)
        binding.digit5.setOnKeyListener(keyListener)
        binding.digit6.setOnKeyListener(keyListener)

        // Despite its name, this holds the last field in use: digit6 when digitCount is 6, and
        // digit4 for any value other than 5 or 6.
        val digit4: EditText = when (digitCount) {
            5 -> binding.digit5
            6 -> binding.digit6
            else -> binding.digit4
        }

        // Typing in the last field hides the error layout that a failed check left visible.
        digit4.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                binding.errorLayout.visibility = View.GONE
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        } )

        digit4.imeOptions = EditorInfo.IME_ACTION_DONE
        // Returning true on Done consumes the action, so the keyboard's default handling does not
        // run and no code is submitted here.
        digit4.setOnEditorActionListener(android.widget.TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                return@OnEditorActionListener true
            }

            false
        } )


        binding.resendCode.setOnClickAction { viewModel.handleEvent(ScreenEvent.OnResendCode) }

        // This is the starting click action, which the state observer replaces with a back action
        // once a send error appears.
        binding.btnNext.setOnClickListener( { submitCode() } )

        binding.contactUs.setOnClickAction {
            configHelpRouter.navigate(CoroutineUtils.findNavController(this@CodeVerificationFragment), router, navigator)
        }

        binding.layoutToolbar.setNavigationOnClickListener( { activity?.onBackPressed() } )

        return layout
    }

    override fun onPause() {
        super.onPause()
        // Balances the registration made in onResume, so the receiver is active only while the
        // screen is resumed.
        requireContext().unregisterReceiver(broadcastReceiver)
    }

    override fun onResume() {
        super.onResume()
        broadcastReceiver = SmsCodeReceiver(this@CodeVerificationFragment)
        // With RECEIVER_NOT_EXPORTED, only broadcasts sent from inside this app reach the
        // receiver.
        val intentFilter = IntentFilter("com.lorlalin.ACTION_DATA_RECEIVED")
        // registering our receiver
        ContextCompat.registerReceiver(
            requireContext(), broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    fun submitCode() {
        // All six fields are joined whatever digitCount is, and empty fields add nothing. Example:
        // fields holding 1, 2, 3 and 4 with digit5 and digit6 empty give "1234".
        val code: String = listOf(
            binding.digit1,
            binding.digit2,
            binding.digit3,
            binding.digit4,
            binding.digit5,
            binding.digit6
        ).joinToString(separator = "") { it.text?.toString() ?: "" }

        // The view model checks the code and reports a failure through hasCheckError in viewState.
        viewModel.handleEvent(ScreenEvent.VerifyCode(code))
    }

}
