/*
 * Gives the controller an output listener that forwards each output to the activity's
 * handleOutput.
 */
package com.lorlalin.shared.features.allergy_pref

import com.lorlalin.shared.features.allergy_pref.mvi.Controller

class AllergyControllerDependencies(
    activity: AllergyActivity
) : Controller.Dependencies {

    override val outputListener = activity::handleOutput
}
