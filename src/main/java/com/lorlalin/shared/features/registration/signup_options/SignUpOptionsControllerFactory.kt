package com.lorlalin.shared.features.registration.signup_options

import javax.inject.Provider

/**
 * Builds the screen's controller from its navigator (the fragment's output handler) and its view
 * model.
 */
class SignUpOptionsControllerFactory(
    private val navigator: Provider<SignUpOptionsController.Navigator>,
    private val store: Provider<SignUpOptionsViewModel>,
) : Provider<SignUpOptionsController> {
    override fun get(): SignUpOptionsController = SignUpOptionsControllerImpl(navigator.get(), store.get())
}
