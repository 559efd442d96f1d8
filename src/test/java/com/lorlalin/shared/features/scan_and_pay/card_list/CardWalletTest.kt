package com.lorlalin.shared.features.scan_and_pay.card_list

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.network.request.GenerateCardRequest
import com.lorlalin.shared.data.network.request.PaymentUnitRequest
import com.lorlalin.shared.data.ui.CreditCardData
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.lorlalin.campus.features.landing.MainActivity
import com.lorlalin.campus.features.landing.home.CustomHomeFragment
import com.lorlalin.shared.data.ui.QuickAccessFunction
import com.lorlalin.shared.features.brands.BrandListFragment
import com.lorlalin.shared.features.landing.home.terms_and_cond.AcceptTermsAndConditionsDialog
import com.lorlalin.shared.features.scan_and_pay.loyalty_and_gift.LoyaltyAndGiftFragment
import com.lorlalin.shared.features.payments.confirmation.ConfirmPaymentMethodActionDialog
import com.lorlalin.shared.features.scan_and_pay.add_money.AddMoneyDialog
import com.lorlalin.shared.features.scan_and_pay.add_money.receipt.AddMoneyReceiptFragment
import com.lorlalin.shared.features.scan_and_pay.auto_reload.SetupAutoReloadDialog
import com.lorlalin.shared.features.scan_and_pay.auto_reload.receipt.AutoReloadReceiptFragment
import com.lorlalin.shared.features.scan_and_pay.card_settings.EditGiftCardDialog
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyDialog
import com.lorlalin.shared.features.scan_and_pay.transfer_money.receipt.TransferMoneyReceiptFragment
import com.lorlalin.shared.features.transaction.CardTransactionListBottomSheetDialogFragment
import com.lorlalin.shared.features.giftcard.view.MoneyAmountSelectorView
import com.lorlalin.shared.features.rewards.rewards_and_offers.offer.detail.OfferDetailFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID
import org.joda.time.DateTime
import util.AvailabilityUtil
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.orderon.TestBackend.waitFor
import com.lorlalin.orderon.TestBackend.texts
import com.lorlalin.orderon.TestBackend.fragments

/**
 * The card wallet (the scan-and-pay card list), opened as the home opens it: a signed-in customer picks the campus whose
 * quick access offers "loyalty and gift", and taps it.
 */
@RunWith(RobolectricTestRunner::class)
class CardWalletTest {

    private lateinit var card: CustomerCard
    private lateinit var main: MainActivity
    private val email = "pat.wallet.${UUID.randomUUID()}@example.com"

    @Before
    fun app() {
        TestBackend.startApp()
        val component = SharedApplication.INSTANCE.appComponent
        val users = component.userDataSource()
        runBlocking {
            TestBackend.signUp(users as UserDataSource.Impl, email)
            // A saved credit card, and a new card of the catalogue's gift program bought with 25.00 from it.
            users.addCreditCard(CreditCardData("Pat Doe", "4111111111111111", "12", "30", "123", makeDefault = true))
            card = users.generateGiftCard(1, GenerateCardRequest(PaymentUnitRequest(paymentMethod = "Credit"), null, 25.0))
        }
        // The app starts on the signed-up customer with the saved card (the home's own loads then see them).
        main = TestBackend.launchMain()
    }

    /** Its screens' loads end with the test (TestBackend.closeScreens). */
    @After
    fun close() = TestBackend.closeScreens()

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
        // Under the balance, when it was read (today: the time).
        val asOf = activity.getString(R.string.mgn_template_scan_and_pay_card_balance_as_of, "")
        assertTrue(view.findViewById<TextView>(R.id.balance_date).text.toString().let { it.startsWith(asOf) && it.length > asOf.length })

        // Add money: the card's settings, its "load money" action, the first of the amounts offered ($15), paid with the saved credit card.
        waitFor { cardSettingsButton(view) }.performClick()
        val settings = waitFor { TestBackend.shownFragment<EditGiftCardDialog>(activity) }
        val actions = waitFor { settings.requireView().findViewById<ViewGroup>(R.id.payment_card_actions_list).takeIf { it.childCount > 0 } }
        (0 until actions.childCount).map { actions.getChildAt(it) }
            .first { texts(it).contains(activity.getString(R.string.mgn_payment_method_label_action_load_card)) }
            .findViewById<View>(R.id.payment_method_action).performClick()
        val addMoney = waitFor { TestBackend.shownFragment<AddMoneyDialog>(activity) }
        waitFor { addMoney.requireView().findViewById<View>(R.id.amount_template_1).takeIf { it.isShown } }.performClick()
        // The amount field's title gives the range that can be typed: the program's minimum ($5) to the selector's maximum ($100).
        assertEquals(activity.getString(R.string.mgn_amount_selector_widget_template_add_min_max_amount, "5", "100"),
            addMoney.requireView().findViewById<TextView>(R.id.input_amount_title).text.toString())
        // Confirm is enabled while the payment methods still load: the saved card is picked first.
        waitFor { addMoney.viewModel.viewState.value?.selectedPayment }
        waitFor { addMoney.requireView().findViewById<View>(R.id.btn_confirm).takeIf { it.isEnabled && it.isShown } }.performClick()

        // The receipt tells what was loaded and the new total, the card's settings show the new balance, and the server holds it.
        val receipt = waitFor { TestBackend.shownFragment<AddMoneyReceiptFragment>(activity) }
        // Its back arrow, which closes it, shows its icon.
        assertTrue(receipt.requireView().findViewById<ImageButton>(R.id.back_arrow).drawable != null)
        waitFor { texts(receipt.requireView()).firstOrNull { it.contains("15.00") } }
        waitFor { texts(receipt.requireView()).firstOrNull { it.contains("40.00") } }
        waitFor { texts(settings.requireView()).firstOrNull { it == "$40.00" } }
        assertEquals(40.0, serverCard(card)!!.get("Balance").asDouble, 0.001)
        // The cards that the app's screens observe (the open settings among them) end on the new balance too: a list
        // read before the reload, come late, would otherwise put the old one back.
        val observed = runBlocking { SharedApplication.INSTANCE.appComponent.userDataSource().getObservableCustomerCards().first() }
        assertEquals(40.0, observed.single { it.id == card.id }.totalAmount, 0.001)
    }

    @Test
    fun theCardsHistoryListsItsTransactions() {
        val activity = openWallet()
        // Once the wallet holds the card: its settings, its "history" action; the transaction list shows, newest first, a
        // transfer of 10.00 from a second card of the program onto this one, each row with its own amount and sign.
        val settings = openSettings(activity)
        // At 2:30 pm today (the server dates each transaction when it is made).
        TestBackend.atTime(DateTime.now().withTime(14, 30, 0, 0)) { runBlocking {
            val users = SharedApplication.INSTANCE.appComponent.userDataSource()
            // Nine more cards bought, so that the purchase's load (25.00, the oldest) is on the list's second page.
            val others = (1..9).map { users.generateGiftCard(1, GenerateCardRequest(PaymentUnitRequest(paymentMethod = "Credit"), null, 20.0)) }
            users.transferBalance(10.0, card.id, others.last().number).toList()
        } }
        action(settings, R.string.mgn_label_history).performClick()
        val history = waitFor { TestBackend.shownFragment<CardTransactionListBottomSheetDialogFragment>(activity) }
        val list = waitFor { history.view?.findViewById<RecyclerView>(R.id.rv_card_transaction_list)?.takeIf { "Reload" in texts(it) } }
        val rows = (0 until list.childCount).map { texts(list.getChildAt(it)) }
        assertEquals(listOf("$10.00", "-$10.00"), listOf("TransferIn", "TransferOut").map { type -> rows.single { it.first() == type }.last() })
        // Each row is dated today.
        val today = activity.getDateFormatter().formatMonthDayYear(DateTime.now())
        assertTrue(rows.toString(), rows.all { today in it })
        // The transfers' time, on the 12-hour clock that its AM/PM marker goes with (was "14:30 PM").
        assertTrue(rows.toString(), rows.filter { it.first().startsWith("Transfer") }.all { "02:30 PM" in it })
        // Scrolled down, the list loads its second page below the first.
        list.scrollBy(0, 10000)
        val loaded = waitFor { history.viewModel.viewState.value?.transactions?.takeIf { it.size == 12 } }
        assertEquals(listOf("TransferIn", "Reload 25.0"), listOf(loaded.first().operationName, loaded.last().let { "${it.operationName} ${it.totalAvailableAmount}" }))
        // The sheet's title says what it lists (it was shown with no text).
        assertEquals(activity.getString(R.string.mgn_label_history), history.requireView().findViewById<TextView>(R.id.card_transaction_title).takeIf { it.isShown }?.text.toString())
    }

    /** The tutorial: the wallet's first opening tells how to pay with a card, until its OK button is pressed; the
     * gift cards opened again (the switch to the loyalty cards and back) do not tell it again. */
    @Test
    fun theFirstOpeningShowsTheWalletsTutorial() {
        val activity = openWallet()
        val content = activity.findViewById<View>(android.R.id.content)
        val message = activity.getString(R.string.mgn_msg_scan_and_pay_first_open_message)
        waitFor { texts(content).firstOrNull { it == message } }
        content.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        waitFor { texts(content).none { it == message }.takeIf { it } }

        val wallet = fragments(activity.supportFragmentManager).filterIsInstance<LoyaltyAndGiftFragment>().single()
        // The switch names its sides, gift cards and loyalty cards (they read "No" and "Yes").
        assertEquals(listOf(activity.getString(R.string.mgn_wallet_switch_gift_cards), activity.getString(R.string.mgn_wallet_switch_loyalty)),
            listOf(R.id.label_left, R.id.label_right).map { wallet.requireView().findViewById<TextView>(it).text.toString() })
        repeat(2) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the switch's tap debounce
            wallet.requireView().findViewById<View>(R.id.motion_layout).performClick()
        }
        val gift = waitFor { wallet.childFragmentManager.findFragmentByTag("tag_gift_fragment")?.view }
        waitFor { texts(gift.findViewById(R.id.card_balances)).firstOrNull { it == "$25.00" } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(texts(content).none { it == message })
    }

    /** Terms: with the served "accept terms" setting on, a customer who has not accepted the loyalty terms gets the
     * wallet's terms banner; its button opens the terms, and once they are accepted the banner goes. */
    @Test
    fun aCustomerWhoHasNotAcceptedTheTermsAcceptsThemFromTheWalletsBanner() {
        TestBackend.start().customers.byEmail(email)!!.profile.addProperty("TermsAndConditionsFlag", false)
        runBlocking { SharedApplication.INSTANCE.appComponent.userDataSource().signIn(email, "Secret#123") }
        // The wallet reads the served setting as the customer comes in; the app loads the settings after its start.
        waitFor { SharedApplication.INSTANCE.appComponent.settings.loyaltySettings.termsAndConditionsEnabled.takeIf { it } }
        val activity = openWallet()
        val wallet = waitFor { fragments(activity.supportFragmentManager).firstOrNull { it.tag == "tag_gift_fragment" && it.view != null } }
        val banner = waitFor { wallet.requireView().findViewById<View>(R.id.view_terms_and_conditions_banner).takeIf { it.isShown } }
        banner.findViewById<View>(R.id.btn_view_details).performClick()
        // The terms' continue does nothing until the dialog's model has read the customer: a tap before is lost.
        val terms = waitFor { (wallet.childFragmentManager.findFragmentByTag("AcceptTermsAndConditionsDialogTag") as AcceptTermsAndConditionsDialog?)?.takeIf { it.viewModel.customer != null }?.view }
        terms.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        terms.findViewById<View>(R.id.btn_donate).performClick()
        waitFor { (!banner.isShown).takeIf { it } }
        assertTrue(TestBackend.start().customers.byEmail(email)!!.profile.get("TermsAndConditionsFlag").asBoolean)
    }

    /** Add money where the reloads take Google Pay only (the setting "GiftCard.Reload.PaymentMethod1"): the saved credit
     * card, of a type they do not take, is not picked, and confirm stays off. */
    @Test
    fun addMoneyPicksNoPaymentMethodOfATypeTheReloadsDoNotTake() {
        val activity = openWallet()
        TestBackend.appDataLoaded()
        activity.getSharedPreferences("app_pref", android.content.Context.MODE_PRIVATE).edit().putString("GiftCard.Reload.PaymentMethod1", "GooglePay").commit()
        action(openSettings(activity), R.string.mgn_payment_method_label_action_load_card).performClick()
        val addMoney = waitFor { TestBackend.shownFragment<AddMoneyDialog>(activity) }
        // Once the payment methods have loaded.
        val state = waitFor { addMoney.viewModel.viewState.value?.takeIf { !it.isLoading && it.availablePaymentMethodTypes.isNotEmpty() } }
        assertEquals(listOf(PaymentMethodType.GooglePay), state.availablePaymentMethodTypes)
        assertEquals(null, state.selectedPayment)
        assertTrue(!addMoney.requireView().findViewById<View>(R.id.btn_confirm).isEnabled)
    }

    /** The card's settings follow the basket's redeemed points: a burger paid with points (950) is in the basket. */
    @Test
    fun theCardSettingsFollowTheBasketsRedeemedPoints() {
        val activity = openWallet()
        runBlocking { TestBackend.burgerBasket(101, OrderType.TakeOutOrder) { basket -> basket.orderItems.replaceAll { item ->
            (item as SharedOrderItem).copy(isRedeemedPoints = true, orderedItem = item.orderedItem.copy(priceReference = AvailabilityUtil.priceReferenceOf(item.menuItemDetail.prices.first())))
        } } }
        val settings = openSettings(activity)
        waitFor { (settings.viewModel.viewState.value?.redeemedPoints == 950.0).takeIf { it } }
    }

    /** Transfer: another card's number in the card's "transfer money" action; its balance moves onto this card. */
    @Test
    fun aTransferMovesAnotherCardsBalanceOntoTheCard() {
        val activity = openWallet()
        val settings = openSettings(activity)
        val other = runBlocking {
            SharedApplication.INSTANCE.appComponent.userDataSource()
                .generateGiftCard(1, GenerateCardRequest(PaymentUnitRequest(paymentMethod = "Credit"), null, 20.0))
        }
        action(settings, R.string.mgn_payment_method_label_action_transfer_money).performClick()
        val transfer = waitFor { TestBackend.shownFragment<TransferMoneyDialog>(activity) }.requireView()
        transfer.findViewById<EditText>(R.id.edit_card_number).apply { setText(other.number) }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor { transfer.findViewById<View>(R.id.btn_confirm).takeIf { it.isEnabled && it.isShown } }.performClick()

        // The receipt tells the new total; the server moved the 20.00.
        val receipt = waitFor { TestBackend.shownFragment<TransferMoneyReceiptFragment>(activity) }
        waitFor { texts(receipt.requireView()).firstOrNull { it.contains("45.00") } }
        // It says the balance was transferred (it asked whether to transfer it).
        assertTrue(texts(receipt.requireView()).toString(), "The balance of CAD20.00 was transferred to Pat." in texts(receipt.requireView()))
        assertEquals(listOf(45.0, 0.0), listOf(card, other).map { serverCard(it)!!.get("Balance").asDouble })
        // The card's settings, open under the receipt, end on the new balance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(texts(settings.requireView()).toString(), texts(settings.requireView()).contains("$45.00"))
        // Closed (back), the wallet's cards hold both new balances.
        receipt.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        settings.dialog!!.onBackPressed()
        val pager = waitFor { fragments(activity.supportFragmentManager).filterIsInstance<ScanAndPayFragment>().firstOrNull()?.view?.findViewById<ViewPager2>(R.id.cards) }
        waitFor { (TestBackend.shownFragment<EditGiftCardDialog>(activity) == null).takeIf { it } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val list = (pager.adapter as GiftCardRecyclerAdapter).currentList
        assertEquals(listOf(45.0, 0.0), listOf(card, other).map { c -> list.single { it.card.id == c.id }.card.totalAmount })
    }

    /** The transfer's toolbar back arrow closes it (it opened the card scanner). */
    @Test
    fun theTransfersBackArrowClosesIt() {
        val activity = openWallet()
        action(openSettings(activity), R.string.mgn_payment_method_label_action_transfer_money).performClick()
        val transfer = waitFor { TestBackend.shownFragment<TransferMoneyDialog>(activity) }.requireView()
        TestBackend.click(transfer.findViewById<Toolbar>(R.id.toolbar).findViewById(R.id.back_arrow))
        waitFor { (TestBackend.shownFragment<TransferMoneyDialog>(activity) == null).takeIf { it } }
    }

    /** Transfer refused by the server (the card's own number: "no such card to transfer from"): its message is told, and for a
     * day the card's "transfer money" shows that message again instead of the transfer, also once the app has started anew. */
    @Test
    fun aRefusedTransferIsToldAndTheTransferWaitsADay() {
        action(openSettings(openWallet()), R.string.mgn_payment_method_label_action_transfer_money).performClick()
        val transfer = waitFor { TestBackend.shownFragment<TransferMoneyDialog>(main) }.requireView()
        transfer.findViewById<EditText>(R.id.edit_card_number).apply { setText(card.number) }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor { transfer.findViewById<View>(R.id.btn_confirm).takeIf { it.isEnabled && it.isShown } }.performClick()
        val refused = "No such card to transfer from"
        waitFor { TestBackend.dialogTexts(main.supportFragmentManager).firstOrNull { it == refused } }

        TestBackend.closeScreens()
        TestBackend.startApp()
        main = TestBackend.launchMain()
        action(openSettings(openWallet()), R.string.mgn_payment_method_label_action_transfer_money).performClick()
        waitFor { TestBackend.dialogTexts(main.supportFragmentManager).firstOrNull { it == refused } }
        assertEquals(null, TestBackend.shownFragment<TransferMoneyDialog>(main))
    }

    /** The texts of the shown dialogs. */
    /** Auto-reload: switched on in the card's "auto reload" action and confirmed with the saved credit card. */
    @Test
    fun autoReloadIsSetUpWithTheSavedCreditCard() {
        val activity = openWallet()
        val settings = openSettings(activity)
        action(settings, R.string.mgn_payment_method_label_action_setup_autoreload).performClick()
        val setupDialog = waitFor { TestBackend.shownFragment<SetupAutoReloadDialog>(activity) }
        val setup = setupDialog.requireView()
        setup.findViewById<SwitchCompat>(R.id.auto_reload_toggle).isChecked = true
        // The threshold's first offered amount and the reload's third, once the defaults are laid out.
        val threshold = setup.findViewById<MoneyAmountSelectorView>(R.id.balance_threshold)
        val reload = setup.findViewById<MoneyAmountSelectorView>(R.id.reload_amount)
        waitFor { setupDialog.viewModel.viewState.value?.defaultAutoReloadAmounts }
        threshold.findViewById<View>(R.id.amount_template_1).performClick()
        reload.findViewById<View>(R.id.amount_template_3).performClick()
        val chosen = listOf(threshold.templateAmountValues[0], reload.templateAmountValues[2])
        assertEquals(chosen, listOf(threshold.selectedAmount.amount, reload.selectedAmount.amount))
        assertTrue(chosen[0] != chosen[1])
        // Save shows while the payment methods still load (with none picked it would send no saved card): the saved card first.
        waitFor { setupDialog.viewModel.viewState.value?.paymentMethod }
        waitFor { setup.findViewById<View>(R.id.btn_confirm).takeIf { it.isEnabled && it.isShown && !setup.findViewById<View>(R.id.btn_retry).isShown } }
            .performClick()

        waitFor { TestBackend.shownFragment<AutoReloadReceiptFragment>(activity) }
        val saved = serverCard(card)!!.getAsJsonObject("AutoReload")
        assertEquals(true, saved.get("AutoReloadEnabled").asBoolean)
        assertEquals(TestBackend.start().customers.byEmail(email)!!.creditCards.single().get("Id").asInt, saved.get("VaultId").asInt)
        assertEquals(chosen, listOf(saved.get("BalanceThreshold").asDouble, saved.get("ReloadAmount").asDouble))

        // Opened again from the settings, it shows the saved setup.
        waitFor { (TestBackend.shownFragment<SetupAutoReloadDialog>(activity) == null).takeIf { it } }
        TestBackend.click(action(settings, R.string.mgn_payment_method_label_action_setup_autoreload))
        val again = waitFor { TestBackend.shownFragment<SetupAutoReloadDialog>(activity)?.view }
        waitFor { again.findViewById<SwitchCompat>(R.id.auto_reload_toggle).takeIf { it.isChecked } }
        assertEquals(chosen, listOf(again.findViewById<MoneyAmountSelectorView>(R.id.balance_threshold).selectedAmount.amount,
            again.findViewById<MoneyAmountSelectorView>(R.id.reload_amount).selectedAmount.amount))
    }

    /** Delete: the card's "delete" action, confirmed; the server no longer holds the card. */
    @Test
    fun aDeletedCardIsRemoved() {
        val activity = openWallet()
        val settings = openSettings(activity)
        action(settings, R.string.mgn_payment_method_label_action_delete_card).performClick()
        val confirm = waitFor { TestBackend.shownFragment<ConfirmPaymentMethodActionDialog>(activity) }
        assertTrue(serverCard(card) != null)
        confirm.requireView().findViewById<View>(R.id.confirm_button).performClick()
        waitFor { (serverCard(card) == null).takeIf { it } }
        // The settings close and the wallet's cards no longer hold it.
        waitFor { (TestBackend.shownFragment<EditGiftCardDialog>(activity) == null).takeIf { it } }
        val cards = waitFor { fragments(activity.supportFragmentManager).filterIsInstance<ScanAndPayFragment>().firstOrNull()?.view?.findViewById<ViewPager2>(R.id.cards) }
        waitFor { (cards.adapter as GiftCardRecyclerAdapter).currentList.takeIf { list -> list.none { it.card.id == card.id } } }
        val observed = runBlocking { SharedApplication.INSTANCE.appComponent.userDataSource().getObservableCustomerCards().first() }
        assertTrue(observed.none { it.id == card.id })
    }

    /** The settings' toolbar shows its navigation button (the back arrow), which closes them and opens nothing else. */
    @Test
    fun theSettingsToolbarsNavigationButtonClosesThem() {
        val activity = openWallet()
        val toolbar = openSettings(activity).requireView().findViewById<Toolbar>(R.id.toolbar)
        TestBackend.click((0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it is ImageButton && it.isShown })
        waitFor { (TestBackend.shownFragment<EditGiftCardDialog>(activity) == null).takeIf { it } }
        assertEquals(null, TestBackend.shownFragment<SetupAutoReloadDialog>(activity))
    }

    /** Offers: the wallet lists the customer's offers (no "no offers" text), and an offer's row opens its details. */
    @Test
    fun theWalletsOfferOpensItsDetails() {
        val activity = openWallet()
        val view = waitFor { fragments(activity.supportFragmentManager).filterIsInstance<ScanAndPayFragment>().firstOrNull { it.tag == "tag_gift_fragment" }?.view }
        val offers = view.findViewById<RecyclerView>(R.id.rewards_and_offers)
        waitFor { (0 until offers.childCount).map { offers.getChildAt(it) }.firstOrNull { it.isShown && "Free coffee" in texts(it) } }.performClick()
        assertTrue(!view.findViewById<View>(R.id.rewards_and_offers_placeholder).isShown)
        val detail = waitFor { TestBackend.shownFragment<OfferDetailFragment>(activity)?.view }
        waitFor { texts(detail).takeIf { "Coffee is free with any burger" in it } }
    }

    /** The settings of the wallet's current card, once the wallet shows its balance. */
    private fun openSettings(activity: FragmentActivity): EditGiftCardDialog {
        val view = waitFor { fragments(activity.supportFragmentManager).filterIsInstance<ScanAndPayFragment>().firstOrNull()?.view }
        waitFor { texts(view.findViewById(R.id.card_balances)).firstOrNull { it == "$25.00" } }
        waitFor { cardSettingsButton(view) }.performClick()
        return waitFor { TestBackend.shownFragment<EditGiftCardDialog>(activity) }
    }

    /** The settings' action row titled [title]. */
    private fun action(settings: EditGiftCardDialog, title: Int): View {
        val actions = waitFor { settings.requireView().findViewById<ViewGroup>(R.id.payment_card_actions_list).takeIf { it.childCount > 0 } }
        return (0 until actions.childCount).map { actions.getChildAt(it) }
            .first { texts(it).contains(settings.getString(title)) }
            .findViewById(R.id.payment_method_action)
    }

    /** The server's record of [c] among the customer's cards. */
    private fun serverCard(c: CustomerCard) =
        TestBackend.start().customers.byEmail(email)!!.paymentCards.firstOrNull { it.get("Number").asString == c.number }

    /** The settings button of the carousel's current card (the pager also lays out its "add card" page). */
    private fun cardSettingsButton(view: View): View? {
        val pager = view.findViewById<ViewPager2>(R.id.cards)
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)?.itemView
        return page?.findViewById<View>(R.id.btn_card_settings)?.takeIf { it.isShown }
    }


    /** The home's campus button, "Harbor Noodles", then its "loyalty and gift" quick access: the wallet, on its gift cards. */
    private fun openWallet(): MainActivity {
        val wallet = TestBackend.openQuickAccess<LoyaltyAndGiftFragment>(main, "Harbor Noodles", QuickAccessFunction.LoyaltyAndGift)
        // It opens on the loyalty cards; its switch shows the gift cards.
        waitFor { wallet.childFragmentManager.findFragmentByTag("tag_loyalty_fragment")?.view }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the switch's tap debounce
        wallet.requireView().findViewById<View>(R.id.motion_layout).performClick()
        waitFor { wallet.childFragmentManager.findFragmentByTag("tag_gift_fragment")?.view }
        return main
    }
}
