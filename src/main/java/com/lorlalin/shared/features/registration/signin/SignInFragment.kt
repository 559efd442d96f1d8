package com.lorlalin.shared.features.registration.signin

import com.lorlalin.shared.features.registration.inject
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.lorlalin.orderon.R
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import com.lorlalin.shared.util.CoroutineUtils
import javax.inject.Inject
import com.lorlalin.shared.util.FabAnimations
import com.lorlalin.shared.util.setVisibilityOr
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import app.validation.PasswordValidator
import app.wiring.SharedApplication

/**
 * @class SignInFragment
 * @brief Sign in screen allowing existing users to log in
 * @details Handles: login with email/password, email and password change events, password end icon visibility, button and label click listeners, email pre-fill from arguments, observing the password reset result through the back stack entry
 */
open class SignInFragment : BaseFragment() {


    /**
     * @var binding
     * @brief View holder of the sign in screen
     */
    lateinit var binding: FragmentSigninViewHolder

    /**
     * @var listener
     * @brief Injected through the app component in onCreate
     */
    @Inject
    lateinit var validator: PasswordValidator

    /**
     * @property viewModel
     * @brief ViewModel of the sign in screen, created by SignInViewModelFactory
     */
    override val viewModel: SignInViewModel by viewModels { SignInViewModelFactory(this) }

    /**
     * @method onCreate
     * @brief Injects the fragment's dependencies through the app component
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs after super.onCreate, so listener must not be read before this point.
        SharedApplication.INSTANCE.appComponent.inject(this)
    }

    /**
     * @method onCreateView
     * @brief Inflates the layout and sets up input watchers and click listeners
     * @details Handles: layout inflation, view holder creation, email input type and text watcher, password text watcher, click listeners of buttons and labels, email pre-fill from arguments
     * @param inflater LayoutInflater - for inflating layout
     * @param container ViewGroup? - parent container
     * @param savedInstanceState Bundle - previous state data
     * @return View? root view of the fragment
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_signin, container, false)
        binding = FragmentSigninViewHolder(rootView)

        val inputEmail = binding.inputEmail
        inputEmail.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        inputEmail.editText?.addTextChangedListener(object : TextWatcher {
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
                // Every change of the email text sends SignInBackEvent, whether typed or set
                // through the pre-fill below.
                viewModel.handleEvent(SignInEvent.SignInBackEvent)
            }

        })

        val inputPassword = binding.inputPassword
        inputPassword.editText?.addTextChangedListener(PasswordTextWatcher(inputPassword, this))

        // The integer selects the action inside the shared listener class. The same class with 0
        // and 1 handles two different views, so keep these values paired with their views.
        binding.btnProceedNext?.setOnClickListener(SignInNavigationClickListener(this, 0))
        binding.btnLogin.setOnClickListener(SignInSubmitClickListener(this, 0))
        // Optional views are reached with safe calls because a layout may lack them, and
        // findViewById then returns null.
        binding.btnArrowBack?.setOnClickListener { activity?.onBackPressed() }
        binding.btnHome?.setOnClickListener {
            (activity as? RegistrationNavigationBehavior)?.completeFlow()
        }
        binding.labelSignUp?.setOnClickListener(SignInNavigationClickListener(this, 1))
        binding.labelForgotPassword?.setOnClickListener(SignInSubmitClickListener(this, 1))
        val email = arguments?.getString("email")
        // A missing or blank "email" argument leaves the field as inflated.
        if (email.isNullOrBlank().not()) {
            inputEmail.text = email.orEmpty()
        }
        return binding.rootView
    }

    /**
     * @method submitSignIn
     * @brief Sends a sign in event with the email and password from the input fields
     */
    fun submitSignIn() {
        // Text is read at call time, so the event carries whatever the fields hold when submitted.
        val event = SignInEvent.UserSignInEvent(
            email = binding.inputEmail.text,
            password = binding.inputPassword.text
        )
        viewModel.handleEvent(event)
    }

    /**
     * @method onViewCreated
     * @brief Sets up ViewModel observers and the password reset result observer
     * @details Handles: super call, view state and effects observation, listener registration for the proceed button, back stack entry observer for the sign in destination removed with the view lifecycle, initial SignInCancelEvent
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner detaches observers when the view is destroyed, so a
        // recreated view does not get duplicate callbacks.
        viewModel.viewState.observe(viewLifecycleOwner, Observer { state -> renderState(state) })

        viewModel.effects.observe(viewLifecycleOwner, Observer { effect -> handleEffect(effect) })

        // The activity listener is registered only when the layout has a proceed button.
        binding.btnProceedNext?.let { btnProceedNext ->
            KeyboardVisibilityEvent.setEventListener(
                requireActivity(),
                viewLifecycleOwner,
                KeyboardVisibilityEventListener { visible ->
                    if (visible) {
                        FabAnimations.showFab(binding.btnLogin, btnProceedNext)
                    } else {
                        FabAnimations.hideFab(binding.btnLogin, btnProceedNext)
                    }
                }
            )
        }

        val navBackStackEntry =
            CoroutineUtils.findNavController(this).getBackStackEntry(R.id.sign_in_dest)
        val observer = PasswordResetResultObserver(navBackStackEntry, this)
        // The back stack entry outlives the view, so NavBackStackObserver is tied to the view
        // lifecycle to take this observer off again.
        navBackStackEntry.lifecycle.addObserver(observer)
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                navBackStackEntry.lifecycle.removeObserver(observer)
            }
        })

        // Sent after the observers are registered, so the resulting state reaches this view. It
        // runs on every view creation.
        viewModel.handleEvent(SignInEvent.SignInCancelEvent)
    }

    /**
     * @method showPasswordChangedMessage
     * @brief Shows an info message that the password was changed successfully
     * @param email String - user's email address
     */
    /**
     * Shows the field errors, loading and the forgot-password link as the state says.
     */
    private fun renderState(state: SignInViewState) {
        if (state.isLoading) showLoading() else hideLoading()
        binding.inputEmail.error =
            if (state.isEmailValid) null else getString(R.string.mgn_error_msg_email_not_valid)
        binding.inputPassword.error =
            if (state.isPasswordValid) null else getString(R.string.mgn_error_msg_invalid_password)
        binding.labelForgotPassword?.setVisibilityOr(View.GONE, !state.hideForgotPassword)
    }

    private fun handleEffect(effect: SignInEffect?) {
        when (effect) {
            is SignInEffect.SignInNavigateEffect -> {
                (activity as? RegistrationNavigationBehavior)?.finishFlow()
            }
            is SignInEffect.SignInCloseEffect -> {
                hideKeyboard()
            }
            is SignInEffect.NeedMigrationEffect -> {
                // An account that still needs migration resets its password first.
                (activity as? RegistrationNavigationBehavior)?.navigateToResetPassword(effect.email)
                // The password field is cleared after navigating away to reset.
                binding.inputPassword.text = ""
            }
            is SignInEffect.SignInDismissEffect -> {
                (activity as? RegistrationNavigationBehavior)?.navigateToSignUp()
            }
            is SignInEffect.ErrorEffect -> {
                val buttonText = getString(R.string.mgn_label_got_it)
                showMessageDialog(IconType.WARNING, effect.errMsg, buttonText, null)
            }
            else -> {}
        }
    }

    open fun showPasswordChangedMessage(email: String) {
        showMessageDialog(
            IconType.INFO,
            getString(R.string.mgn_label_password_is_changed_successfully),
            getString(R.string.mgn_label_got_it),
            null
        )
    }

    /**
     * @class FragmentSigninViewHolder
     * @brief Sign-in fragment UI component references holder
     * @usage Use to access email input, password input, proceed button, login button, navigation buttons, and label components
     */

    class FragmentSigninViewHolder(val rootView: View) {

        /**
        * @property inputEmail
        * @brief Email input field
        */
        val inputEmail: TextInputLayoutWithWarningView by lazy {
            // Lookups run on first access, which is after rootView is inflated in onCreateView.
            rootView.findViewById(R.id.input_email)
        }

        /**
        * @property inputPassword
        * @brief Password input field
        */
        val inputPassword: TextInputLayoutWithWarningView by lazy {
            rootView.findViewById(R.id.input_password)
        }
        /**
        * @property btnProceedNext
        * @brief Proceed button, may be absent from the layout
        */
        val btnProceedNext by lazy {
            // Without a type argument the result is a platform View, so callers use safe calls for
            // layouts lacking the view.
            rootView.findViewById<View>(R.id.btn_proceed_next)
        }

        /**
        * @property btnLogin
        * @brief Login button
        */
        val btnLogin: View by lazy {
            rootView.findViewById(R.id.btn_login)
        }

        /**
        * @property btnArrowBack
        * @brief Back arrow button, may be absent from the layout
        */
        val btnArrowBack by lazy {
            rootView.findViewById<View>(R.id.btn_arrow_back)
        }

        /**
        * @property btnHome
        * @brief Home button, may be absent from the layout
        */
        val btnHome by lazy {
            rootView.findViewById<View>(R.id.btn_home)
        }
        /**
        * @property labelSignUp
        * @brief Sign up label, may be absent from the layout
        */
        val labelSignUp by lazy {
            rootView.findViewById<View>(R.id.label_sign_up)
        }
        /**
        * @property labelForgotPassword
        * @brief Forgot password label, may be absent from the layout
        */
        val labelForgotPassword by lazy {
            rootView.findViewById<View>(R.id.label_forgot_password)
        }

    }

    /**
     * @class PasswordTextWatcher
     * @brief TextWatcher for the password input field
     * @details Handles: end icon shown only while the password is not empty, ViewModel event on password change
     */
    class PasswordTextWatcher(
        val view: TextInputLayoutWithWarningView,
        val fragment: SignInFragment) : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
            // The end icon is hidden whenever the password is empty.
            view.setEndIconVisible(p0.isNullOrEmpty().not())
            // Every password edit sends SignInRetryEvent, including edits that empty the field.
            fragment.viewModel.handleEvent(SignInEvent.SignInRetryEvent)
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            //Do nothing
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            //Do nothing
        }

    }
}
