package com.lorlalin.shared.features.registration.signup

/**
 * Lists the ways a user can sign in or create an account.
 */
enum class SignInAndUpOption {
    LOGIN, CREATE_ACCOUNT, GOOGLE_LOGIN, FACEBOOK_LOGIN, SSO_LOGIN
}
