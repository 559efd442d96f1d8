/*
 * Effects the view model emits: the no-connection dialog, continuing to the main flow, an error
 * message resource, or sign-up.
 */
package com.lorlalin.shared.features.splash

import androidx.annotation.StringRes
import com.lorlalin.orderon.R

sealed class SplashEffect {
    object ShowLoadingEffect : SplashEffect()
    object DismissEffect : SplashEffect()
    data class ErrorEffect(@StringRes val errorResId: Int = R.string.mgn_error_msg_common_error) :
        SplashEffect()

    data class NavigateToSignUpOptionsEffect(val isForAddingCustomerData: Boolean) : SplashEffect()
}
