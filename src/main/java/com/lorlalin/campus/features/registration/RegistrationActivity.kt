/*
 * Hosts the registration navigation graph and adapts it to the intent's flow data. When that data
 * is missing, it defaults to a common registration. The flow data decides the opening dialog and
 * whether sign-up starts in add-data mode. It also decides how finishFlow ends: a common flow
 * calls completeFlow, a with-result flow sets RESULT_OK and finishes. The overrides move on to the
 * migration flow, to sign-in, or to the loyalty-card screen.
 */
package com.lorlalin.campus.features.registration

import android.os.Bundle
import com.lorlalin.orderon.databinding.ActivityRegistrationBinding
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import app.di3.AppComponentApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.migration.flow.MigrationFlowData
import com.lorlalin.shared.features.migration.flow.MigrationFlowData.MigrationWithResetPasswordFlowData
import com.lorlalin.shared.features.registration.BaseRegistrationActivity
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior.RegistrationFlowData
import com.lorlalin.shared.features.registration.RegistrationResult
import com.lorlalin.shared.features.registration.signup.CustomerSignUpData
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.CoroutineUtils
import app.di.AppComponent
import app.ui.injection.FeatureComponent
import androidx.navigation.Navigation

class RegistrationActivity : BaseRegistrationActivity() {

    lateinit var sharedAppComponent: AppComponent
    lateinit var binding: ActivityRegistrationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set first, before super.onCreate; navigator2 returns this field, so reading navigator2
        // earlier throws because the lateinit is unset.
        sharedAppComponent = (application as AppComponentApplication).appComponent
        sharedAppComponent.injectPresentationComponent(this)

        super.onCreate(savedInstanceState)
        val rootView = layoutInflater.inflate(R.layout.activity_registration, null, false)
            ?: throw NullPointerException("rootView")
        // The cast requires the layout's root to be a ConstraintLayout; any other root throws
        // ClassCastException.
        binding = ActivityRegistrationBinding(rootView as ConstraintLayout)
        // A missing extra gives null and falls back to CommonRegistrationFlowData(), while an
        // extra of another FlowData subtype throws on the cast.
        val flowData =
            intent.getParcelableExtra<FlowData>("extra_flow_data") as RegistrationFlowData?
        registrationFlowData =
            flowData ?: RegistrationFlowData.CommonRegistrationFlowData()

        setContentView(binding.root)

        when (val flowData = registrationFlowData) {
            is RegistrationFlowData.RegistrationWithResultFlowData -> {
                // This flow always shows its message, with its title.
                showMessageDialog(flowData.notificationMessage, flowData.notificationTitle)
            }

            is RegistrationFlowData.CommonRegistrationFlowData -> {
                val notificationMessage = flowData.notificationMessage
                // A null or blank message shows no dialog.
                if (!notificationMessage.isNullOrBlank()) {
                    showMessageDialog(notificationMessage, null)
                }
                // Replaces the inflated graph so sign-up is the start destination, receiving
                // isForAddingData = true as its start arguments.
                if (flowData.isForAddingCustomerData) {
                    val navHostFragment =
                        supportFragmentManager.findFragmentById(R.id.registration_nav_host_fragment) as NavHostFragment
                    val graph: NavGraph = navHostFragment.navController.navInflater
                        .inflate(R.navigation.base_registration_navigation)
                    graph.setStartDestination(R.id.sign_up_dest)
                    val controller: NavController = navHostFragment.navController
                    controller.setGraph(
                        graph,
                        CoroutineUtils.bundleOf(
                            "isForAddingData" to true
                        )
                    )
                }
            }

            else -> {}
        }
    }

    /**
     * The activity supplies no view model of its own.
     */
    override val viewModel: BaseViewModel<*, *, *>?
        get() = null

    override val navigator2: FeatureComponent
        get() = sharedAppComponent

    override fun applyMigrationVariant(migrationVariant: RegistrationResult?) {
        // An account from the old app sets a new password, then its missing details, in the
        // migration flow; without one (the sign-up's "log in", a migrated social account) sign in.
        if (migrationVariant is RegistrationResult.NeedMigrationWithResetPassword) router.navigate(
            navigator, NavigationRequest(MigrationFlowData::class.java, MigrationWithResetPasswordFlowData(migrationVariant.email))
        ) else navigateToSignIn()
    }

    override fun navigateToAddCustomerData(signUpData: CustomerSignUpData?) {
        // Navigates within the registration nav host to the loyalty-card destination, passing the
        // sign-up data under the key "Customer signup data" with the shared navOptions.
        Navigation.findNavController(
            this, R.id.registration_nav_host_fragment
        ).navigate(
            R.id.add_loyalty_card_dest, CoroutineUtils.bundleOf(
                ("Customer signup data" to signUpData)
            ), navOptions
        )
    }

    override fun finishFlow() {
        // Any other flow data type leaves the activity open and sets no result.
        when (registrationFlowData) {
            is RegistrationFlowData.CommonRegistrationFlowData -> {
                completeFlow()
            }

            is RegistrationFlowData.RegistrationWithResultFlowData -> {
                setResult(RESULT_OK)
                finish()
            }

            else -> {}
        }
    }
}
