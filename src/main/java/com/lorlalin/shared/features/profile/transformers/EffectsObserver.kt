/*
 * Converts effects from the profile store into effects of the outer profile contract and sends
 * them to the bindings' output. onChanged casts each observed value to the store's effect type and
 * picks a matching outer effect with a when; some branches carry fields across and others map to a
 * fixed effect. Store effects with no branch fall to else, become null and are dropped rather than
 * sent.
 */
package com.lorlalin.shared.features.profile.transformers

import androidx.lifecycle.Observer
import app.wiring.DefaultBinder
import com.lorlalin.shared.features.profile.ProfileContract
import com.lorlalin.shared.features.profile.ProfileContract2.ProfileEffect
import com.lorlalin.shared.presentation.ViewModelContract

class EffectsObserver<T>(private val transformer: ProfileIoTransformer) :
    Observer<T> {
    override fun onChanged(t: T) {
        // The double cast is a precondition: a value that is not a ProfileEffect throws
        // ClassCastException here instead of reaching the else branch.
        val output = when (val data = t as ViewModelContract.Effect as ProfileEffect) {
            is ProfileEffect.ErrorEffect ->
                ProfileContract.ProfileEffect.Error(data.message)
            is ProfileEffect.ShowTwoAuthEffect ->
                ProfileContract.ProfileEffect.ShowTwoAuthDialog(data.phone)
            is ProfileEffect.PickDateEffect ->
                ProfileContract.ProfileEffect.ShowDatePicker(
                    data.dayOfMonth,
                    data.monthOfYear,
                    data.year,
                    data.isYearRequired
                )
            is ProfileEffect.ShowLoadingEffect ->
                ProfileContract.ProfileEffect.NavigateToAccessCodes
            is ProfileEffect.ShowContactUsEffect ->
                ProfileContract.ProfileEffect.NavigateToCodeVerification
            is ProfileEffect.ShowSaveSuccessEffect ->
                ProfileContract.ProfileEffect.NavigateToChangePassword
            is ProfileEffect.ShowSuccessEffect ->
                ProfileContract.ProfileEffect.NavigateToCommunicationPreferences
            is ProfileEffect.NavigateToHomeEffect ->
                ProfileContract.ProfileEffect.NavigateToAllergies
            is ProfileEffect.NavigateToLoginEffect ->
                ProfileContract.ProfileEffect.NavigateToContactUs
            is ProfileEffect.NavigateBackEffect ->
                ProfileContract.ProfileEffect.NavigateBack

            is ProfileEffect.OnUserNeedContactUs ->
                ProfileContract.ProfileEffect.ShowContactUsDialog(data.description)
            else -> null
        }
        // A null output means the effect had no mapping, so nothing is sent.
        if (output != null) {
            // A new DefaultBinder is made for each call and hands the effect to
            // transformer.dependencies.output.
            with(DefaultBinder()) { sendOutput(output, transformer.dependencies.output) }
        }
    }
}
