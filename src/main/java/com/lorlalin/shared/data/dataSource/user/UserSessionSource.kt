/*
 * Stores customer cards as Realm PaymentCard2 rows, opening and closing a default Realm instance
 * per call. Cards are converted to and from CustomerCard at that boundary, and reads return them
 * sorted by number.
 */
package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.toCustomerCard
import com.lorlalin.shared.data.ui.toCustomerCardRealm
import app.data.PaymentCard2
import io.realm.Realm
import io.realm.RealmList
import io.realm.Sort
import app.logging.Logger

interface UserSessionSource {
  fun saveCustomerCard(customerCard: CustomerCard)
  fun clearCustomerCards()
  fun saveCustomerCards(cards: List<CustomerCard>)
  fun getCustomerCards(): List<CustomerCard>

  class CustomerCardStoreImpl : UserSessionSource {

    override fun saveCustomerCard(customerCard: CustomerCard) {
      Realm.getDefaultInstance().use {
        it.beginTransaction()
        // Inserts or updates by primary key, so saving an already stored card overwrites it
        // instead of adding a duplicate.
        it.copyToRealmOrUpdate(customerCard.toCustomerCardRealm())
        it.commitTransaction()
      }
    }

    override fun clearCustomerCards() {
      Realm.getDefaultInstance().use {
        it.beginTransaction()
        it.delete(PaymentCard2::class.java)
        it.commitTransaction()
      }
    }

    override fun saveCustomerCards(cards: List<CustomerCard>) {
      Realm.getDefaultInstance().use { r ->
        r.beginTransaction()
        // Deleting and reinserting within one transaction lets other readers see either the old
        // card set or the new one.
        val rs = r.where(PaymentCard2::class.java).findAll()
        rs.deleteAllFromRealm()
        val dao = RealmList<PaymentCard2>()
        for (card in cards) {
          dao.add(card.toCustomerCardRealm())
        }
        r.copyToRealmOrUpdate(dao)
        r.commitTransaction()
      }
    }

    override fun getCustomerCards(): List<CustomerCard> {
      // Rows become plain CustomerCard objects before the instance closes, because managed results
      // cannot be read after close.
      return Realm.getDefaultInstance().use { realm ->
        realm.where(PaymentCard2::class.java)
          .sort("number", Sort.ASCENDING)
          .findAll()
          .also { Logger.forest.trees(it.toString()) }
          .map { it.toCustomerCard() }
          .toList()
      }
    }
  }
}
