/*
 * Shows the sign-up options screen and connects it to a controller that owns the screen's logic.
 * The controller receives inputs and sends outputs, and listOutput turns each output into a toast,
 * a dialog, a loading change, navigation on the host activity, or a launch of the shared hub
 * activity for a social or OpenID login. Every hub launch uses SIGNUP_REQUEST. onActivityResult
 * turns the returned account into a SocialInfo result and sends it back to the controller through
 * emitInput. finishOnCancel is shared state: the single-option outputs set it so that a cancelled
 * hub login leaves the screen.
 */
package com.lorlalin.shared.features.registration.signup_options

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior
import com.lorlalin.shared.features.registration.RegistrationResult
import com.lorlalin.shared.features.registration.signup.SharedHubActivity.SharedHubIntentFactory
import com.lorlalin.shared.features.registration.signup.SignInAndUpOption
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.widget.IconType
import androidx.fragment.app.setFragmentResultListener
import com.lorlalin.shared.util.viewModelDelegate
import com.lorlalin.socialhub.domain.SocialAccount
import app.api2.Result2 as Result

class SignUpOptionsFragment : BaseFragment() {

    /**
     * The factory receives this fragment. The same view model instance becomes the controller's
     * store in createController.
     */
    private val signUpViewModel by viewModelDelegate<SignUpOptionsViewModel> { SignUpOptionsViewModelFactory(this) }

    /**
     * Built on first access. That access comes from an input call or from onCreateView, whichever
     * happens first.
     */
    private val controller: SignUpOptionsController by lazy { createController() }

    /**
     * Reading this property forces the controller to be created, because the input function lives
     * on the controller.
     */
    private val input by lazy { controller.input }

    override val viewModel: BaseViewModel<*, *, *> get() = signUpViewModel

    /**
     * Set in onCreateView only when the host activity implements the interface. While it is null,
     * outputs that navigate through it do nothing.
     */
    var navigationBehavior: RegistrationNavigationBehavior? = null

    /**
     * Starts false. Only the NavigateSingleSignOption and NavigateSingleOpenId outputs set it to
     * true, and nothing in this class sets it back.
     */
    var finishOnCancel: Boolean = false

    private fun createController(): SignUpOptionsController {
        val store = signUpViewModel
        val navigator = object : SignUpOptionsController.Navigator {
            override val output: (SignUpOptionsController.Output) -> Unit = this@SignUpOptionsFragment::listOutput
        }
        // The navigator and the view model are wrapped as fixed instances and passed to the
        // controller factory. A caching provider is made on each call, so the single call from the
        // lazy controller decides which instance is used.
        return dagger.internal.DoubleCheck.provider(SignUpOptionsControllerFactory(dagger.internal.InstanceFactory.create(navigator), dagger.internal.InstanceFactory.create(store))).get() as SignUpOptionsController
    }

    /**
     * Every login outcome reaches the controller through this method, whether it succeeded or
     * failed.
     */
    fun emitInput(result: Result<SocialInfo>) {
        controller.input(SignUpOptionsController.Input.ExternalLoginResponse(result))
    }

    /**
     * Nothing happens when the fragment is not attached to a context.
     */
    fun startOpenIdSignIn() {
        context?.let {
            val provider = it.resources.getString(R.string.mgn_open_id_provider)
            // With no provider configured, the hub is not launched and the controller is sent
            // ScreenShown instead.
            if (provider.isNullOrEmpty()) {
                input(SignUpOptionsController.Input.ScreenShown)
            } else {
                // No provider list is passed here. The OpenID outputs in listOutput pass the
                // providers they carry.
                val intent = SharedHubIntentFactory.createIntent(it, "OPENID", true, null)
                startActivityForResult(intent, SIGNUP_REQUEST)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are ignored here and left to the super call.
        if (requestCode == SIGNUP_REQUEST) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // A missing intent or a missing EXTRA_SOCIAL_DATA parcel falls through to the
                    // "Data is null" error.
                    data?.getParcelableExtra<SocialAccount>("EXTRA_SOCIAL_DATA")?.let {
                        // Copies the account field by field into the type the controller expects.
                        val info = SocialInfo(
                            provider = it.provider,
                            accessToken = it.accessToken,
                            userId = it.userId,
                            first = it.first,
                            last = it.last,
                            email = it.email,
                            avatarUrl = it.avatarUrl
                        )
                        emitInput(Result.Success(info))
                    } ?: emitInput(Result.Error(GetSocialDataException("Data is null")))
                }
                // A cancel is never sent to the controller. It is only logged, plus a back press
                // when finishOnCancel is set.
                Activity.RESULT_CANCELED -> {
                    if (finishOnCancel) activity?.onBackPressed()
                    timber.log.Timber.Forest.d("Google sign up was canceled")
                }
                else -> {
                    // Any result code other than OK or CANCELED is reported as an error.
                    emitInput(Result.Error(GetSocialDataException("Error get info")))
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_signup_options, container, false)

        // The safe cast leaves navigationBehavior null for hosts that do not implement the
        // interface.
        navigationBehavior = activity as? RegistrationNavigationBehavior
        root.findViewById<View?>(R.id.debug_btn)?.setOnClickListener { activity }

        // Falls back to the common registration flow data when the activity intent has no flow
        // data.
        val registrationFlowData = activity?.intent?.getParcelableExtra<FlowData>("extra_flow_data")
            ?: RegistrationNavigationBehavior.RegistrationFlowData.CommonRegistrationFlowData()

        // The controller is bound to the view lifecycle, not the fragment lifecycle, so it follows
        // each view recreation.
        controller.onViewCreated(SignUpOptionsView.Binder(root), viewLifecycleOwner, registrationFlowData)

        // Any result on this key from the parent reports ScreenHidden; the key and bundle passed
        // to the callback are not read. Without a parent fragment, no listener is registered.
        parentFragment?.setFragmentResultListener("EXTRAS_REGISTRATION_FLOW_DATA") { s, b ->
            input(SignUpOptionsController.Input.ScreenHidden)
        }

        return root
    }

    /**
     * This is the controller's output callback, attached in createController. It runs on each
     * output and may launch activities, so it expects an attached fragment.
     */
    private fun listOutput(output: SignUpOptionsController.Output) {
        when (output) {
            is SignUpOptionsController.Output.Error -> showToastResource(output.errorResId)
            is SignUpOptionsController.Output.ErrorMessage -> output.message?.let { message ->
                showMessageDialog(IconType.WARNING, message, getString(R.string.mgn_label_ok), null)
            }
            is SignUpOptionsController.Output.Loading -> {
                when (output.isLoading) {
                    true -> showLoading()
                    false -> hideLoading()
                }
            }
            is SignUpOptionsController.Output.NavigateToOpenId -> {
                context?.let {
                    val intent = SharedHubIntentFactory.createIntent(it, "OPENID", true, output.providers)
                    startActivityForResult(intent, SIGNUP_REQUEST)
                }
            }
            // Unlike the outputs that use navigationBehavior, this casts the activity at the
            // moment of dispatch.
            SignUpOptionsController.Output.Dismiss -> {
                (activity as? RegistrationNavigationBehavior)?.finishFlow()
            }
            SignUpOptionsController.Output.Dismissed -> {
                showMessageDialog(
                    IconType.WARNING,
                    getString(R.string.mgn_error_msg_common_error),
                    getString(R.string.mgn_label_ok),
                    null
                )
            }
            SignUpOptionsController.Output.ShowNoInternet -> {
                showNoInternetDialog()
            }
            // Migration is applied with a success result; the flow is not finished here.
            SignUpOptionsController.Output.NavigateToLogin -> {
                navigationBehavior?.applyMigrationVariant(RegistrationResult.Success)
            }
            SignUpOptionsController.Output.Login -> {
                navigationBehavior?.navigateToSignIn(resetGraph = false)
            }
            SignUpOptionsController.Output.NavigateBack -> {
                navigationBehavior?.navigateToSignUp()
            }
            is SignUpOptionsController.Output.NavigateSingleSignOption -> {
                // Set before any launch so that a cancelled result from the chosen login backs out
                // of this screen.
                finishOnCancel = true
                when (output.signOption) {
                    SignInAndUpOption.CREATE_ACCOUNT -> {
                        navigationBehavior?.navigateToSignUp()
                    }
                    SignInAndUpOption.SSO_LOGIN -> {
                        startOpenIdSignIn()
                    }
                    SignInAndUpOption.GOOGLE_LOGIN -> {
                        context?.let {
                            startActivityForResult(SharedHubIntentFactory.createIntent(it, "GOOGLE", true, null), SIGNUP_REQUEST)
                        }
                    }
                    SignInAndUpOption.FACEBOOK_LOGIN -> {
                        context?.let {
                            startActivityForResult(SharedHubIntentFactory.createIntent(it, "FACEBOOK", true, null), SIGNUP_REQUEST)
                        }
                    }
                    SignInAndUpOption.LOGIN -> {
                        // resetGraph is true here, while the plain Login output passes false.
                        navigationBehavior?.navigateToSignIn(resetGraph = true)
                    }
                }
            }
            is SignUpOptionsController.Output.NavigateSingleOpenId -> {
                // The same cancel rule applies here, but with the provider list taken from the
                // output.
                finishOnCancel = true
                context?.let {
                    val intent = SharedHubIntentFactory.createIntent(it, "OPENID", true, output.providers)
                    startActivityForResult(intent, SIGNUP_REQUEST)
                }
            }
            // Like NavigateToSignIn below, this completes the flow on the activity if it
            // implements the interface.
            SignUpOptionsController.Output.NavigateToRegister -> {
                (activity as? RegistrationNavigationBehavior)?.completeFlow()
            }
            SignUpOptionsController.Output.Close -> {
                activity?.onBackPressed()
            }
            SignUpOptionsController.Output.ShowPrivacy -> {
                context?.let {
                    val intent = SharedHubIntentFactory.createIntent(it, "GOOGLE", true, null)
                    startActivityForResult(intent, SIGNUP_REQUEST)
                }
            }
            SignUpOptionsController.Output.ShowTerms -> {
                context?.let {
                    val intent = SharedHubIntentFactory.createIntent(it, "FACEBOOK", true, null)
                    startActivityForResult(intent, SIGNUP_REQUEST)
                }
            }
            SignUpOptionsController.Output.NavigateToSignIn -> {
                (activity as? RegistrationNavigationBehavior)?.completeFlow()
            }
            SignUpOptionsController.Output.Guest -> {
                startOpenIdSignIn()
            }
            else -> {}
        }
    }

    private companion object {
        const val DEFAULT_FLAG: Int = 0
        /**
         * All hub launches share this code, so onActivityResult handles every login provider the
         * same way.
         */
        const val SIGNUP_REQUEST: Int = 123
    }
}
