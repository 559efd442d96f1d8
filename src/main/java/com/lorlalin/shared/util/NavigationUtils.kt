/*
 * Wraps Jetpack Navigation calls: a store-listing intent, a cached set of slide animations, and a
 * navigate helper that returns to an existing back-stack entry before pushing a new one. The
 * top-level functions forward to the androidx bundleOf, navOptions and NavHostFragment lookup.
 */
package com.lorlalin.shared.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.fragment.NavHostFragment
import com.lorlalin.orderon.R

object NavigationUtils {

    /** The options screens open with when they name none: the navigation defaults. */
    val defaultNavOptions: NavOptions get() = NavOptions.Builder().build()

    /**
     * Builds the listing link from this app's own package name, so package a.b gives id=a.b.
     */
    fun openPlayStoreListing(context: Context) {
        val appPackageName: String = context.packageName
        context.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
            )
        )
    }

    /**
     * Built once, on first read of options; pop animations mirror the forward ones.
     */
    private val optionsLazy by lazy {
        navOptions {
            anim {
                enter = R.anim.slide_in_right
                exit = R.anim.slide_out_left
                popEnter = R.anim.slide_in_left
                popExit = R.anim.slide_out_right
            }
        }
    }

    val options
        get() = optionsLazy

    // The static call form the order-flow screen uses.
    fun navigate(navController: NavController, resId: Int, args: Bundle?, navOptions: NavOptions?) = navController.navigateIfNotCurrent(resId, args, navOptions)

    /**
     * Does nothing when already on resId; otherwise pops back to an existing resId entry, keeping
     * it, and navigates only when none is on the stack, so args and navOptions apply only to a
     * fresh push.
     */
    fun NavController.navigateIfNotCurrent(
        resId: Int,
        args: Bundle? = null,
        navOptions: NavOptions?
    ) {
        val currentDestinationIsTarget = currentDestination?.id == resId
        if (!currentDestinationIsTarget) {
            val isInBackStack = popBackStack(resId, inclusive = false)
            if (!isInBackStack) {
                navigate(resId, args, navOptions)
            }
        }
    }
}

fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle = androidx.core.os.bundleOf(*pairs)

fun navOptions(optionsBuilder: NavOptionsBuilder.() -> Unit): NavOptions =
    androidx.navigation.navOptions(optionsBuilder)

fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)
