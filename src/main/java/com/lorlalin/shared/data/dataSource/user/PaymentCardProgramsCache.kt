/*
 * Caches payment card programs in memory, backed by one Realm ProgramSnapshot. Reads fall back to
 * Realm when memory is empty, and saves replace the stored snapshot and the memory copy together.
 */
package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.util.toPaymentCardProgram
import app.data.ProgramSnapshot
import io.realm.Realm
import io.realm.RealmList
import mappers.toRealmModel

interface PaymentCardProgramsCache {
  fun savePaymentCardPrograms(programs: List<PaymentCardProgram>)
  fun getPaymentCardPrograms(): List<PaymentCardProgram>?

  class PaymentCardProgramCacheImpl : PaymentCardProgramsCache {
    private var cachedPaymentCards: List<PaymentCardProgram>? = null
    override fun getPaymentCardPrograms(): List<PaymentCardProgram>? {
      return cachedPaymentCards ?: Realm.getDefaultInstance().use { realm ->
        cachedPaymentCards = realm.where(ProgramSnapshot::class.java)
          .findFirst()?.takeIf { it.timestamp > System.currentTimeMillis() }
          ?.programs?.map {
            it.toPaymentCardProgram()
          }
        cachedPaymentCards
      }
    }

    override fun savePaymentCardPrograms(programs: List<PaymentCardProgram>) {
      Realm.getDefaultInstance().use { realm ->
        realm.executeTransaction {
          realm.delete(ProgramSnapshot::class.java)
          realm.copyToRealmOrUpdate(ProgramSnapshot(programs = programs.mapTo(RealmList()) { it.toRealmModel() }))
          cachedPaymentCards = programs
        }
      }
    }
  }
}
