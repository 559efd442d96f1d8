/*
 * Saves two program lists through two separate PaymentCardProgramCacheImpl instances and reads
 * them through a third one. Because the reading instance has nothing in memory, its answer must
 * come from Realm. The second save must replace the first: one ProgramSnapshot row remains, and
 * its program has id 2 and the other three checked values.
 */
package com.lorlalin.shared.data.dataSource.user

import androidx.test.core.app.ApplicationProvider
import app.data.ProgramSnapshot
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.network.model.ProgramType
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaymentCardProgramsCacheTest {
    @Test
    fun aSavedSnapshotReplacesTheOldOneAndIsReadBackFromRealm() {
        // Realm.init has to run before any cache instance opens the default Realm.
        Realm.init(ApplicationProvider.getApplicationContext())
        PaymentCardProgramsCache.PaymentCardProgramCacheImpl()
            .savePaymentCardPrograms(listOf(PaymentCardProgram(programId = 1, programName = "Gift")))
        PaymentCardProgramsCache.PaymentCardProgramCacheImpl().savePaymentCardPrograms(
            listOf(PaymentCardProgram(programId = 2, programName = "Points", programType = ProgramType.Loyalty, supportMealPlan = true))
        )
        // A new cache has nothing in memory, so it reads the stored snapshot.
        val program = PaymentCardProgramsCache.PaymentCardProgramCacheImpl().getPaymentCardPrograms()!!.single()
        // The four fields are compared as one list, so a single failure shows every value at once.
        assertEquals(listOf(2, "Points", ProgramType.Loyalty, true), listOf(program.programId, program.programName, program.programType, program.supportMealPlan))
        // use closes the Realm instance after counting, and a count of 1 means the first snapshot
        // was overwritten rather than kept beside the second.
        Realm.getDefaultInstance().use { assertEquals(1, it.where(ProgramSnapshot::class.java).findAll().size) }
    }
}
