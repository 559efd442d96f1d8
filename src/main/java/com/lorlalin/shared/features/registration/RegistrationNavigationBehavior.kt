/*
 * Declares the navigation operations a registration host must offer and the parcelable flow data
 * that starts registration. The sealed RegistrationFlowData has two cases. The common flow
 * continues to nextFlowData, which defaults to the delivery-type flow data. The for-result flow
 * also implements FlowDataForResult. Both pick a StartingPage, with sign-in options as the
 * default.
 */
package com.lorlalin.shared.features.registration

import com.lorlalin.shared.features.main.MainFlowData
import com.lorlalin.shared.features.registration.signup.CustomerSignUpData
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.navigation.FlowDataForResult
import kotlinx.parcelize.Parcelize

interface RegistrationNavigationBehavior {
    fun navigateToAddCustomerData(customerSignUpData: CustomerSignUpData?)
    /**
     * The defaults let callers leave out the email and keep the current graph.
     */
    fun navigateToSignIn(email: String? = null, resetGraph: Boolean = false)
    fun finishFlow()
    fun applyMigrationVariant(migrationVariant: RegistrationResult?)
    fun navigateToResetPassword(email: String?)
    fun navigateToSignUp()

    fun completeFlow()

    sealed class RegistrationFlowData : FlowData {
        @Parcelize
        data class CommonRegistrationFlowData(
            val notificationMessage: String? = null,
            val isForAddingCustomerData: Boolean = false,
            val nextFlowData: FlowData = MainFlowData.ShowOrderDeliveryTypeFlowData(null),
            val startingPage: StartingPage = StartingPage.SIGN_OPTIONS
        ) : RegistrationFlowData()

        @Parcelize
        data class RegistrationWithResultFlowData(
            val notificationMessage: String? = null,
            val notificationTitle: String? = null,
            val startingPage: StartingPage = StartingPage.SIGN_OPTIONS
        ) : RegistrationFlowData(), FlowDataForResult

        enum class StartingPage {
            SIGN_OPTIONS, SIGN_UP, SIGN_IN
        }
    }
}
