/*
 * Base activity for the registration flow. It moves between the sign-in, sign-up and
 * reset-password destinations of one nav host and ends the flow according to registrationFlowData.
 * That field is lateinit, so subclasses must set it before finishFlow, completeFlow or the dialog
 * button reads it. A common flow navigates on to its next flow data and finishes; a for-result
 * flow sets a result and finishes.
 */
package com.lorlalin.shared.features.registration

import android.app.Activity
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.landing.home.HomeActionListener
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior.RegistrationFlowData
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.CoroutineUtils
import com.lorlalin.shared.util.NavigationUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder

abstract class BaseRegistrationActivity : BaseActivity(), RegistrationNavigationBehavior,
    NavigatorProvider {
    override fun applyMigrationVariant(migrationVariant: RegistrationResult?) = Unit

    lateinit var registrationFlowData: RegistrationFlowData

    val navOptions: NavOptions = NavigationUtils.options

    companion object {
        /**
         * Equals 0, the same value as Activity.RESULT_CANCELED.
         */
        const val DEFAULT_RESULT_CODE = 0
    }

    /**
     * With resetGraph, the graph is inflated again with sign-in as its start, which drops the back
     * stack and passes the email as start arguments. Otherwise the stack is popped back to an
     * existing sign-in entry, and only when none exists does it navigate there.
     */
    final override fun navigateToSignIn(email: String?, resetGraph: Boolean) {
        val navController = Navigation.findNavController(this, R.id.registration_nav_host_fragment)
        val bundle = CoroutineUtils.toBundle(Pair("email", email))

        if (resetGraph) {
            val navGraph = navController.navInflater.inflate(R.navigation.base_registration_navigation)
            navGraph.setStartDestination(R.id.sign_in_dest)
            navController.setGraph(navGraph, bundle)
        } else {
            if (!navController.popBackStack(R.id.sign_in_dest, false)) {
                navController.navigate(R.id.sign_in_dest, bundle, navOptions)
            }
        }
    }

    /**
     * Takes the last child fragment of the top NavHostFragment. If that fragment is a
     * HomeActionListener, the default back handling runs inside its runAfterDismiss callback;
     * otherwise it runs at once.
     */
    final override fun onBackPressed() = with(supportFragmentManager.fragments.lastOrNull()) {
        (this as? NavHostFragment)?.childFragmentManager?.fragments?.lastOrNull().let { lastFragment ->
            if (lastFragment is HomeActionListener) {
                lastFragment.runAfterDismiss { super.onBackPressed() }
            } else super.onBackPressed()
        }
    }

    /**
     * A for-result flow finishes with RESULT_OK here, while completeFlow sets DEFAULT_RESULT_CODE
     * instead.
     */
    override fun finishFlow() {
        with(registrationFlowData) {
            when (this) {
                is RegistrationFlowData.CommonRegistrationFlowData -> completeFlow()
                is RegistrationFlowData.RegistrationWithResultFlowData -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    final override fun navigateToSignUp() {
        val navController = Navigation.findNavController(this, R.id.registration_nav_host_fragment)
        navController.navigate(R.id.sign_up_dest, null, navOptions)
    }

    final override fun navigateToResetPassword(email: String?) {
        val navController = Navigation.findNavController(this, R.id.registration_nav_host_fragment)
        val bundle = CoroutineUtils.toBundle(Pair("email", email))
        navController.navigate(R.id.reset_password_dest, bundle, navOptions)
    }

    /**
     * Nothing is shown when title is null. In a for-result flow, the button also closes the
     * activity.
     */
    fun showMessageDialog(title: String?, message: String?) {
        title?.let {
            MaterialAlertDialogBuilder(this).apply {
                setMessage(title)
                setTitle(message)
                setPositiveButton(R.string.mgn_label_got_it) { dialog, _ ->
                    dialog?.dismiss()
                    if (registrationFlowData is RegistrationFlowData.RegistrationWithResultFlowData) finish()
                }
                show()
            }
        }
    }

    /**
     * This base activity provides no view model of its own.
     */
    override val viewModel: BaseViewModel<*, *, *>?
        get() = null

    final override fun completeFlow() {
        when (val data = registrationFlowData) {
            is RegistrationFlowData.CommonRegistrationFlowData -> {
                // Navigates to the class of nextFlowData with the ClearTop flag, then slides out
                // and finishes, so this activity leaves the stack.
                router.navigate(
                    navigator,
                    NavigationRequest(
                        data.nextFlowData::class.java,
                        data.nextFlowData,
                        flags = NavigationFlags.ClearTop
                    )
                )
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                finish()
            }
            is RegistrationFlowData.RegistrationWithResultFlowData -> {
                setResult(DEFAULT_RESULT_CODE)
                finish()
            }
        }
    }
}
