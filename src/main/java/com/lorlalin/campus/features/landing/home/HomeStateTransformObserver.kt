package com.lorlalin.campus.features.landing.home

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.landing.home.CustomHomeController.HomeOutput
import app.wiring.Binder

internal class HomeStateTransformObserver<T>(
    private val transform: (Any?) -> Any?,
    private val target: Binder,
    private val controller: HomeController
) : Observer<T> {
    override fun onChanged(value: T) {
        // A null transform result sends nothing; any other result must be a HomeOutput, or the
        // cast throws.
        transform(value)?.let { transformed: Any ->
            target.sendOutput(transformed as HomeOutput) { controller }
        }
    }
}
