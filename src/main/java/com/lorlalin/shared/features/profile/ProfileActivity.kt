/*
 * An Activity for the profile screen that inflates its layout in onCreate. It takes its view model
 * and its navigator component from the application's app component.
 */
package com.lorlalin.shared.features.profile

import android.os.Bundle
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.registration.NavigatorProvider
import com.lorlalin.shared.presentation.BaseActivity
import app.ui.injection.FeatureComponent
import app.wiring.SharedApplication

class ProfileActivity : BaseActivity(), NavigatorProvider{

    /**
     * This is resolved lazily, so the subcomponent is fetched on first access and then reused,
     * while navigator2 reads the app component on every access.
     */
    override val viewModel: ProfileActivityViewModel by lazy { SharedApplication.INSTANCE.appComponent.profileSubcomponent }
    override val navigator2: FeatureComponent
        get() = SharedApplication.INSTANCE.appComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

    }
}
