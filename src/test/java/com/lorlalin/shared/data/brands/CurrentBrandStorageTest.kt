package com.lorlalin.shared.data.brands

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
}
