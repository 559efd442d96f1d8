package com.lorlalin.shared.util

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SharedUtilsTest {

    @Test
    fun moneyIsRoundedUpToTheCent() {
        Locale.setDefault(Locale.US)
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        assertEquals("$1.24", SharedUtils.formatMoney(context, 1.2345, null))
        assertEquals("$0.00", SharedUtils.formatMoney(context, null, null))
        assertEquals("$2.50 CAD", SharedUtils.formatMoney(context, 2.5, "CAD"))
        assertEquals("$2", SharedUtils.formatWholeMoney(context, 1.999))
    }
}
