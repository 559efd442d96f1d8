/*
 * Function object that hands each controller Output, unchanged, to the navigator's output callback
 * of the given controller.
 */
package com.lorlalin.shared.features.registration.signup_options

internal class OutputForwarder3(private val impl: SignUpOptionsControllerImpl) : (SignUpOptionsController.Output) -> Unit {
    override fun invoke(output: SignUpOptionsController.Output) {
        impl.navigator.output.invoke(output)
    }
}
