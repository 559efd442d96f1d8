package com.lorlalin.shared.features.registration.signup_options

/**
 * Only three singleton cases; because it is sealed, a when over SignUpOptionsOutcome needs no else branch.
 */
public sealed class SignUpOptionsOutcome {

    public object SignIn : SignUpOptionsOutcome()

    public object Back : SignUpOptionsOutcome()

    public object Close : SignUpOptionsOutcome()
}
