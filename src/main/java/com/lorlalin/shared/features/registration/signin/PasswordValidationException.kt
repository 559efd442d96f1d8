package com.lorlalin.shared.features.registration.signin

/**
 * @class PasswordValidationException
 * @brief Exception signalling that the entered password is not valid
 */
object PasswordValidationException : Exception()
