package com.lorlalin.shared.features.payments.cards

import android.app.Activity
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.features.payments.cards.internal.AddCustomerCardFragment
import android.net.Uri
import android.webkit.WebView
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.features.payments.cards.complete.CustomerCardRegistrationCompleteFragment
import com.lorlalin.shared.features.payments.cards.external.ClientCardWebFragment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import app.api2.Result2
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.request.GenerateCardRequest
import com.lorlalin.shared.domain.usecases.cards.GetCustomerCardsAndProgramsUseCase
import com.lorlalin.shared.domain.usecases.cards.GetCustomerCardsAndProgramsUseCase.GetCustomerCardsAndProgramsRequest
import com.lorlalin.shared.features.payments.PaymentFilterType
import com.lorlalin.shared.features.scan_and_pay.card_list.ScanAndPayFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID
import stubs.server.StubServer
import stubs.server.int
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.campus.features.landing.home.CustomHomeFragment
import com.lorlalin.shared.data.ui.QuickAccessFunction
import com.lorlalin.shared.features.brands.BrandListFragment
import com.lorlalin.shared.features.payments.cards.programs.PaymentCardProgramsFragment
import com.lorlalin.shared.features.scan_and_pay.loyalty_and_gift.LoyaltyAndGiftFragment
import com.lorlalin.orderon.TestBackend.texts
import com.lorlalin.orderon.TestBackend.waitFor
import com.lorlalin.shared.data.ui.CreditCardData
import com.lorlalin.shared.features.scan_and_pay.add_money.AddMoneyDialog
import androidx.viewpager2.widget.ViewPager2
import com.lorlalin.campus.features.landing.MainActivity
import com.lorlalin.shared.features.payments.cards.empty_screen.NoCustomerCardFragment
import com.lorlalin.shared.features.rewards.rewards_and_offers.offer.detail.OfferDetailFragment
import com.lorlalin.shared.features.scan_and_pay.card_list.GiftCardRecyclerAdapter
import com.lorlalin.shared.presentation.widget.PaymentListView

/** The customer's gift cards, opened as the home opens them: the flow data through the app's own intent factory. */
@RunWith(RobolectricTestRunner::class)
class CustomerCardsActivityTest {

    @Before
    fun app() {
        TestBackend.startApp()
    }

    /** Its screens' loads end with the test (TestBackend.closeScreens). */
    @After
    fun close() = TestBackend.closeScreens()

    /**
     * From the wallet (the home's "loyalty and gift" quick access at Harbor Noodles): a customer with no loyalty card taps
     * "add card"; the programs list opens, the gift program's row opens its card form, and the card registered there
     * shows on the wallet's gift side.
     */
    @Test
    fun theWalletsAddCardRegistersAProgramsCardThatTheWalletShows() {
        val (main, wallet) = openWallet()
        waitFor { wallet.requireView().findViewById<View>(R.id.btn_register_card).takeIf { it.isShown } }.performClick()

        // The customer's card flow, with the brand's programs; the gift program's card form.
        val host = program(main, "Maple Gift Card")
        register(host, "6000000000003456")

        // The wallet's gift side shows the card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        wallet.requireView().findViewById<View>(R.id.motion_layout).performClick()
        val gift = waitFor { wallet.childFragmentManager.findFragmentByTag("tag_gift_fragment")?.view }
        waitFor { gift.findViewById<TextView>(R.id.card_number).text.toString().takeIf { it == "6000 0000 0000 3456" } }
    }

    /**
     * From the wallet's "add card", a program with no card of the customer's (the loyalty program) opens its "no cards"
     * screen, whose "add existing card" opens the card form; the card registered there joins the wallet's loyalty side,
     * which keeps the "add card" template card after it (another loyalty program takes more cards).
     */
    @Test
    fun theNoCardsScreenAddsALoyaltyCardThatTheLoyaltySideShows() {
        val (main, wallet) = openWallet()
        waitFor { wallet.requireView().findViewById<View>(R.id.btn_register_card).takeIf { it.isShown } }.performClick()

        val host = program(main, "Maple Rewards")
        val none = waitFor { host.childFragmentManager.fragments.filterIsInstance<NoCustomerCardFragment>().firstOrNull()?.view }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        none.findViewById<View>(R.id.btn_add_existing_card).performClick()
        register(host, "7000000000002468")

        val cards = wallet.childFragmentManager.findFragmentByTag("tag_loyalty_fragment")!!.requireView().findViewById<ViewPager2>(R.id.cards)
        val adapter = cards.adapter as GiftCardRecyclerAdapter
        waitFor { adapter.currentList.map { it.card.number to it.card.isTemplate }.takeIf { it == listOf("7000000000002468" to false, "" to true) } }
        // The card's points balance has its label (it was shown with no text).
        val label = waitFor { ((cards.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.loyalty_balance_label))?.takeIf { it.visibility == View.VISIBLE } }
        assertEquals(main.getString(R.string.mgn_label_scan_and_pay_loyalty_balance), label.text.toString())
    }

    /**
     * The "no cards" screen's "register new card" for the electronic loyalty program (a minimum load of 5.00): the add
     * money sheet buys the new card with the saved credit card, and the flow shows it completed, with its balance in
     * points alone (the program shows points, not amounts, for this test); the server holds it.
     */
    @Test
    fun theNoCardsScreensNewCardIsBoughtWithItsFirstLoad() {
        val rewards = StubServer.shared().catalogue.programs.first { it.int("ProgramId") == 2 }
        rewards.addProperty("DisplayAmountsFlag", false)
        try {
            buyTheNoCardsScreensNewCard()
        } finally {
            rewards.addProperty("DisplayAmountsFlag", true)
        }
    }

    private fun buyTheNoCardsScreensNewCard() {
        val (main, wallet) = openWallet()
        val users = SharedApplication.INSTANCE.appComponent.userDataSource() as UserDataSource.Impl
        runBlocking { users.addCreditCard(CreditCardData("Pat Doe", "4111111111111111", "12", "30", "123", makeDefault = true)) }
        waitFor { wallet.requireView().findViewById<View>(R.id.btn_register_card).takeIf { it.isShown } }.performClick()

        val host = program(main, "Maple Rewards")
        val none = waitFor { host.childFragmentManager.fragments.filterIsInstance<NoCustomerCardFragment>().firstOrNull()?.view }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        none.findViewById<View>(R.id.btn_register_card).performClick()
        val addMoney = waitFor { host.requireActivity().supportFragmentManager.findFragmentByTag("fragment_add_money") as? AddMoneyDialog }
        waitFor { addMoney.view?.findViewById<View>(R.id.amount_template_1)?.takeIf { it.isShown } }.performClick()
        waitFor { (addMoney.requireView().findViewById<View>(R.id.payment) as PaymentListView).getPayments().firstOrNull() } // confirm is enabled before the sheet's list shows the saved card, which it pays with
        waitFor { addMoney.requireView().findViewById<View>(R.id.btn_confirm).takeIf { it.isEnabled && it.isShown } }.performClick()

        val complete = waitFor { host.childFragmentManager.fragments.filterIsInstance<CustomerCardRegistrationCompleteFragment>().firstOrNull()?.view }
        // Its headline thanks the customer by first name (was the title's own words, with no name).
        assertEquals("Thank you, Pat!", complete.findViewById<TextView>(R.id.tv_headline).text.toString())
        // Its message names them too (was the message's own words, with no name).
        assertEquals("Pat, your card is registered.", complete.findViewById<TextView>(R.id.tv_message).text.toString())
        waitFor { texts(complete).firstOrNull { Regex("[0-9.,]+ points").matches(it) } }
        val cards = runBlocking { users.getCustomerCards(true).last() as Result2.Success }.data
        assertEquals(listOf(2), cards.map { it.paymentCardProgram?.programId ?: -1 })
    }

    /**
     * The wallet's gift side: its "add card" template card opens the gift card form for a result; the card registered
     * there is handed back, and the gift side lists it.
     */
    @Test
    fun theGiftSidesAddCardListsTheCardHandedBack() {
        val (main, wallet) = openWallet()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        wallet.requireView().findViewById<View>(R.id.motion_layout).performClick()
        val gift = waitFor { wallet.childFragmentManager.findFragmentByTag("tag_gift_fragment")?.view?.findViewById<ViewPager2>(R.id.cards) }
        val adapter = gift.adapter as GiftCardRecyclerAdapter
        waitFor { adapter.currentList.singleOrNull()?.card?.isTemplate?.takeIf { it } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor { gift.findViewById<View>(R.id.card) }.performClick()

        val started = waitFor { shadowOf(main).nextStartedActivityForResult }
        val activity = Robolectric.buildActivity(CustomerCardsActivity::class.java, started.intent).setup().get()
        registerCardAndClose(activity, "6000000000005678")
        shadowOf(main).receiveResult(started.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)

        // The card is listed before the template (was the template alone: the new card reached no observed list).
        waitFor { adapter.currentList.map { it.card.number }.takeIf { it == listOf("6000000000005678", "") } }
    }

    /**
     * From the wallet's "add card", the row of a program that holds the customer's card opens that program's card list,
     * whose offer rows open the offer's details.
     */
    @Test
    fun aProgramsCardListOpensAnOffersDetails() {
        val main = TestBackend.launchMain()
        val users = SharedApplication.INSTANCE.appComponent.userDataSource() as UserDataSource.Impl
        runBlocking {
            TestBackend.signUp(users, "pat.${UUID.randomUUID()}@example.com")
            users.generateGiftCard(1, GenerateCardRequest(initialAmount = 0.0))
        }
        val wallet = TestBackend.openQuickAccess<LoyaltyAndGiftFragment>(main, "Harbor Noodles", QuickAccessFunction.LoyaltyAndGift)
        waitFor { wallet.requireView().findViewById<View>(R.id.btn_register_card).takeIf { it.isShown } }.performClick()

        val host = program(main, "Maple Gift Card")
        val offers = waitFor { host.childFragmentManager.fragments.filterIsInstance<ScanAndPayFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.rewards_and_offers) }
        waitFor { (0 until offers.childCount).map { offers.getChildAt(it) }.firstOrNull { it.isShown && "Free coffee" in texts(it) } }.performClick()
        val detail = waitFor { host.childFragmentManager.fragments.filterIsInstance<OfferDetailFragment>().firstOrNull()?.view }
        waitFor { texts(detail).takeIf { "Coffee is free with any burger" in it } }
    }

    /** A new customer's wallet: the home's "loyalty and gift" quick access at Harbor Noodles, on its loyalty side. */
    private fun openWallet(): Pair<MainActivity, LoyaltyAndGiftFragment> {
        val main = TestBackend.launchMain()
        val users = SharedApplication.INSTANCE.appComponent.userDataSource() as UserDataSource.Impl
        runBlocking {
            TestBackend.signUp(users, "pat.${UUID.randomUUID()}@example.com")
        }
        val wallet = TestBackend.openQuickAccess<LoyaltyAndGiftFragment>(main, "Harbor Noodles", QuickAccessFunction.LoyaltyAndGift)
        waitFor { wallet.childFragmentManager.findFragmentByTag("tag_loyalty_fragment")?.view }
        return main to wallet
    }

    /** The card flow that the wallet started, on its programs list, where [name]'s row is tapped. */
    private fun program(main: MainActivity, name: String): NavHostFragment {
        val started = waitFor { shadowOf(main).nextStartedActivity }
        val activity = Robolectric.buildActivity(CustomerCardsActivity::class.java, started).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.add_customer_card_host_fragment) as NavHostFragment
        val programs = waitFor { host.childFragmentManager.fragments.filterIsInstance<PaymentCardProgramsFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.list_view) }
        waitFor { (0 until programs.childCount).map { programs.getChildAt(it) }.firstOrNull { name in texts(it) } }.performClick()
        return host
    }

    /** The card form registers [number]; the completed screen's close leads back to the programs. */
    private fun register(host: NavHostFragment, number: String) {
        val form = waitFor { host.childFragmentManager.fragments.filterIsInstance<AddCustomerCardFragment>().firstOrNull()?.view }
        form.findViewById<TextView>(R.id.edit_card_number).text = number
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        form.findViewById<View>(R.id.btn_register_card).performClick()
        val done = waitFor { host.childFragmentManager.fragments.filterIsInstance<CustomerCardRegistrationCompleteFragment>().firstOrNull()?.view }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        done.findViewById<View>(R.id.btn_close).performClick()
        waitFor { host.childFragmentManager.fragments.filterIsInstance<PaymentCardProgramsFragment>().firstOrNull()?.view }
    }

    @Test
    fun theCardsOfOneProgramOpenTheCardList() {
        val component = SharedApplication.INSTANCE.appComponent
        val users = component.userDataSource() as UserDataSource.Impl
        val (card, loaded) = runBlocking {
            TestBackend.signUp(users, "pat.giftcards@example.com")
            val card = users.generateGiftCard(1, GenerateCardRequest(initialAmount = 0.0))
            val useCase = GetCustomerCardsAndProgramsUseCase(users, component.initialAppDataSource(), component.settings, Dispatchers.IO)
            card to (useCase(GetCustomerCardsAndProgramsRequest(true, listOf(PaymentFilterType.GIFT))).last() as Result2.Success).data
        }
        assertEquals(listOf(1), loaded.programs.map { it.programId })

        val flow = CustomerCardsFlowData.ViewCustomerCardsFlowData(loaded.programs, loaded.cards)
        val intent = component.flowIntentFactory().createIntent(flow)
        assertEquals(CustomerCardsActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(CustomerCardsActivity::class.java, intent).setup().get()

        // One program with a card: the program's card list, showing the card.
        val host = activity.supportFragmentManager.findFragmentById(R.id.add_customer_card_host_fragment) as NavHostFragment
        val list = waitFor { host.childFragmentManager.fragments.filterIsInstance<ScanAndPayFragment>().firstOrNull() }
        waitFor { list.view?.let(::texts)?.firstOrNull { card.number.takeLast(4) in it } }
    }

    @Test
    fun aTokenFromTheProvidersPageRegistersTheCard() {
        val component = SharedApplication.INSTANCE.appComponent
        val users = component.userDataSource() as UserDataSource.Impl
        runBlocking {
            TestBackend.signUp(users, "pat.provider@example.com")
        }
        // A program whose cards are registered on its provider's log-in page, which hands the card back in the redirect.
        val program = PaymentCardProgram(programId = 2, programName = "Maple Rewards", authServiceUrl = "https://provider.example/login", tokeSuccessField = "card")
        val intent = component.flowIntentFactory().createIntent(CustomerCardsFlowData.DirectRegisterCardsFlowData(program))
        val activity = Robolectric.buildActivity(CustomerCardsActivity::class.java, intent).setup().get()

        val host = activity.supportFragmentManager.findFragmentById(R.id.add_customer_card_host_fragment) as NavHostFragment
        val page = waitFor { host.childFragmentManager.fragments.filterIsInstance<ClientCardWebFragment>().firstOrNull()?.view }
        val webView = page.findViewById<WebView>(R.id.webView)
        assertEquals("https://provider.example/login", shadowOf(webView).lastLoadedUrl)

        TestBackend.redirect(webView, Uri.parse("https://provider.example/done?card=7000000000004321"))

        // The server registers the card for the customer, and the flow shows the completed screen.
        waitFor { host.childFragmentManager.fragments.filterIsInstance<CustomerCardRegistrationCompleteFragment>().firstOrNull() }
        val cards = runBlocking { users.getCustomerCards(true).last() as Result2.Success }.data
        assertEquals(listOf("7000000000004321"), cards.map { it.number })
    }

    @Test
    fun theProvidersPageIsToldTheProgramsRedirectUrl() {
        val component = SharedApplication.INSTANCE.appComponent
        runBlocking { TestBackend.signUp(component.userDataSource() as UserDataSource.Impl, "pat.redirect@example.com") }
        // A program that names where its provider sends the customer back to.
        val program = PaymentCardProgram(programId = 2, programName = "Maple Rewards", authServiceUrl = "https://provider.example/login",
            tokeSuccessField = "card", redirectUrl = "https://app.example/cards")
        val intent = component.flowIntentFactory().createIntent(CustomerCardsFlowData.DirectRegisterCardsFlowData(program))
        val activity = Robolectric.buildActivity(CustomerCardsActivity::class.java, intent).setup().get()

        val host = activity.supportFragmentManager.findFragmentById(R.id.add_customer_card_host_fragment) as NavHostFragment
        val page = waitFor { host.childFragmentManager.fragments.filterIsInstance<ClientCardWebFragment>().firstOrNull()?.view }
        val loaded = Uri.parse(shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals("https://app.example/cards", loaded.getQueryParameter("redirecturl"))
    }

    @Test
    fun aGiftCardAddedByItsNumberIsReturnedToTheOpener() {
        val component = SharedApplication.INSTANCE.appComponent
        val users = component.userDataSource() as UserDataSource.Impl
        runBlocking {
            TestBackend.signUp(users, "pat.giftnumber@example.com")
        }
        // As the payment methods screen's "add gift card" opens it: the one gift program's card form.
        val flow = CustomerCardsFlowData.AddCustomerCardForResultFlowData(listOf(PaymentFilterType.GIFT), false)
        val activity = Robolectric.buildActivity(CustomerCardsActivity::class.java, component.flowIntentFactory().createIntent(flow)).setup().get()
        // The card is the customer's now: the completed screen, whose close hands it back to the opener.
        registerCardAndClose(activity, "6000000000009012")
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val card = shadowOf(activity).resultIntent.getParcelableExtra<CustomerCard>("extra_customer_card")
        assertEquals("6000000000009012", card?.number)
    }

    /** The card form of [activity] registers [number]; the completed screen's close finishes the activity. */
    private fun registerCardAndClose(activity: CustomerCardsActivity, number: String) {
        val host = activity.supportFragmentManager.findFragmentById(R.id.add_customer_card_host_fragment) as NavHostFragment
        val form = waitFor { host.childFragmentManager.fragments.filterIsInstance<AddCustomerCardFragment>().firstOrNull()?.view }
        form.findViewById<TextView>(R.id.edit_card_number).text = number
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        form.findViewById<View>(R.id.btn_register_card).performClick()
        val done = waitFor { host.childFragmentManager.fragments.filterIsInstance<CustomerCardRegistrationCompleteFragment>().firstOrNull()?.view }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        done.findViewById<View>(R.id.btn_close).performClick()
        waitFor { activity.isFinishing.takeIf { it } }
    }
}
