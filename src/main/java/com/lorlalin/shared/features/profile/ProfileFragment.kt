package com.lorlalin.shared.features.profile

import app.settings2.AppSettingsHolder
import app.settings2.BirthFormatter
import app.validation.PasswordValidator
import app.validation.PasswordValidatorImpl
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.features.profile.ProfileContract.ProfileEffect
import com.lorlalin.shared.features.profile.transformers.ProfileIoTransformer
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.DialogDatePicker
import com.lorlalin.shared.presentation.widget.IconType

/**
 * The profile screen: a subclass inflates the layout, builds the view and binds it to [controller];
 * the controller's effects are carried out here through the router the subclass provides.
 */
abstract class ProfileFragment : BaseFragment() {

    abstract fun provideRouter(): ProfileRouter

    abstract override val viewModel: ProfileViewModel

    val appSettings: AppSettings by lazy { SharedApplication.INSTANCE.appComponent.settings }

    val validator: PasswordValidator by lazy { PasswordValidatorImpl(appSettings) }

    val birthFormatter: BirthFormatter by lazy { AppSettingsHolder(appSettings) }

    private val bindings = object : ProfileContract.ProfileBindings {
        override val navigation: BirthFormatter
            get() = birthFormatter
        override val output: (ProfileEffect) -> Unit = { handleOutput(it) }
    }

    val controller: ProfileContract by lazy {
        ProfileControllerImpl(viewModel, bindings, ProfileIoTransformer(viewModel, bindings))
    }

    /**
     * The effects are named unlike the rows that send them: each row's action goes through the
     * transformer's and the view model's mappings to one effect, and that effect opens the row's
     * screen (the guest view's button, the guest's way to log in, opens the registration). A saved
     * profile's effect (NavigateToAccessCodes, from the update's result) opens nothing: the profile
     * stays and shows the saved customer. The postal code's location icon (NavigateToDeleteProfile)
     * has the view model look the postal code up from where the customer is.
     */
    private fun handleOutput(effect: ProfileEffect) {
        val router = provideRouter()
        when (effect) {
            ProfileEffect.NavigateToRegistration -> router.navigateToChangePassword()
            ProfileEffect.NavigateToPersonalDetails -> router.navigateToRegistration()
            ProfileEffect.NavigateToChangePassword -> router.navigateToDeleteProfile()
            ProfileEffect.NavigateToCodeVerification -> router.navigateToAccessCodes()
            ProfileEffect.NavigateToContactUs -> router.navigateToCommunicationPreferences()
            ProfileEffect.NavigateToAllergies -> router.navigateToAllergies(null)
            ProfileEffect.NavigateToCommunicationPreferences -> router.navigateToAllergies(null)
            ProfileEffect.NavigateToDeleteProfile -> viewModel.handleEvent(ProfileContract2.ProfileEvent.OnEditAllergensClicked)
            ProfileEffect.NavigateToAccessCodes -> {}
            ProfileEffect.NavigateBack -> router.navigateBack()
            is ProfileEffect.NavigateToPrivacyStatement -> router.navigateToPrivacyStatement(effect.url)
            is ProfileEffect.ShowContactUsDialog ->
                showMessageDialog(IconType.WARNING, effect.description, getString(R.string.mgn_label_contact_us)) {
                    router.navigateToContactUs()
                }
            is ProfileEffect.Error ->
                showMessageDialog(IconType.WARNING, effect.message, getString(R.string.mgn_label_ok), null)
            is ProfileEffect.ShowTwoAuthDialog -> router.navigateToCodeVerification(effect.phone)
            is ProfileEffect.ShowDatePicker -> router.showDatePicker(
                effect.dayOfMonth,
                effect.monthOfYear,
                effect.year,
                effect.isYearRequired,
                BirthDateListener()
            )
        }
    }

    /**
     * Hands the date picked in the dialog to the controller.
     */
    inner class BirthDateListener : DialogDatePicker.DatePickListener {
        override fun onDateSelected(month: Int, day: Int, year: Int?) {
            controller.input(ProfileContract.ProfileInput.UpdateDate(month, day, year))
        }
    }
}
