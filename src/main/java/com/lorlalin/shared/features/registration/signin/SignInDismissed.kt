/*
 * Declares a stateless singleton marker named SignInDismissed, with no members.
 */
package com.lorlalin.shared.features.registration.signin

object SignInDismissed
