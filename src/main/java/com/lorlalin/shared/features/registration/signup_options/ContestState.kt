package com.lorlalin.shared.features.registration.signup_options

/**
 * Only three singleton cases; because it is sealed, a when over ContestState needs no else branch.
 */
public sealed class ContestState {

    public object ChangeLocationEvent : ContestState()

    public object ChangeLocationState : ContestState()

    public object ResetScreen : ContestState()
}
