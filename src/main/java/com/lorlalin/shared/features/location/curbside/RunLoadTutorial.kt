/*
 * Reads the stored curbside-description tutorial flag and hands it to the view model, inverting
 * the stored value so a true entry becomes false. Failures pass through mapSuccess, and each
 * result is applied as it arrives.
 */
package com.lorlalin.shared.features.location.curbside

import com.lorlalin.shared.domain.usecases.tutorial.GetBooleanTutorialUseCase
import com.lorlalin.shared.util.mapSuccess

internal suspend fun LocationCurbsideViewModel.runLoadTutorial() {
    val request = GetBooleanTutorialUseCase.GetBooleanTutorialRequest("location_selection.curbside_description")

    loadTutorialUseCase.invokeFlow(request)
            .mapSuccess<GetBooleanTutorialUseCase.GetBooleanTutorialResult, LocationCurbsideViewModel.TutorialCurbsideDescriptionResult> {
                LocationCurbsideViewModel.TutorialCurbsideDescriptionResult(!it.entry.value)
            }
            .collect {
                // Collecting suspends the caller until the flow completes.
                applyResult(it)
            }
}
