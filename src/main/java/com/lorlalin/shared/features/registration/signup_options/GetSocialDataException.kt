/*
 * Plain Exception subclass that only passes an optional, nullable message upward.
 */
package com.lorlalin.shared.features.registration.signup_options

class GetSocialDataException(message: String?) : Exception(message)
