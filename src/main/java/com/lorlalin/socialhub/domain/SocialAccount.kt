package com.lorlalin.socialhub.domain

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Parcelable so it can travel in an Intent or Bundle; avatarUrl may be an empty string.
 */
@Parcelize
data class SocialAccount(
    val provider: String,
    val accessToken: String,
    val userId : String,
    val first : String,
    val last : String,
    val email: String,
    val avatarUrl: String
) : Parcelable
