/*
 * Stores true under the same key that runLoadTutorial reads, so later loads yield an inverted
 * result of false.
 */
package com.lorlalin.shared.features.location.curbside

import com.lorlalin.shared.domain.usecases.tutorial.SetTutorialStateUseCase
import com.lorlalin.shared.domain.usecases.tutorial.TutorialEntry

internal suspend fun LocationCurbsideViewModel.runOnTutorialDismissed() {
    val entry = TutorialEntry.BooleanEntry(key = "location_selection.curbside_description", value = true)
    dismissTutorialUseCase.invoke(SetTutorialStateUseCase.SetTutorialStateRequest(entry))
}
