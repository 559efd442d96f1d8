/*
 * Checks that FAQ topics are fetched from the server once and then served again without a reload.
 * The first getFAQGroups flow must start with Loading and end with Success holding at least one
 * group that has posts. A second call on the same repository must emit only that same Success.
 */
package com.lorlalin.shared.data.dataSource.faq

import app.api2.Result2
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.ui.FAQGroup
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FAQRepositoryTest {
    @Test
    fun topicsAreLoadedOnceThenServedFromTheSnapshotForADay() = runBlocking {
        val settings = TestBackend.appSettings()
        val repository = FAQRepository.Impl(settings, TestBackend.restaurantApi(settings))
        // toList collects the flow until it completes, so first and last are its opening and final
        // emissions.
        val first = repository.getFAQGroups().toList()
        assertEquals(Result2.Loading, first.first())
        @Suppress("UNCHECKED_CAST")
        val groups = (first.last() as Result2.Success<List<FAQGroup>>).data
        assertTrue(groups.isNotEmpty() && groups[0].posts.isNotEmpty())
        // A single Success equal to the first groups, with no Loading, means the second call did
        // not fetch again.
        assertEquals(listOf(Result2.Success(groups)), repository.getFAQGroups().toList())
    }
}
