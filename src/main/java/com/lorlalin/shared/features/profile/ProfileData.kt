package com.lorlalin.shared.features.profile

/**
 * Defaults are empty text and no phone, with every field editable except access codes.
 */
data class ProfileData(
    val firstName: String = "",
    val lastName: String = "",
    val email: String = "",
    val phone: String? = null,
    val postal: String = "",
    val canChangePhone: Boolean = true,
    val canChangePassword: Boolean = true,
    val canChangePostal: Boolean = true,
    val canChangeBirthDay: Boolean = true,
    val canChangeDietaryRestriction: Boolean = true,
    val canChangeAccessCodes: Boolean = false,
)
