package com.lorlalin.shared.features.payments.cards

import android.app.Activity
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.features.payments.cards.internal.AddCustomerCardFragment
import android.net.Uri
import android.webkit.WebResourceRequest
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
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.campus.features.landing.home.CustomHomeFragment
import com.lorlalin.shared.data.ui.QuickAccessFunction
import com.lorlalin.shared.features.brands.BrandListFragment
import com.lorlalin.shared.features.payments.cards.programs.PaymentCardProgramsFragment
import com.lorlalin.shared.features.scan_and_pay.loyalty_and_gift.LoyaltyAndGiftFragment
import com.lorlalin.orderon.TestBackend.waitFor

/** The customer's gift cards, opened as the home opens them: the flow data through the app's own intent factory. */
@RunWith(RobolectricTestRunner::class)
class CustomerCardsActivityTest {

    @Before
    fun app() {
        TestBackend.startApp()
    }

    /**
     * From the wallet (the home's "loyalty and gift" quick access at Harbor Noodles): a customer with no loyalty card taps
     * "add card"; the programs list opens, and the gift program's row opens its card form.
     */
    @Test
    fun theWalletsAddCardListsTheProgramsAndAProgramOpensItsCardForm() {
        val main = TestBackend.launchMain()
        val users = SharedApplication.INSTANCE.appComponent.userDataSource() as UserDataSource.Impl
        runBlocking {
            TestBackend.signUp(users, "pat.${UUID.randomUUID()}@example.com")
        }
        val home = main.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment
        waitFor { home.childFragmentManager.primaryNavigationFragment as? CustomHomeFragment }.binding.currentCampusButton.value.performClick()
        val brands = waitFor { home.childFragmentManager.primaryNavigationFragment as? BrandListFragment }.requireView().findViewById<RecyclerView>(R.id.brands_recycler)
        waitFor { (0 until brands.childCount).map { brands.getChildAt(it) }.firstOrNull { "Harbor Noodles" in texts(it) } }.performClick()
        val button = waitFor { (home.childFragmentManager.primaryNavigationFragment as? CustomHomeFragment)?.view?.findViewWithTag<View>(QuickAccessFunction.LoyaltyAndGift) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the buttons' tap debounce
        button.findViewById<View>(R.id.overlapped).performClick()
        val wallet = waitFor { (home.childFragmentManager.primaryNavigationFragment as? LoyaltyAndGiftFragment)?.childFragmentManager?.findFragmentByTag("tag_loyalty_fragment")?.view }
        waitFor { wallet.findViewById<View>(R.id.btn_register_card).takeIf { it.isShown } }.performClick()

        // The customer's card flow, with the brand's programs.
        val started = waitFor { shadowOf(main).nextStartedActivity }
        val activity = Robolectric.buildActivity(CustomerCardsActivity::class.java, started).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.add_customer_card_host_fragment) as NavHostFragment
        val programs = waitFor { host.childFragmentManager.fragments.filterIsInstance<PaymentCardProgramsFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.list_view) }
        waitFor { (0 until programs.childCount).map { programs.getChildAt(it) }.firstOrNull { "Maple Gift Card" in texts(it) } }.performClick()
        val form = waitFor { host.childFragmentManager.fragments.filterIsInstance<AddCustomerCardFragment>().firstOrNull()?.view }
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.edit_card_number).visibility)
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

        val redirect = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://provider.example/done?card=7000000000004321")
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect)

        // The server registers the card for the customer, and the flow shows the completed screen.
        waitFor { host.childFragmentManager.fragments.filterIsInstance<CustomerCardRegistrationCompleteFragment>().firstOrNull() }
        val cards = runBlocking { users.getCustomerCards(true).last() as Result2.Success }.data
        assertEquals(listOf("7000000000004321"), cards.map { it.number })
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
        val host = activity.supportFragmentManager.findFragmentById(R.id.add_customer_card_host_fragment) as NavHostFragment
        val form = waitFor { host.childFragmentManager.fragments.filterIsInstance<AddCustomerCardFragment>().firstOrNull()?.view }

        form.findViewById<TextView>(R.id.edit_card_number).text = "6000000000009012"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        form.findViewById<View>(R.id.btn_register_card).performClick()

        // The card is the customer's now: the completed screen, whose close hands it back to the opener.
        val done = waitFor { host.childFragmentManager.fragments.filterIsInstance<CustomerCardRegistrationCompleteFragment>().firstOrNull()?.view }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        done.findViewById<View>(R.id.btn_close).performClick()
        waitFor { activity.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val card = shadowOf(activity).resultIntent.getParcelableExtra<CustomerCard>("extra_customer_card")
        assertEquals("6000000000009012", card?.number)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
