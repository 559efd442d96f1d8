package com.lorlalin.campus.features.profile

import android.content.Context
import app.di3.AppComponentApplication
import com.lorlalin.shared.features.profile.password.ChangePasswordFragment
import com.lorlalin.shared.features.profile.password.ChangePasswordNavigator
import javax.inject.Inject

class CustomChangePasswordFragment : ChangePasswordFragment() {

    @Inject
    lateinit var changePasswordRouter: ChangePasswordNavigator

    override fun getController(): ChangePasswordNavigator = changePasswordRouter

    /**
     * Injects here, in onAttach, so the lateinit changePasswordRouter is set before getController can be read;
     * reading it earlier throws.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (requireActivity().application as AppComponentApplication)
            .appComponent
            .injectChangePasswordFragment(this)
    }
}
