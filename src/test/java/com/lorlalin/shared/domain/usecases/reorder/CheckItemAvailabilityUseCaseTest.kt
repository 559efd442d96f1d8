package com.lorlalin.shared.domain.usecases.reorder

import app.api2.Result2
import app.wiring.SharedApplication
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.network.request.ItemAvailabilityCheckRequest
import com.lorlalin.shared.data.network.request.ItemAvailabilityEntityType
import com.lorlalin.shared.domain.usecases.reorder.CheckItemAvailabilityUseCase.CheckItemAvailabilityRequest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A favourite item's availability at a location, as FavoritesComponent builds the use case: the server checks each item against the location's menu. */
@RunWith(RobolectricTestRunner::class)
class CheckItemAvailabilityUseCaseTest {
    @Test
    fun anItemIsAvailableOnlyWhereItsMenuIsServed() = runBlocking {
        TestBackend.startApp()
        val component = SharedApplication.INSTANCE.appComponent
        component.userDataSource().createGuest()
        // The classic burger is on Maple Grill's menu; the ramen only on Harbor Noodles'.
        val items = listOf(101, 201).map { ItemAvailabilityCheckRequest(ItemAvailabilityEntityType.MenuItem, it) }
        val result = CheckItemAvailabilityUseCase(component.restaurantRepository(), component.io())(CheckItemAvailabilityRequest(101, items))
            .first { it !is Result2.Loading }
        val checked = (result as Result2.Success).data
        assertEquals("Maple Grill King St (24 h)", checked.restaurant.name)
        assertEquals(listOf(true, false), checked.items.map { it.isAvailable })
    }
}
