/*
 * Sets up the process-wide application: the app component is built once on first access, then
 * onCreate passes this application to it, registers a checkout login prompt, forces light mode and
 * gives the shared application its dialog and service factories. loginIntentRegistry is a lateinit
 * @Inject field, so it must already be set when onCreate reads it, or the read throws.
 */
package com.lorlalin.orderon

import androidx.appcompat.app.AppCompatDelegate
import app.api.ClientFactory
import app.di3.AppComponentApplication
import app.di3.FeatureDialogFactory
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior
import com.lorlalin.shared.navigation.login.LoginIntentRegistry
import app.di2.AppComponentImpl
import app.di2.AppListener
import javax.inject.Inject
import module.AppModule
import app.wiring.SharedApplication

open class OrderOnApp : AppComponentApplication() {

    final override fun onCreate() {
        super.onCreate()
        _appComponent.onApp(this)

        loginIntentRegistry.register {
            RegistrationNavigationBehavior.RegistrationFlowData.RegistrationWithResultFlowData(
                getString(R.string.mgn_msg_please_login_to_proceed_to_checkout),
                getString(R.string.mgn_dialog_title_login_join)
            )
        }

        // Applies to the whole process, whatever the device's night setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        SharedApplication.get(this, _appComponent).apply {
            dialogFactory = FeatureDialogFactory()
            serviceFactory = ClientFactory(context)
        }
    }

    private val _appComponent by lazy {
        AppComponentImpl(AppModule(), applicationContext)
    }

    final override val appComponent: AppListener
        get() = _appComponent

    @Inject
    lateinit var loginIntentRegistry: LoginIntentRegistry
}
