/*
 * Drives the transfer screen's view model against the test backend with real user data sources,
 * feeding it input events and collecting the effects it posts. Each test first creates a guest and
 * a card through users, then sends ViewCreatedEvent, waits for the customer to load, selects a
 * token and sends the close click that starts the transfer. The use cases run on Dispatchers.IO,
 * so each step that depends on a server answer is followed by TestBackend.waitUntil polling for
 * its result rather than an immediate assertion.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money

import android.content.Context
import androidx.lifecycle.Observer
import androidx.test.core.app.ApplicationProvider
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.dataSource.user.OrderedItemMapper
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSourceRemote
import com.lorlalin.shared.data.dataSource.user.UserLocalDataSource
import com.lorlalin.shared.data.dataSource.user.UserSessionSource
import com.lorlalin.shared.data.network.request.GenerateCardRequest
import com.lorlalin.shared.data.network.request.GiftCardRequest
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.features.giftcard.usecase.GetGiftForTransferUseCase
import com.lorlalin.shared.features.giftcard.usecase.SaveTransferBalanceErrorUseCase
import com.lorlalin.shared.features.giftcard.usecase.TransferBalanceUseCase
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyContract.TransferMoneyEffect
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyContract.TransferMoneyInput
import com.lorlalin.shared.util.BarcodeRenderer
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Moving a scanned gift card's whole balance onto the customer's card, through the screen's view model and the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class TransferMoneyViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Realm.init runs inside also, so Realm is set up before the users field below is built,
     * because property initializers run top to bottom.
     */
    private val settings = TestBackend.appSettings(context).also { Realm.init(context) }
    /**
     * This one instance is used by the setup calls and by every use case that viewModel() builds,
     * so the guest and card a test creates are what the view model later reads.
     */
    private val users = UserDataSource.Impl(
        UserSessionSource.CustomerCardStoreImpl(), UserDataSourceRemote.RetrofitImpl(TestBackend.restaurantApi(settings, context)),
        UserLocalDataSource(context), BarcodeRenderer(context), settings, OrderedItemMapper.OrderedItemMapperImpl(),
    )

    @Test
    fun aScannedCardsBalanceMovesOntoTheCustomersCard() {
        // The customer's card holds 25.00; the scanned one (same program) 50.00.
        val card = runBlocking { users.createGuest(); users.addCustomerCardByProgram(1, GiftCardRequest("6000000000001234")) }
        val viewModel = viewModel()
        // The list is nullable because the observer adds whatever the LiveData emits, nulls
        // included; the assertions only look for specific effect types.
        val effects = mutableListOf<TransferMoneyEffect?>()
        viewModel.effects.observeForever(Observer<TransferMoneyEffect?> { effects += it })

        viewModel.handleEvent(TransferMoneyInput.ViewCreatedEvent(card))
        // ViewCreatedEvent loads the customer asynchronously; polling here keeps the token checks
        // below from running before that load has finished.
        TestBackend.waitUntil { viewModel.customer != null }
        // A number of another length than the program's is refused without asking the server.
        viewModel.handleEvent(TransferMoneyInput.OnTokenSelectedEvent("600000000000567"))
        // Checked at once without waitUntil: the 15-digit number differs from the 16 digits used
        // at setup, so no card is set as the source and an id error is set.
        assertEquals(null, viewModel.viewState.value?.cardToTransferFrom)
        assertEquals(true, viewModel.viewState.value?.cardIdError != null)
        viewModel.handleEvent(TransferMoneyInput.OnTokenSelectedEvent("6000000000005678"))
        TestBackend.waitUntil { viewModel.viewState.value?.cardToTransferFrom != null }
        assertEquals(50.0, viewModel.viewState.value?.cardToTransferFrom?.totalAmount)
        // The close click starts the transfer, and its outcome arrives only as an effect, so the
        // test polls the collected list.
        viewModel.handleEvent(TransferMoneyInput.OnCloseClickedInput)
        TestBackend.waitUntil { effects.any { it is TransferMoneyEffect.ReturnUpdatedCardEffect } }

        // last() takes the most recent return effect, in case more than one was posted.
        val done = effects.filterIsInstance<TransferMoneyEffect.ReturnUpdatedCardEffect>().last()
        // The 25.00 already on the customer's card plus the 50.00 moved gives amount 75.0, and
        // transferAmount is the 50.0 taken from the scanned card.
        assertEquals(listOf(75.0, 50.0), listOf(done.amount, done.transferAmount))
        // The card handed back (the opener's result) holds the new balance.
        assertEquals(listOf(75.0, 75.0), listOf(done.card.totalAmount, done.card.balances!!.single().totalAvailableAmount))
    }

    @Test
    fun aTransferTheServerRefusesEndsItsLoading() {
        // A transfer from the card itself: the server refuses it ("no such card to transfer from"), and the refusal is told.
        val card = runBlocking { users.createGuest(); users.generateGiftCard(1, GenerateCardRequest(initialAmount = 0.0)) }
        val viewModel = viewModel()
        val effects = mutableListOf<TransferMoneyEffect?>()
        viewModel.effects.observeForever(Observer<TransferMoneyEffect?> { effects += it })
        viewModel.handleEvent(TransferMoneyInput.ViewCreatedEvent(card))
        TestBackend.waitUntil { viewModel.customer != null }
        viewModel.handleEvent(TransferMoneyInput.OnTokenSelectedEvent(card.number))
        TestBackend.waitUntil { viewModel.viewState.value?.cardToTransferFrom != null }
        viewModel.handleEvent(TransferMoneyInput.OnCloseClickedInput)
        TestBackend.waitUntil { effects.any { it is TransferMoneyEffect.TransferErrorEffect } }
        // Told, the screen no longer shows its loading (it stayed on).
        assertEquals(listOf(true, false), listOf(effects.any { it is TransferMoneyEffect.TransferErrorEffect }, viewModel.viewState.value?.isLoading))
    }

    /**
     * Builds a fresh view model on each call, with all four use cases on Dispatchers.IO over the
     * shared users and settings, which is why the tests wait after each event.
     */
    private fun viewModel() = TransferMoneyViewModel(
        GetGiftForTransferUseCase(users, Dispatchers.IO), TransferBalanceUseCase(users, Dispatchers.IO),
        GetCachedCustomerUseCase(users, Dispatchers.IO), SaveTransferBalanceErrorUseCase(users, Dispatchers.IO), settings,
    )
}
