package com.lorlalin.campus.features.landing.home

import com.lorlalin.shared.features.landing.home.HomeController
import androidx.lifecycle.Observer
import app.wiring.Binder

internal class HomeStateTransformObserver<T>(
    private val transform: (T) -> Any?,
    private val target: Binder,
    private val controller: CustomHomeControllerImpl
) : Observer<T> {
    override fun onChanged(value: T) {
        // A null transform result sends nothing; any other result must be a HomeController.Output, or the
        // cast throws.
        transform(value)?.let { transformed: Any ->
            target.sendOutput(transformed as HomeController.Output, controller.fragmentCallback.listOutput)
        }
    }
}
