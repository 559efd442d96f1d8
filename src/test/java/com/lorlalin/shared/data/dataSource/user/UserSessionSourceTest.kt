/*
 * Exercises CustomerCardStoreImpl's Realm storage in three steps. A whole-list save drops the
 * cards of an earlier save, and a single-card save updates the stored card with the same id. A
 * read then returns the cards ordered by number, with their currency and balance plans kept.
 */
package com.lorlalin.shared.data.dataSource.user

import androidx.test.core.app.ApplicationProvider
import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PaymentCardBalance
import com.lorlalin.shared.data.ui.Plan
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserSessionSourceTest {
    /**
     * Only the id and the number vary between cards, and each card has one balance whose plan id
     * is "P" followed by the card id, so card 2's plan is P2.
     */
    private fun card(id: Int, number: String) = CustomerCard(
        id, number, false, 0.0, 0.0, 0, CardType.values().first(), false, null, 10.0, 0.0, asset = "", currencyCode = "CAD",
        balances = listOf(PaymentCardBalance(cardId = id, plan = Plan("P$id", "Meals")))
    )

    @Test
    fun savingCardsReplacesTheStoredOnesAndReadsThemBackByNumber() {
        Realm.init(ApplicationProvider.getApplicationContext())
        val store = UserSessionSource.CustomerCardStoreImpl()
        store.saveCustomerCards(listOf(card(1, "900")))
        // Card 900 from the earlier save must no longer be there after this save.
        store.saveCustomerCards(listOf(card(3, "300"), card(2, "200")))
        // A totalAmount of 5.0 differs from the 10.0 that card() gives, so the read shows this
        // save won.
        store.saveCustomerCard(card(3, "300").copy(totalAmount = 5.0))
        val cards = store.getCustomerCards()
        // The cards were saved as 300 then 200 but come back as ids 2 then 3, so the order follows
        // the card number, not the save order.
        assertEquals(listOf(2, 3), cards.map { it.id })
        assertEquals(listOf(10.0, 5.0), cards.map { it.totalAmount })
        assertEquals("CAD" to "P2", cards[0].currencyCode to cards[0].balances!!.single().plan!!.id)
    }
}
