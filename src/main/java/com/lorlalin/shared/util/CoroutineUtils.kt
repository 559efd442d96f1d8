package com.lorlalin.shared.util

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.CoroutineContext

/**
 * Static entry points over the coroutine, navigation and bundle helpers that callers use as
 * CoroutineUtils.x.
 */
object CoroutineUtils {

    fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(block = block)

    suspend fun delay(timeMillis: Long) = kotlinx.coroutines.delay(timeMillis)

    suspend fun <T> withContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        kotlinx.coroutines.withContext(context, block)

    fun findNavController(fragment: Fragment): NavController = NavHostFragment.findNavController(fragment)

    fun toBundle(vararg pairs: Pair<String, Any?>): Bundle = androidx.core.os.bundleOf(*pairs)

    fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle = androidx.core.os.bundleOf(*pairs)

    fun showView(view: View) {
        view.visibility = View.VISIBLE
    }

    fun <T> wrapInList(item: T): List<T> = listOf(item)

    fun <T> asList(vararg items: T): List<T> = items.asList()

    /** FavoritesNavigator's check of its fragment as it is built: a BaseFragment is never null, so nothing more is done. */
    fun registerFragment(fragment: Fragment) = Unit
}

/**
 * Runs the suspending block to its end on the calling thread and returns its value.
 */
fun <T> runInContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
    runBlocking(context, block)
