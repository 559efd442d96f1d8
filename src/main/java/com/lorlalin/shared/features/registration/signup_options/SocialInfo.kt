/*
 * Holds the profile and access token returned by an external sign-in provider.
 */
package com.lorlalin.shared.features.registration.signup_options

data class SocialInfo(
    val provider: String,
    val accessToken: String,
    val userId: String,
    val first: String,
    val last: String,
    val email: String,
    val avatarUrl: String,
)
