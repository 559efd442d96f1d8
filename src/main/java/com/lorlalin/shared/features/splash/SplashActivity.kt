/*
 * Splash screen that waits for the view model to decide where the user goes, then leaves. onCreate
 * injects fields first, then observes effects, and each effect is handed to onSplashEffect.
 * DismissEffect starts UpdateCustomerService, picks main-flow data from the launching intent's
 * data or extras, navigates and finishes. NavigateToSignUpOptionsEffect navigates to registration
 * and finishes, while ShowLoadingEffect shows a dialog whose retry button sends an event back to
 * the view model. The view model comes from SplashViewModelFactory, so it is fetched from the app
 * component only when first read.
 */
package com.lorlalin.shared.features.splash

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.viewModels
import com.lorlalin.shared.features.landing.deep_links.DeepLinkParser
import android.content.Intent
import android.net.Uri
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.lorlalin.shared.features.main.CallToActionData
import com.lorlalin.shared.features.main.MainFlowData
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.service.UpdateCustomerService
import com.lorlalin.shared.presentation.BaseActivity
import javax.inject.Inject
import app.wiring.SharedApplication

@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity() {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    /**
     * Lazy: the factory runs on first read, which is the observe call in onCreate, and the
     * instance survives configuration changes like any viewModels() delegate.
     */
    override val viewModel: SplashViewModel by viewModels { SplashViewModelFactory() }

    @Inject
    lateinit var deepLinkParser: DeepLinkParser

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Field injection must run before anything reads deepLinkParser, since reading a lateinit
        // too early throws.
        SharedApplication.INSTANCE.appComponent.inject(this)

        viewModel.viewState.observe(this) { state ->

        }

        // Every effect goes first to onSplashEffect, which does all the navigation and dialog
        // work.
        viewModel.effects.observe(this) { effect ->
            onSplashEffect(effect)
            when (effect) {
                SplashEffect.ShowLoadingEffect -> {}

                SplashEffect.DismissEffect -> {}

                is SplashEffect.ErrorEffect -> {}

                is SplashEffect.NavigateToSignUpOptionsEffect -> {}
            }
        }
    }

    // The splash effects: home or sign-up once the customer is known, the no-connection dialog.
    private fun onSplashEffect(value: Any?) {
        // A null value matches no SplashEffect branch and falls into the else branch, doing
        // nothing.
        when (val serverState = value as SplashEffect?) {
            is SplashEffect.DismissEffect -> {
                // 1. start service for update customer state
                try {
                    // A failure to start the service, for example Android refusing a background
                    // service start, is only logged, so the navigation below still happens.
                    startService(
                        Intent(
                            this,
                            UpdateCustomerService::class.java
                        )
                    )
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                // 2. Open Main Flow Activity
                // Resolution order: a VIEW intent's data, then the "key_deeplink" extra,
                // then the "deeplink" extra for the listed actionIds, else home. A link
                // the parser cannot map falls back to CallToHome.
                val flowData: MainFlowData? =
                    if (Intent.ACTION_VIEW == intent.action && intent.data != null) {
                        MainFlowData.CallToActionFlowData(
                            deepLinkParser.parse(intent.data!!) ?: CallToActionData.CallToHome
                        )
                    } else {
                        val keyDeepLink = intent.extras?.getString("key_deeplink")
                        // An empty key_deeplink counts as missing and moves on to the actionId
                        // check.
                        if (!keyDeepLink.isNullOrEmpty()) {
                            MainFlowData.CallToActionFlowData(
                                deepLinkParser.parse(Uri.parse(keyDeepLink)) ?: CallToActionData.CallToHome
                            )
                        } else {
                            val actionId = intent.extras?.getString("actionId")
                            // Only these four actionId values read the deeplink extra. Any other
                            // or missing actionId goes straight to ShowHomeFlowData.
                            if (actionId == "Deeplink" || actionId == "SelfCheckoutOrderCreated" || actionId == "SelfCheckoutOrderCreatedNoItems" || actionId == "SelfCheckoutOrderFailed") {
                                val deepLink = intent.extras?.getString("deeplink")
                                val uri = if (deepLink != null) Uri.parse(deepLink) else null
                                if (uri != null) {
                                    MainFlowData.CallToActionFlowData(
                                        deepLinkParser.parse(uri) ?: CallToActionData.CallToHome
                                    )
                                } else {
                                    // Example: actionId "Deeplink" with no deeplink extra lands
                                    // here, on plain home rather than CallToHome.
                                    MainFlowData.ShowHomeFlowData
                                }
                            } else {
                                MainFlowData.ShowHomeFlowData
                            }
                        }
                    }

                // The request is keyed by the runtime class of the chosen flow data, such as
                // CallToActionFlowData or ShowHomeFlowData, and carries the data itself.
                router.navigate(
                    navigator,
                    NavigationRequest(
                        flowData?.javaClass ?: MainFlowData::class.java,
                        flowData,
                        NavigationFlags.DefaultFlags
                    )
                )

                // Called right after starting the next screen so the slide animation applies to
                // that transition.
                overridePendingTransition(com.lorlalin.orderon.R.anim.slide_in_right, com.lorlalin.orderon.R.anim.slide_out_left)
                // Finishing removes the splash from the back stack, so pressing back in the main
                // flow does not return here.
                finish()
            }
            is SplashEffect.ErrorEffect -> {

            }
            is SplashEffect.ShowLoadingEffect -> {

                // This effect shows a non-cancelable no-connection dialog. Retry loads again;
                // close finishes the splash. With setCancelable(false), back presses and outside
                // touches do not cancel it.
                MaterialAlertDialogBuilder(this).apply {
                    setMessage(getString(com.lorlalin.orderon.R.string.mgn_error_msg_no_internet_connection))
                    setCancelable(false)
                    // Retry sends NavigateToHomeEffect, which makes the view model load the cached
                    // customer again. A repeated connection failure shows a new dialog.
                    setPositiveButton(com.lorlalin.orderon.R.string.mgn_label_retry) { dialog, _ ->
                        viewModel.handleEvent(SplashNavigation.NavigateToHomeEffect)
                        dialog.dismiss()
                    }
                    // The dialog itself is not closed, only the activity is finished.
                    setNegativeButton(com.lorlalin.orderon.R.string.mgn_label_close) { _, _ -> finish() }
                    show()
                }
            }
            is SplashEffect.NavigateToSignUpOptionsEffect -> {
                // isForAddingCustomerData comes from the effect, and decideSplashState in the view
                // model always sets it to true.
                router.navigate(navigator,
                    NavigationRequest(
                        RegistrationNavigationBehavior.RegistrationFlowData.CommonRegistrationFlowData::class.java,
                        RegistrationNavigationBehavior.RegistrationFlowData.CommonRegistrationFlowData(
                            isForAddingCustomerData = serverState.isForAddingCustomerData
                        ), NavigationFlags.DefaultFlags
                    ))
                overridePendingTransition(com.lorlalin.orderon.R.anim.slide_in_right, com.lorlalin.orderon.R.anim.slide_out_left)
                // As above, the splash is finished so it does not stay under the registration
                // screen.
                finish()
            }

            else -> {}
        }
    }
}
