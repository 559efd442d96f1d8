package com.lorlalin.shared.util

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.fragment.NavHostFragment
import com.lorlalin.shared.data.network.model.DayOfWeek

/**
 * Static entry points over the collection, bundle and navigation helpers that callers use as
 * CollectionsUtil.x.
 */
object CollectionsUtil {

    fun <T> listOf(vararg items: T): List<T> = items.asList()

    fun <T> of(vararg items: T): List<T> = items.asList()

    fun <T> toList(vararg items: T): List<T> = items.asList()

    fun <T> mutableListOf(vararg items: T): MutableList<T> = kotlin.collections.mutableListOf(*items)

    fun <T> singletonList(item: T): List<T> = java.util.Collections.singletonList(item)

    fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle = androidx.core.os.bundleOf(*pairs)

    fun findNavController(fragment: Fragment): NavController = NavHostFragment.findNavController(fragment)

    fun buildNavOptions(optionsBuilder: NavOptionsBuilder.() -> Unit): NavOptions =
        androidx.navigation.navOptions(optionsBuilder)

    /** The seven days of the week in week order, beginning with [day] (the time-slot finder's day order). */
    fun daysStartingFrom(day: DayOfWeek): List<DayOfWeek> = generateSequence(day) { it.nextDay() }.take(7).toList()
}
