package com.lorlalin.shared.features.scan_and_pay.card_list

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.api2.Result2
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.network.request.GenerateCardRequest
import com.lorlalin.shared.data.network.request.PaymentUnitRequest
import com.lorlalin.shared.data.ui.CreditCardData
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.FCMTokenStatus
import com.lorlalin.shared.features.payments.cards.CustomerCardsActivity
import com.lorlalin.shared.features.payments.cards.CustomerCardsFlowData
import com.lorlalin.shared.features.scan_and_pay.add_money.AddMoneyDialog
import com.lorlalin.shared.features.scan_and_pay.add_money.receipt.AddMoneyReceiptFragment
import com.lorlalin.shared.features.scan_and_pay.card_settings.EditGiftCardDialog
import com.lorlalin.shared.features.transaction.CardTransactionListBottomSheetDialogFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID

/** The card wallet (the scan-and-pay card list), opened as the home opens it: the customer's cards through the app's intent factory. */
@RunWith(RobolectricTestRunner::class)
class CardWalletTest {

    private lateinit var card: CustomerCard

    @Before
    fun app() {
        TestBackend.startApp()
        val component = SharedApplication.INSTANCE.appComponent
        val users = component.userDataSource()
        runBlocking {
            // The data source loads the stored customer in the background when it is made; sign up after that.
            users.observeUser().first()
            val me = (users.signUpFlow("Pat", "Doe", "pat.wallet.${UUID.randomUUID()}@example.com", null, "", "Secret#123", "01101", false, null).first() as Result2.Success).data
            component.settings.customerSettings.authToken = me.token
            component.settings.fcmToken = FCMTokenStatus(customerId = me.id)
            // A saved credit card, and a new card of the catalogue's gift program bought with 25.00 from it.
            users.addCreditCard(CreditCardData("Pat Doe", "4111111111111111", "12", "30", "123", makeDefault = true))
            card = users.generateGiftCard(1, GenerateCardRequest(PaymentUnitRequest(paymentMethod = "Credit"), null, 25.0))
        }
    }

    @Test
    fun theWalletShowsTheCardsBalanceAndBarcodeAndAddsMoney() {
        val activity = openWallet()
        val wallet = waitFor { fragments(activity.supportFragmentManager).filterIsInstance<ScanAndPayFragment>().firstOrNull() }
        val view = wallet.requireView()

        // The selected card's balance under the carousel, and its barcode with the card number.
        waitFor { texts(view.findViewById(R.id.card_balances)).firstOrNull { it == "$25.00" } }
        // (Glide draws the server's barcode image off the main thread; here the shown image view stands for it.)
        waitFor { view.findViewById<ImageView>(R.id.img_bar_code).takeIf { it.isShown } }
        assertEquals(card.number.chunked(4).joinToString(" "), view.findViewById<TextView>(R.id.card_number).text.toString())

        // Add money: the card's settings, its "load money" action, the first of the amounts offered ($15), paid with the saved credit card.
        waitFor { cardSettingsButton(view) }.performClick()
        val settings = waitFor { dialog<EditGiftCardDialog>(activity) }
        val actions = waitFor { settings.requireView().findViewById<ViewGroup>(R.id.payment_card_actions_list).takeIf { it.childCount > 0 } }
        (0 until actions.childCount).map { actions.getChildAt(it) }
            .first { texts(it).contains(activity.getString(R.string.mgn_payment_method_label_action_load_card)) }
            .findViewById<View>(R.id.payment_method_action).performClick()
        val addMoney = waitFor { dialog<AddMoneyDialog>(activity) }
        waitFor { addMoney.requireView().findViewById<View>(R.id.amount_template_1).takeIf { it.isShown } }.performClick()
        waitFor { addMoney.requireView().findViewById<View>(R.id.btn_confirm).takeIf { it.isEnabled && it.isShown } }.performClick()

        // The receipt tells what was loaded and the new total, and the card's settings show the new balance.
        val receipt = waitFor { dialog<AddMoneyReceiptFragment>(activity) }
        waitFor { texts(receipt.requireView()).firstOrNull { it.contains("15.00") } }
        waitFor { texts(receipt.requireView()).firstOrNull { it.contains("40.00") } }
        waitFor { texts(settings.requireView()).firstOrNull { it == "$40.00" } }
    }

    @Test
    fun theCardsHistoryListsItsTransactions() {
        val activity = openWallet()
        val view = waitFor { fragments(activity.supportFragmentManager).filterIsInstance<ScanAndPayFragment>().firstOrNull()?.view }

        // Once the wallet holds the card: its settings, its "history" action; the transaction list shows the purchase's load.
        waitFor { texts(view.findViewById(R.id.card_balances)).firstOrNull { it == "$25.00" } }
        waitFor { cardSettingsButton(view) }.performClick()
        val settings = waitFor { dialog<EditGiftCardDialog>(activity) }
        val actions = waitFor { settings.requireView().findViewById<ViewGroup>(R.id.payment_card_actions_list).takeIf { it.childCount > 0 } }
        (0 until actions.childCount).map { actions.getChildAt(it) }
            .first { texts(it).contains(activity.getString(R.string.mgn_label_history)) }
            .findViewById<View>(R.id.payment_method_action).performClick()
        val history = waitFor { dialog<CardTransactionListBottomSheetDialogFragment>(activity) }
        waitFor { history.view?.findViewById<RecyclerView>(R.id.rv_card_transaction_list)?.let(::texts)?.firstOrNull { it == "Reload" } }
    }

    /** The settings button of the carousel's current card (the pager also lays out its "add card" page). */
    private fun cardSettingsButton(view: View): View? {
        val pager = view.findViewById<ViewPager2>(R.id.cards)
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)?.itemView
        return page?.findViewById<View>(R.id.btn_card_settings)?.takeIf { it.isShown }
    }

    private inline fun <reified T : Fragment> dialog(activity: CustomerCardsActivity): T? =
        fragments(activity.supportFragmentManager).filterIsInstance<T>().firstOrNull { it.view != null }

    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    private fun openWallet(): CustomerCardsActivity {
        val program = card.paymentCardProgram!!
        val flow = CustomerCardsFlowData.ViewCustomerCardsFlowData(listOf(program), listOf(card))
        val intent = SharedApplication.INSTANCE.appComponent.flowIntentFactory().createIntent(flow)
        assertEquals(CustomerCardsActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(CustomerCardsActivity::class.java, intent).setup().get()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the main looper until [value] gives something, for up to 30 s. */
    private fun <T> waitFor(value: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
