/*
 * Checks SharedUtils money formatting under the US locale, and that setNumberIfChanged writes an
 * EditText only when the number it would show differs from the current text.
 */
package com.lorlalin.shared.util

import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.test.core.app.ApplicationProvider
import com.lorlalin.shared.util.SharedUtils.setNumberIfChanged
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SharedUtilsTest {

    @Test
    fun moneyIsRoundedUpToTheCent() {
        // Formatting follows the default locale, which gives "$" and a "." decimal point here. The
        // setting also stays in effect for later tests in the same JVM.
        Locale.setDefault(Locale.US)
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // 1.2345 is 123.45 cents, and going up gives 124, so "$1.24". Rounding to the nearest cent
        // would give "$1.23".
        assertEquals("$1.24", SharedUtils.formatMoney(context, 1.2345, null))
        assertEquals("$0.00", SharedUtils.formatMoney(context, null, null))
        // A currency code is added after the amount, separated by a space.
        assertEquals("$2.50 CAD", SharedUtils.formatMoney(context, 2.5, "CAD"))
        // Whole money has no cents: 1.999 becomes "$2".
        assertEquals("$2", SharedUtils.formatWholeMoney(context, 1.999))
    }

    /** The checkout's redeem amount: the field keeps a number it can parse back, and an unchanged amount is not rewritten. */
    @Test
    fun aNumberIsWrittenOnlyWhenItChanges() {
        Locale.setDefault(Locale.US)
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val field = EditText(context)
        var writes = 0
        // Counts every text change, so the total equals the number of writes.
        field.doAfterTextChanged { writes++ }
        field.setNumberIfChanged(12.5, LocalizedMeasureFormatter(context))
        field.setNumberIfChanged(12.5, LocalizedMeasureFormatter(context))
        // One write and "12.50": the second call with the same 12.5 left the field alone.
        assertEquals("12.50" to 1, field.text.toString() to writes)
    }
}
