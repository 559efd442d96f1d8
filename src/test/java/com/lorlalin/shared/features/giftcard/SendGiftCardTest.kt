package com.lorlalin.shared.features.giftcard

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import app.wiring.SharedApplication
import com.lorlalin.campus.features.landing.MainActivity
import com.lorlalin.campus.features.landing.home.CustomHomeFragment
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.ui.CreditCardData
import com.lorlalin.shared.features.giftcard.view.RangeDatePicker
import com.shawnlin.numberpicker.NumberPicker
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.DateFormatSymbols
import java.time.LocalDate
import com.lorlalin.orderon.TestBackend.texts

/** The send e-gift card screen, opened from the home's drawer by a signed-up customer with a saved credit card. */
@RunWith(RobolectricTestRunner::class)
class SendGiftCardTest {

    private lateinit var host: NavHostFragment
    private lateinit var main: MainActivity
    private var screenState: () -> Any? = { null }
    private val receiverEmail = "rita${System.nanoTime()}@example.com"

    @Before
    fun openHome() {
        TestBackend.startApp()
        main = TestBackend.launchMain()
        host = main.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment
        val users = SharedApplication.INSTANCE.appComponent.userDataSource()
        runBlocking {
            // The receiver has an account; the sender signs up after (the app's customer) and saves a credit card.
            users.signUpFlow("Rita", "Ceiver", receiverEmail, null, "1990-01-01", "Secret-123", "12345", false, null).toList()
            users.signUpFlow("Sam", "Sender", "sam${System.nanoTime()}@example.com", null, "1990-01-01", "Secret-123", "12345", false, null).toList()
            users.addCreditCard(CreditCardData("Sam Sender", "4111111111111111", "12", "30", "123", makeDefault = true))
        }
    }

    /** Its screens' loads end with the test (TestBackend.closeScreens). */
    @After
    fun close() = TestBackend.closeScreens()

    /** A design, an amount, the receiver, the message and the sender, paid with the saved card: the receiver gets a card with the amount. */
    @Test
    fun aGiftIsPaidAndTheReceiverGetsACardWithItsAmount() {
        val screen = openForm()
        val send = screen.findViewById<View>(R.id.btn_send_address)
        screen.findViewById<TextView>(R.id.simplified_edit_text_amount_selector).text = "30"
        screen.findViewById<TextView>(R.id.receiver_name).text = "Rita"
        screen.findViewById<TextView>(R.id.receiver_email).text = receiverEmail
        screen.findViewById<TextView>(R.id.message_input).text = "Happy birthday"
        screen.findViewById<TextView>(R.id.sender_name).text = "Sam"
        screen.findViewById<TextView>(R.id.sender_email).text = "sam@example.com"
        // The delivery date: its row opens the picker of the next seven days (on the real clock); the month is scrolled to
        // the last one offered, then the day to that month's last: the seventh day (six days on), shown in its month.
        val date = screen.findViewById<TextView>(R.id.delivery_date)
        val today = date.text.toString()
        date.performClick()
        val picker = waitFor { TestBackend.fragments(main.supportFragmentManager).filterIsInstance<RangeDatePicker>().firstOrNull()?.view }
        val (day, month) = listOf(R.id.day, R.id.month).map { picker.findViewById<NumberPicker>(it) }
        scroll(month, month.maxValue)
        scroll(day, day.maxValue)
        val last = LocalDate.now().plusDays(6)
        assertEquals(listOf(last.dayOfMonth.toString(), DateFormatSymbols().months[last.monthValue - 1]),
            listOf(day.displayedValues[day.value - 1], month.displayedValues[month.value - 1]))
        picker.findViewById<View>(R.id.btn_ok).performClick()
        waitFor { date.text.toString().takeIf { it != today } }
        send.performClick()

        // The receipt tells whom the gift went to; the server recorded it and the receiver owns a card with the amount.
        waitFor { screen.findViewById<TextView>(R.id.tv_email).takeIf { it.isShown && it.text.toString() == receiverEmail } }
        val gift = TestBackend.start().money.gifts.last()
        assertEquals(receiverEmail, gift.getAsJsonObject("Receiver").get("Email").asString)
        assertEquals("Thank you", gift.get("DigitalAssetName").asString)
        assertEquals("Happy birthday", gift.get("Message").asString)
        assertEquals(last.toString(), gift.get("DeliveryDateTime").asString.take(10))
        assertEquals(30.0, gift.get("InitialAmount").asDouble, 0.001)
        // (the sender's fields are the form's, which the customer's own name and email fill again on each state)
        assertEquals(listOf("Rita", "Sam", screen.findViewById<TextView>(R.id.sender_email).text.toString()), listOf(gift.getAsJsonObject("Receiver").get("Name").asString,
            gift.getAsJsonObject("Sender").get("Name").asString, gift.getAsJsonObject("Sender").get("Email").asString))
        assertEquals("CAD", gift.get("CurrencyCode").asString)
        // The confirmation tells the sender, the receiver, the amount, the card paid with and the message.
        val receipt = texts(screen.findViewById(R.id.receipt))
        for (shown in listOf("Sam", "Rita", "1111", "Happy birthday")) assertTrue("$shown in $receipt", receipt.any { shown in it })
        assertTrue(screen.findViewById<TextView>(R.id.tv_amount_sent).text.endsWith("30.00"))
        val card = TestBackend.start().customers.byEmail(receiverEmail)!!.paymentCards.single()
        assertEquals(gift.get("CardNumber").asString, card.get("Number").asString)
        assertEquals(30.0, card.get("Balance").asDouble, 0.001)
    }

    /** The receipt's done is its close: it does not open the choice of a payment method (it sent the payment method's click). */
    @Test
    fun theReceiptsDoneOpensNoPaymentChoice() {
        val screen = openForm()
        fillAndSend(screen, "30")
        waitFor { screen.findViewById<View>(R.id.done).takeIf { it.isShown } }.performClick()
        fun choice() = TestBackend.fragments(main.supportFragmentManager).any { it.tag == "select_payment_method" }
        TestBackend.waitUntil(steps = 100) { choice() }
        assertFalse(choice())
    }

    /** A receiver's email is required: the field says so and nothing is sent. */
    @Test
    fun aGiftWithoutTheReceiversEmailIsNotSent() {
        val screen = openForm()
        val sent = TestBackend.start().money.gifts.size
        screen.findViewById<TextView>(R.id.receiver_name).text = "Rita"
        screen.findViewById<View>(R.id.btn_send_address).performClick()
        waitFor { screen.findViewById<TextInputLayout>(R.id.receiver_email_layout).error }
        assertEquals(sent, TestBackend.start().money.gifts.size)
        assertFalse(screen.findViewById<View>(R.id.receipt).isShown)
    }

    /** An amount that is not a number (a comma for the decimal point) is not replaced by the default amount: nothing is sent. */
    @Test
    fun aGiftWithAnAmountThatIsNotANumberIsNotSent() {
        val screen = openForm()
        val sent = TestBackend.start().money.gifts.size
        fillAndSend(screen, "25,50")
        TestBackend.waitUntil(steps = 100) { TestBackend.start().money.gifts.size > sent }
        assertEquals(sent, TestBackend.start().money.gifts.size)
        assertFalse(screen.findViewById<View>(R.id.receipt).isShown)
    }

    /** The toolbar's back goes back to the home with the form filled in, and nothing is sent. */
    @Test
    fun backLeavesWithoutSending() {
        val screen = openForm()
        val sent = TestBackend.start().money.gifts.size
        screen.findViewById<TextView>(R.id.receiver_name).text = "Rita"
        screen.findViewById<TextView>(R.id.receiver_email).text = receiverEmail
        screen.findViewById<View>(R.id.toolbar).findViewById<View>(R.id.back_arrow).performClick()
        waitFor { host.childFragmentManager.primaryNavigationFragment as? CustomHomeFragment }
        assertEquals(sent, TestBackend.start().money.gifts.size)
    }

    /** Fills the amount, the receiver and the sender, and sends. */
    private fun fillAndSend(screen: View, amount: String) {
        screen.findViewById<TextView>(R.id.simplified_edit_text_amount_selector).text = amount
        screen.findViewById<TextView>(R.id.receiver_name).text = "Rita"
        screen.findViewById<TextView>(R.id.receiver_email).text = receiverEmail
        screen.findViewById<TextView>(R.id.sender_name).text = "Sam"
        screen.findViewById<TextView>(R.id.sender_email).text = "sam@example.com"
        screen.findViewById<View>(R.id.btn_send_address).performClick()
    }

    /**
     * Opens the screen from the home's drawer and picks the second of the gift program's two designs (the picker comes first:
     * a header row, then the designs); gives the form once the customer's saved credit card is its payment.
     */
    private fun openForm(): View {
        waitFor { host.childFragmentManager.primaryNavigationFragment as? CustomHomeFragment }
            .binding.drawerNavigationView.findViewById<TextView>(R.id.item_send_gift).performClick()
        val fragment = waitFor { host.childFragmentManager.primaryNavigationFragment as? SendGiftCardFragment }
        screenState = { "${fragment.viewModel.viewState.value} dialogs: ${TestBackend.dialogTexts(main.supportFragmentManager)}" }
        val screen = fragment.requireView()
        val designs = screen.findViewById<RecyclerView>(R.id.rc_card_images)
        waitFor { designs.findViewHolderForAdapterPosition(2)?.itemView?.takeIf { designs.isShown } }
            .findViewById<View>(R.id.icon).performClick()
        waitFor { screen.findViewById<View>(R.id.btn_send_address).takeIf { it.isShown && !designs.isShown } }
        waitFor { screen.findViewById<RecyclerView>(R.id.payments).takeIf { it.childCount > 0 } }
        return screen
    }

    /** Scrolls [picker] to [value] as a finger does: the picker sets it and tells its listener. */
    private fun scroll(picker: NumberPicker, value: Int) = NumberPicker::class.java
        .getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java).apply { isAccessible = true }.invoke(picker, value, true)

    /** TestBackend.waitUntil until [value] gives something; a timeout tells the screen's state. */
    private fun <T> waitFor(value: () -> T?): T {
        var found: T? = null
        TestBackend.waitUntil { found = value(); found != null }
        return found ?: throw AssertionError("timed out; the screen's state: ${screenState()}")
    }
}
