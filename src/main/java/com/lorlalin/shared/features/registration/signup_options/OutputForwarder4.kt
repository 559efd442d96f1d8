/*
 * Callable that relays every controller Output directly into the output function held by the
 * controller's navigator.
 */
package com.lorlalin.shared.features.registration.signup_options

internal class OutputForwarder4(private val impl: SignUpOptionsControllerImpl) : (SignUpOptionsController.Output) -> Unit {
    override fun invoke(output: SignUpOptionsController.Output) {
        impl.navigator.output.invoke(output)
    }
}
