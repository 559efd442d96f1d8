/*
 * Navigation operations the profile screen can trigger. In ProfileRouterImpl most calls do nothing
 * until attachFragment supplies a fragment, and showDatePicker reports the chosen date to a
 * BirthDateListener.
 */
package com.lorlalin.shared.features.profile

import androidx.fragment.app.Fragment

interface ProfileRouter {
    fun attachFragment(fragment: Fragment?)
    fun navigateToRegistration()
    fun navigateBack()
    fun navigateToPrivacyStatement(url: String)
    fun navigateToAllergies(requestCode: Int?)
    fun navigateToContactUs()
    fun navigateToCodeVerification(phone: String)
    fun navigateToAccessCodes()
    fun navigateToChangePassword()
    fun navigateToDeleteProfile()
    fun navigateToCommunicationPreferences()
    fun showDatePicker(day: Int?, month: Int?, year: Int?, isYearRequired: Boolean, dateSelectorListener: ProfileFragment.BirthDateListener)
}
