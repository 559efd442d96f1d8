/*
 * Reads the sign-up screen's navigation arguments from a Bundle into a data class. A missing
 * isForAddingData key falls back to false, the same as the constructor default.
 */
package com.lorlalin.shared.features.registration.signup

import android.os.Bundle
import androidx.navigation.NavArgs

data class SignUpFragmentArgs(
    val isForAddingData: Boolean = false,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SignUpFragmentArgs {
            // Sets the bundle's class loader to this class's loader before any value is read from
            // it.
            bundle.classLoader = SignUpFragmentArgs::class.java.classLoader
            val __isForAddingData = if (bundle.containsKey("isForAddingData")) {
                bundle.getBoolean("isForAddingData")
            } else {
                false
            }
            return SignUpFragmentArgs(__isForAddingData)
        }
    }
}
