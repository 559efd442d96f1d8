package com.lorlalin.shared.features.registration.signin

/**
 * @class EmailValidationException
 * @brief Exception signalling that the entered e-mail is not valid
 */
object EmailValidationException : Exception()
