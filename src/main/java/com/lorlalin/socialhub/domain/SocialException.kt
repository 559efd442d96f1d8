package com.lorlalin.socialhub.domain

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Carries only the error text, which is empty when the cause had no message.
 */
@Parcelize
data class SocialException(val message: String) : Parcelable
