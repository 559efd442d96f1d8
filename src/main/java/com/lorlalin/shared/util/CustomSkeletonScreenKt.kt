@file:JvmName("CustomSkeletonScreenKt")

package com.lorlalin.shared.util

import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.ethanhua.skeleton.SkeletonScreen

/**
 * show() on the receiver runs only when the wrapper first forwards a call.
 */
fun RecyclerViewSkeletonScreen.Builder.toCustomSkeletonScreen(): CustomSkeletonScreen = CustomSkeletonScreen { show() }

// Wraps this screen and marks it as showing without forwarding a show call to it.
fun SkeletonScreen.toShownCustomSkeletonScreen(): CustomSkeletonScreen =
    CustomSkeletonScreen { this }.also { it.isShowing = true }

// The same wrapper under the names the list screens call it by.
@JvmName("createShownSkeletonScreenOf")
fun SkeletonScreen.createShownSkeletonScreen(): CustomSkeletonScreen = toShownCustomSkeletonScreen()

fun createShownSkeletonScreen(screen: SkeletonScreen): CustomSkeletonScreen = screen.toShownCustomSkeletonScreen()

fun toCustomSkeletonScreen(screen: SkeletonScreen): CustomSkeletonScreen = screen.toShownCustomSkeletonScreen()
