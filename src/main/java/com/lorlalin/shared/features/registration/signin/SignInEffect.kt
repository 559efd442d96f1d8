/*
 * Defines the closed set of one-off sign-in outcomes; ErrorEffect and NeedMigrationEffect carry
 * data, while the other three are stateless singletons.
 */
package com.lorlalin.shared.features.registration.signin

/**
 * Side effect events of signing in.
 */
sealed class SignInEffect
{
    data class ErrorEffect(val errMsg: String) : SignInEffect()

    object SignInDismissEffect : SignInEffect()

    data class NeedMigrationEffect(val email: String) : SignInEffect()

    object SignInCloseEffect : SignInEffect()

    object SignInNavigateEffect : SignInEffect()
}
