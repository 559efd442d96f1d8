/*
 * Forwards each received controller Output as is to the output callback on the wrapped
 * controller's navigator.
 */
package com.lorlalin.shared.features.registration.signup_options

internal class OutputForwarder5(private val impl: SignUpOptionsControllerImpl) : (SignUpOptionsController.Output) -> Unit {
    override fun invoke(output: SignUpOptionsController.Output) {
        impl.navigator.output.invoke(output)
    }
}
