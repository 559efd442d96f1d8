package com.lorlalin.socialhub.domain

/**
 * The constant's name is used as the provider string in SocialAccount, so renaming one changes
 * that value.
 */
enum class TypeSocial {
    FACEBOOK,GOOGLE,OPEN_ID
}
