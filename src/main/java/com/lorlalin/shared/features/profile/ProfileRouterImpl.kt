/*
 * Carries out profile navigation against the fragment last passed to attachFragment. Some
 * destinations go through the Jetpack NavController, others through the NavigationHost router with
 * a NavigationRequest, and contact help through the injected HelpContactNavigator. While no
 * fragment is attached the calls do nothing, except navigateBack, which still notifies
 * AppSettings. The date picker is a DialogDatePicker shown in the fragment's child fragment
 * manager, with its preset values passed in a Bundle.
 */
package com.lorlalin.shared.features.profile

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.base.WebViewActivity
import com.lorlalin.shared.features.allergy_pref.AllergyActivity
import com.lorlalin.shared.features.allergy_pref.AllergyFlowData
import com.lorlalin.shared.features.help.contact.HelpContactNavigator
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior
import com.lorlalin.shared.navigation.HasNavigator
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationHost
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseRouter
import com.lorlalin.shared.presentation.DialogDatePicker

class ProfileRouterImpl(
    private val configHelpRouter: HelpContactNavigator
) : BaseRouter(),
    ProfileRouter {

    /**
     * Kept until replaced; passing null to attachFragment clears the reference the router holds.
     */
    private var fragment: Fragment? = null
    /**
     * Read once at construction, so the application component must already exist when this router
     * is created.
     */
    private val settings: AppSettings = SharedApplication.INSTANCE.appComponent.settings

    override fun attachFragment(fragment: Fragment?) {
        this.fragment = fragment
    }

    override fun navigateToRegistration() {
        // Does nothing unless the fragment is a NavigationHost, and such a fragment must also
        // implement HasNavigator because that cast is unchecked.
        fragment?.let {
            (it as? NavigationHost)?.router?.navigateForResult(
                (it as HasNavigator).navigator,
                78,
                NavigationRequest(
                    RegistrationNavigationBehavior.RegistrationFlowData.RegistrationWithResultFlowData::class.java,
                    RegistrationNavigationBehavior.RegistrationFlowData.RegistrationWithResultFlowData()
                )
            )
        }
    }

    override fun navigateBack() {
        // The settings callback runs first and runs even when no fragment is attached.
        settings.onProfileClosed()
        fragment?.let { it.activity?.onBackPressed() }
    }

    override fun navigateToAccessCodes() {
        fragment?.let {
            // Only this destination is opened with the router's slide options.
            it.findNavController().navigate(R.id.access_code_list_dest, null, options)
        }
    }

    override fun navigateToDeleteProfile() {
        fragment?.let {
            it.findNavController().navigate(R.id.delete_profile_dest, null)
        }
    }

    override fun navigateToCommunicationPreferences() {
        fragment?.let {
            it.findNavController().navigate(R.id.communication_preference_dest, null)
        }
    }

    override fun navigateToAllergies(requestCode: Int?) {
        fragment?.let {
            // A non-null requestCode opens the allergy flow for a result under that code, while
            // null opens it with default flags and no result. Fragments that are not a
            // NavigationHost start AllergyActivity directly instead.
            if (it is NavigationHost) {
                if (requestCode != null) {
                    it.router.navigateForResult(
                        (it as HasNavigator).navigator,
                        requestCode,
                        NavigationRequest(AllergyFlowData::class.java)
                    )
                } else {
                    it.router.navigate(
                        (it as HasNavigator).navigator,
                        NavigationRequest(AllergyFlowData::class.java, null, NavigationFlags.DefaultFlags)
                    )
                }
            } else {
                it?.requireContext()?.apply {
                    startActivity(Intent(this, AllergyActivity::class.java))
                }
            }
        }
    }

    override fun navigateToContactUs() {
        (fragment as? BaseFragment)?.let {
            // Only a BaseFragment supplies the router and navigator HelpContactNavigator needs, so
            // any other fragment is ignored.
            configHelpRouter.navigate(
                it.findNavController(),
                it.router,
                it.navigator
            )
        }
    }

    override fun navigateToCodeVerification(phone: String) {
        fragment?.let {
            // The number travels under the argument key phoneNumber, which has to match the key
            // the destination reads.
            it.findNavController().navigate(
                R.id.code_verification_dest,
                Bundle().apply { putString("phoneNumber", phone) }
            )
        }
    }

    override fun navigateToPrivacyStatement(url: String) {
        (fragment as? BaseFragment)?.let {
            // Opens the privacy statement as a WebViewActivity flow carrying the url and a string
            // resource for its label.
            it.router.navigate(
                it.navigator,
                NavigationRequest(
                    WebViewActivity.WebViewFlow.PrivacyStatement::class.java,
                    WebViewActivity.WebViewFlow.PrivacyStatement(url, R.string.mgn_privacy_statement_label),
                    NavigationFlags.DefaultFlags
                )
            )
        }
    }

    override fun navigateToChangePassword() {
        fragment?.let {
            it.findNavController().navigate(R.id.change_password_dest, null)
        }
    }

    override fun showDatePicker(
        day: Int?,
        month: Int?,
        year: Int?,
        isYearRequired: Boolean,
        dateSelectorListener: ProfileFragment.BirthDateListener
    ) {
        // Only non-null parts are written: day 5 with month and year null puts just the day and
        // the isYearRequired flag in the Bundle, leaving the month and year keys absent rather
        // than storing nulls.
        fragment?.let { fr ->
            DialogDatePicker().apply {
                arguments = Bundle().apply {
                    day?.let { putInt("DialogDatePicker.KEY_DAY", day) }
                    month?.let { putInt("DialogDatePicker.KEY_MONTH", month) }
                    year?.let { putInt("DialogDatePicker.KEY_YEAR", year) }
                    putBoolean("DialogDatePicker.KEY_IS_YEAR_REQUIRED", isYearRequired)
                }
                // The listener is assigned on the dialog instance rather than stored in the
                // Bundle.
                listener = dateSelectorListener
            }.show(fr.childFragmentManager, "DialogDatePicker TAG")
        }
    }
}
