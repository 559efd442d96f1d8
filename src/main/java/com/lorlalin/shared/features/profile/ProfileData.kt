/*
 * Mutable holder of the profile's contact fields plus edit flags; every edit flag defaults to true
 * except canChangeAccessCodes, which defaults to false.
 */
package com.lorlalin.shared.features.profile

data class ProfileData(
    var firstName: String = "",
    var lastName: String = "",
    var email: String = "",
    var phone: String? = null,
    var postal: String = "",
    var canChangePhone: Boolean = true,
    var canChangePassword: Boolean = true,
    var canChangePostal: Boolean = true,
    var canChangeBirthDay: Boolean = true,
    var canChangeDietaryRestriction: Boolean = true,
    var canChangeAccessCodes: Boolean = false,
)
