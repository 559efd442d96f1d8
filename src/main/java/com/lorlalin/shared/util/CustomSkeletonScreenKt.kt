@file:JvmName("CustomSkeletonScreenKt")

package com.lorlalin.shared.util

import e6.a_2
import e6.d

/**
 * b() on the receiver runs only when the wrapper first forwards a call.
 */
fun a_2.a_3.toCustomSkeletonScreen(): CustomSkeletonScreen = CustomSkeletonScreen { b() }

// Wraps this screen and marks it as showing without forwarding a show call to it.
fun d.toShownCustomSkeletonScreen(): CustomSkeletonScreen =
    CustomSkeletonScreen { this }.also { it.isShowing = true }
