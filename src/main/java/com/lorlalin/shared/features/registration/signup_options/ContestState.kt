package com.lorlalin.shared.features.registration.signup_options

/**
 * Only three singleton cases; because it is sealed, a when over ContestState needs no else branch.
 */
public sealed class ContestState {

    public object SignIn : ContestState()

    public object Back : ContestState()

    public object Close : ContestState()
}
