package com.lorlalin.shared.data.brands

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.coroutines.CoroutineContext

@RunWith(RobolectricTestRunner::class)
class CurrentBrandStorageTest {
    @Test
    fun theSelectedBrandIsKeptInItsFileUntilCleared() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val brand = Brand(7, "Campus", null, null, null, BrandSettings(mapOf("k" to "v")), emptyList(), null, true, false)
        CurrentBrandStorage.FileCurrentBrandStorage(context, Dispatchers.IO).saveCurrentBrand(brand, emptyList(), emptyList())
        // A new storage reads the brand back from the file.
        val again = CurrentBrandStorage.FileCurrentBrandStorage(context, Dispatchers.IO)
        assertEquals(listOf(7, "Campus", "v"), again.currentBrand()!!.let { listOf(it.id, it.name, it.settings!!.data["k"]) })
        again.clear()
        assertNull(CurrentBrandStorage.FileCurrentBrandStorage(context, Dispatchers.IO).currentBrand())
    }

    @Test
    fun theBrandStreamStartedWhileTheFileIsStillReadGetsTheSavedBrand() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val brand = Brand(7, "Campus", null, null, null, BrandSettings(emptyMap()), emptyList(), null, true, false)
        CurrentBrandStorage.FileCurrentBrandStorage(context, Dispatchers.IO).saveCurrentBrand(brand, emptyList(), emptyList())
        // The storage's disk work waits here until the test runs it.
        val disk = ArrayDeque<Runnable>()
        val storage = CurrentBrandStorage.FileCurrentBrandStorage(context, queue(disk))
        // As at the home's start: the brand refresh starts the file's read, and the home's brand stream starts before
        // the read has sent its brand.
        val refresh = async(start = CoroutineStart.UNDISPATCHED) { storage.currentBrand() }
        val stream = async(start = CoroutineStart.UNDISPATCHED) { storage.currentBrandFlow.first() }
        while (!stream.isCompleted) disk.removeFirstOrNull()?.run() ?: yield()
        assertEquals(listOf(7, 7), listOf(refresh.await()?.id, stream.await()?.id))
    }

    @Test
    fun aBrandSavedWhileTheFirstReadIsOnItsWayStaysTheBrand() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val brand = Brand(7, "Campus", null, null, null, BrandSettings(emptyMap()), emptyList(), null, true, false)
        // The storage's disk work, and the thread that asks for the brand, wait here until the test runs them.
        val disk = ArrayDeque<Runnable>()
        val main = ArrayDeque<Runnable>()
        val storage = CurrentBrandStorage.FileCurrentBrandStorage(context, queue(disk))
        // As at the app's start: the brand is asked for, and the file's read finds none saved yet.
        val read = async(queue(main)) { storage.currentBrand() }
        main.removeFirst().run()
        disk.removeFirst().run()
        // The campus picked meanwhile is saved before the asking thread has sent what its read found.
        val save = async(start = CoroutineStart.UNDISPATCHED) { storage.saveCurrentBrand(brand, emptyList(), emptyList()) }
        while (!read.isCompleted || !save.isCompleted) disk.removeFirstOrNull()?.run() ?: run { yield(); main.removeFirstOrNull()?.run() }
        assertEquals(7, storage.currentBrand()?.id)
    }

    /** A dispatcher whose work waits in [tasks] until the test runs it. */
    private fun queue(tasks: ArrayDeque<Runnable>) = object : CoroutineDispatcher() {
        override fun dispatch(context: CoroutineContext, block: Runnable) { tasks.add(block) }
    }
}
