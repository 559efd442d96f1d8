package com.lorlalin.shared.features.registration

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.api2.Result2
import app.wiring.SharedApplication
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialogFragment
import com.lorlalin.campus.features.landing.MainActivity
import com.lorlalin.campus.features.landing.home.CustomHomeFragment
import com.lorlalin.campus.features.registration.RegistrationActivity
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.orderon.TestBackend.fragments
import com.lorlalin.shared.domain.usecases.GetClientAppPaymentCardProgramsUseCase
import com.lorlalin.shared.features.registration.loyalty.input.InputCardNumberFragment
import com.lorlalin.shared.features.scan.ScanActivity
import com.lorlalin.shared.features.splash.SplashActivity
import com.lorlalin.shared.features.registration.signup.CustomerSignUpData
import com.lorlalin.shared.features.registration.signup.SharedHubActivity
import com.lorlalin.shared.features.registration.signup.childs.SignUpBirthDateFragment
import com.lorlalin.shared.presentation.widget.PasswordEditTextView
import com.lorlalin.socialhub.openid.base.LoginRemoteWebFragment
import com.lorlalin.shared.features.registration.signup.childs.SignUpPostalCodeFragment
import com.lorlalin.shared.features.registration.signup.SignUpFragment
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import stubs.server.str
import java.time.Duration
import com.lorlalin.orderon.TestBackend.waitFor
import com.lorlalin.orderon.TestBackend.click

/** Sign-up from the sign-up options, page by page, and its loyalty-card step. */
@RunWith(RobolectricTestRunner::class)
class SignUpTest {

    @Before
    fun backend() {
        TestBackend.startApp()
    }

    /** The signed-in customer is stored beyond the test (the in-memory Realm outlives it): the next test starts signed out. */
    @After
    fun signOut() {
        runBlocking { SharedApplication.INSTANCE.appComponent.userDataSource().clearCustomerData() }
    }

    private fun open(): RegistrationActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), RegistrationActivity::class.java)
            .putExtra("extra_flow_data", RegistrationNavigationBehavior.RegistrationFlowData.CommonRegistrationFlowData())
        return Robolectric.buildActivity(RegistrationActivity::class.java, intent).setup().get()
    }

    @Test
    fun aNewCustomerSignsUpThroughThePages() {
        val activity = open()
        waitFor { activity.findViewById<View>(R.id.btn_sign_up) }.performClick()
        fun type(id: Int, text: String) = waitFor { activity.findViewById<EditText>(id) }.setText(text)
        fun next() = click(activity.findViewById(R.id.btn_next))

        type(R.id.edit_first_name, "Sam")
        type(R.id.edit_last_name, "Lee")
        next()
        type(R.id.edit_email, "sam.lee@example.com")
        type(R.id.phone, "6175550188")
        next()
        type(R.id.layout_postal_code, "02139")
        // The sign-up's header and the postal code page's title say what they are (both were shown with no text).
        val titles = fragments(activity.supportFragmentManager).let { all -> listOf(all.filterIsInstance<SignUpFragment>().first().binding.labelTitle, all.filterIsInstance<SignUpPostalCodeFragment>().first().binding.labelTitle) }
        assertEquals(listOf(R.string.mgn_label_sign_up, R.string.mgn_label_postal_code).map { activity.getString(it) }, titles.map { it.text.toString() })
        next()
        waitFor { activity.findViewById<View>(R.id.edit_birth_date) }
        // The date is optional (the settings don't require it), and its label says so (it was shown with no text).
        assertEquals(activity.getString(R.string.mgn_common_optional), waitFor { activity.findViewById<TextView>(R.id.label_birth_date_optional)?.takeIf { it.isShown } }.text.toString())
        // The date picker's answer: the 5th of March.
        fragments(activity.supportFragmentManager).filterIsInstance<SignUpBirthDateFragment>().first().onDateSelected(3, 5, 1990)
        next()
        waitFor { activity.findViewById<PasswordEditTextView>(R.id.input_password) }.setText("Secret#123")
        activity.findViewById<TextInputLayoutWithWarningView>(R.id.input_password_confirmation).text = "Secret#123"
        next()
        waitFor { activity.findViewById<View>(R.id.checkbox_subscribe) }
        // The terms page says what signing up agrees to, with the privacy policy's link (its text was empty), and the
        // consent, which the served settings don't ask for, is hidden (its unrendered box and error showed).
        assertEquals("By signing up, you agree to the privacy policy.", waitFor { activity.findViewById<TextView>(R.id.tv_terms_and_conditions).text.toString().ifEmpty { null } })
        assertEquals(false, activity.findViewById<View>(R.id.personal_info_consent).isShown)
        // The news-by-e-mail box shows what will be sent, checked at first (it showed unticked, and was sent as ticked);
        // the customer unticks it.
        click(waitFor { activity.findViewById<CheckBox>(R.id.checkbox_subscribe).takeIf { it.isChecked } })
        next()

        // The flow completes and closes the screen, with the new customer signed in.
        waitFor { activity.isFinishing.takeIf { it } }
        assertSignedIn("sam.lee@example.com")
        val customer = runBlocking { SharedApplication.INSTANCE.appComponent.userDataSource().observeUser().first() }
        assertEquals(listOf("Sam", "Lee", "02139", "1990-03-05"), listOf(customer?.first, customer?.last, customer?.postalCode, customer?.birthDate))
        val profile = StubServer.shared().customers.byEmail("sam.lee@example.com")!!.profile
        assertEquals(listOf("6175550188", false), listOf(profile.str("PhoneNumber"), profile.get("ReceiveEmails").asBoolean))
    }

    @Test
    fun theTermsPageAsksForThePersonalInformationConsentWhenTheSettingsDo() = TestBackend.withSettings(
        "Bill25.DisplayPersonalInformationStatement" to "true", "Bill25.PersonalInformationStatement.EN" to "https://example.org/personal-information",
    ) {
        TestBackend.launchMain() // the start reads the settings
        TestBackend.appDataLoaded()
        val activity = open()
        click(waitFor { activity.findViewById<View>(R.id.btn_sign_up) })
        fun type(id: Int, text: String) = waitFor { activity.findViewById<EditText>(id) }.setText(text)
        fun next() = click(activity.findViewById(R.id.btn_next))
        type(R.id.edit_first_name, "Cy")
        type(R.id.edit_last_name, "Dee")
        next()
        type(R.id.edit_email, "cy.dee@example.com")
        next()
        type(R.id.layout_postal_code, "02139")
        next()
        waitFor { activity.findViewById<View>(R.id.edit_birth_date) }
        next()
        waitFor { activity.findViewById<PasswordEditTextView>(R.id.input_password) }.setText("Secret#123")
        activity.findViewById<TextInputLayoutWithWarningView>(R.id.input_password_confirmation).text = "Secret#123"
        next()

        // The consent shows with its statement; Next without it shows its error and signs no one up.
        val consent = waitFor { activity.findViewById<View>(R.id.personal_info_consent)?.takeIf { it.isShown } }
        assertEquals(true, activity.findViewById<TextView>(R.id.personal_info_content).text.contains(activity.getString(R.string.mgn_privacy_statement_label)))
        next()
        waitFor { activity.findViewById<View>(R.id.error_icon)?.takeIf { it.isShown } }
        // The error says what is missing (it showed no text).
        assertEquals(activity.getString(R.string.mgn_msg_mty_personal_info_statement_consent_error), activity.findViewById<TextView>(R.id.error_message).text.toString())
        assertNull(StubServer.shared().customers.byEmail("cy.dee@example.com"))
        click(consent.findViewById(R.id.checkbox_personal_info_consent))
        next()
        waitFor { activity.isFinishing.takeIf { it } }
        assertSignedIn("cy.dee@example.com")
    }

    /** The password page's errors: Next with a password that breaks the rules says so on the password, and the
     * confirmation says "no match" while it differs from the password and nothing once it matches. */
    @Test
    fun thePasswordPageShowsItsErrors() {
        val activity = open()
        click(waitFor { activity.findViewById<View>(R.id.btn_sign_up) })
        fun type(id: Int, text: String) = waitFor { activity.findViewById<EditText>(id) }.setText(text)
        fun next() = click(activity.findViewById(R.id.btn_next))
        type(R.id.edit_first_name, "Mo")
        type(R.id.edit_last_name, "Ray")
        next()
        type(R.id.edit_email, "mo.ray@example.com")
        next()
        type(R.id.layout_postal_code, "02139")
        next()
        waitFor { activity.findViewById<View>(R.id.edit_birth_date) }
        next()
        val password = waitFor { activity.findViewById<PasswordEditTextView>(R.id.input_password) }
        password.setText("abc")
        next()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val weak = password.editTextLayout.error?.toString()
        password.setText("Secret#123")
        val confirmation = activity.findViewById<TextInputLayoutWithWarningView>(R.id.input_password_confirmation)
        confirmation.text = "Secret#12"
        val differing = confirmation.error?.toString()
        confirmation.text = "Secret#123"
        assertEquals(
            listOf(activity.getString(R.string.mgn_error_msg_invalid_password), true, null),
            listOf(weak, differing?.contains(activity.getString(R.string.mgn_msg_no_match_previous)), confirmation.error)
        )
    }

    @Test
    fun anEmailAlreadyUsedOffersToLogInWithIt() {
        runBlocking { TestBackend.existingAccount("Una", "Used", "una.used@example.com") }
        val activity = open()
        click(waitFor { activity.findViewById<View>(R.id.btn_sign_up) })
        waitFor { activity.findViewById<EditText>(R.id.edit_first_name) }.setText("Una")
        activity.findViewById<EditText>(R.id.edit_last_name).setText("Used")
        click(activity.findViewById(R.id.btn_next))
        waitFor { activity.findViewById<EditText>(R.id.edit_email) }.setText("una.used@example.com")
        click(activity.findViewById(R.id.btn_next))

        // The e-mail page says the address is used; the message's "log in" opens the sign-in with it filled in.
        val ask = waitFor { fragments(activity.supportFragmentManager).filterIsInstance<MessageDialogFragment>().firstOrNull()?.dialog as AlertDialog? }
        assertEquals(true, TestBackend.texts(ask.window!!.decorView).contains(activity.getString(R.string.mgn_error_msg_email_is_already_used)))
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE))
        val email = waitFor { activity.findViewById<TextInputLayoutWithWarningView>(R.id.input_email)?.takeIf { activity.findViewById<View>(R.id.btn_login)?.isShown == true } }
        assertEquals("una.used@example.com", email.text)
    }

    @Test
    fun aCustomerWithoutTheRequiredPhoneIsSentFromTheStartToAddIt() = TestBackend.withSettings("Validate.PlaceOrder.PhoneNumberPresent" to "true") {
        runBlocking {
            SharedApplication.INSTANCE.appComponent.userDataSource()
                .signUpFlow("Ann", "Bee", "ann.must@example.com", null, "1990-03-05", "Secret#123", "02139", false, null).last()
        }
        // The home reads the app settings; the next start finds the phone missing and opens the sign-up.
        TestBackend.launchMain()
        TestBackend.appDataLoaded()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        val next = waitFor { shadowOf(splash).nextStartedActivity }
        assertEquals(RegistrationActivity::class.java.name, next.component?.className)
        val activity = Robolectric.buildActivity(RegistrationActivity::class.java, next).setup().get()

        // It asks only for what is missing, the phone beside the stored e-mail, then the terms; the customer is updated.
        waitFor { activity.findViewById<EditText>(R.id.phone) }.setText("6175550177")
        click(activity.findViewById(R.id.btn_next))
        waitFor { activity.findViewById<View>(R.id.checkbox_subscribe) }
        click(activity.findViewById(R.id.btn_next))
        val stored = StubServer.shared().customers.byEmail("ann.must@example.com")!!
        waitFor { stored.profile.str("PhoneNumber")?.takeIf { it == "6175550177" } }
        // The update sends the birth date given at sign-up (its page was not asked for), not an empty one.
        assertEquals("1990-03-05", stored.settings["CustomerBirthDate"])
        TestBackend.closeScreens()
    }

    @Test
    fun theLoyaltyStepSignsUpWithAnExistingCard() {
        val activity = open()
        activity.navigateToAddCustomerData(CustomerSignUpData("Kim", "Ray", "kim.ray@example.com", "", "02139", "Secret#123"))

        // The way selector shows one of its two "existing card" buttons, as the card program allows.
        click(waitFor { activity.shown(R.id.btn_add_existing_card_primary) ?: activity.shown(R.id.btn_add_existing_card) })
        activity.cardNumberInput().setText("7000000000008765")
        // A card programs' answer that comes after the number was typed draws the page again: the typed number stays.
        fragments(activity.supportFragmentManager).filterIsInstance<InputCardNumberFragment>().first().viewModel
            .applyResult(Result2.Success(GetClientAppPaymentCardProgramsUseCase.GetClientAppPaymentCardProgramsResult(emptyList())))
        click(activity.shown(R.id.btn_next)!!)
        click(waitFor { activity.shown(R.id.btn_done) })

        // The new customer owns the card whose number was entered.
        waitFor { activity.isFinishing.takeIf { it } }
        assertSignedIn("kim.ray@example.com")
        val cards = StubServer.shared().customers.byEmail("kim.ray@example.com")!!.paymentCards
        assertEquals(listOf("7000000000008765"), cards.map { it.str("Number") })
    }

    @Test
    fun anUnknownCardShowsTheServersMessageAndKeepsTheStepOpen() {
        val activity = open()
        activity.navigateToAddCustomerData(CustomerSignUpData("Lee", "Fox", "lee.fox@example.com", "", "02139", "Secret#123"))
        click(waitFor { activity.shown(R.id.btn_add_existing_card_primary) ?: activity.shown(R.id.btn_add_existing_card) })
        activity.cardNumberInput().setText("7999999999999999")
        click(activity.shown(R.id.btn_next)!!)
        click(waitFor { activity.shown(R.id.btn_done) })

        // The server's message, in the message dialog the step opens.
        waitFor { TestBackend.dialogTexts(activity.supportFragmentManager).firstOrNull { it == "No such card" } }
        assertEquals(false, activity.isFinishing)
        assertNull(StubServer.shared().customers.byEmail("lee.fox@example.com"))
    }

    @Test
    fun theCardNumberCanBeScannedWithTheBarcodeCaptureScreen() {
        val activity = open()
        activity.navigateToAddCustomerData(CustomerSignUpData("Ivy", "Lo", "ivy.lo@example.com", "", "02139", "Secret#123"))
        click(waitFor { activity.shown(R.id.btn_add_existing_card_primary) ?: activity.shown(R.id.btn_add_existing_card) })
        val input = waitFor { activity.shown(R.id.input_loyalty_card_number) }
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        click(input.findViewById(R.id.text_input_end_icon))

        // The app's barcode capture screen, with the step's prompt; its close button ends the scan.
        val scanIntent = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(ScanActivity::class.java.name, scanIntent.component?.className)
        val scan = Robolectric.buildActivity(ScanActivity::class.java, scanIntent).setup().get()
        assertEquals(app.getString(R.string.mgn_title_scan_card), scan.binding.zxingBarcodeScanner.statusView.text.toString())
        click(scan.binding.imgClose)
        assertEquals(true, scan.isFinishing)
    }

    /** The home's sign-up, as the guest whom the splash made: "continue as guest" goes back to the home, still that guest. */
    @Test
    fun continueAsGuestGoesBackToTheHomeAsTheSameGuest() {
        val home = TestBackend.current<CustomHomeFragment>(TestBackend.launchMain().supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment)
        val guest = runBlocking { SharedApplication.INSTANCE.appComponent.userDataSource().observeUser().first() }!!
        click(waitFor { home.binding.guestView.takeIf { it.isShown } }.findViewById(R.id.registration))
        val activity = Robolectric.buildActivity(RegistrationActivity::class.java, waitFor { shadowOf(home.requireActivity()).nextStartedActivity }).setup().get()
        click(waitFor { activity.shown(R.id.label_proceed_as_guest) })

        val next = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertEquals(true, activity.isFinishing)
        val customer = runBlocking { SharedApplication.INSTANCE.appComponent.userDataSource().observeUser().first() }
        assertEquals(listOf(guest.id, true), listOf(customer?.id, customer?.isGuest))
        TestBackend.closeScreens()
    }

    @Test
    fun googleSignInWithNoAccountLeavesTheOptionsOpen() {
        val activity = open()
        click(waitFor { activity.findViewById<View>(R.id.btn_google) })
        val google = waitFor { shadowOf(activity).nextStartedActivityForResult }
        assertEquals("GOOGLE", google.intent.getStringExtra("EXTRA_TYPE_SIGN_IN"))

        // The app's sign-in screen starts Google's; the stand-in answers that no account signed in.
        val hub = Robolectric.buildActivity(SharedHubActivity::class.java, google.intent).setup().get()
        val signIn = shadowOf(hub).nextStartedActivityForResult
        shadowOf(hub).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null)
        assertEquals(true, hub.isFinishing)
        shadowOf(activity).receiveResult(google.intent, shadowOf(hub).resultCode, shadowOf(hub).resultIntent)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(true, activity.findViewById<View>(R.id.btn_google).isShown)
        assertEquals(false, activity.isFinishing)
    }

    @Test
    fun theSsoOptionSignsInThroughTheServersOpenIdProvider() {
        val activity = open()
        click(waitFor { activity.findViewById<View>(R.id.btn_open_id) })

        // No provider is configured in the app: the options ask the server for its providers and open the first one's page.
        val sso = waitFor { shadowOf(activity).nextStartedActivityForResult }
        assertEquals("OPENID", sso.intent.getStringExtra("EXTRA_TYPE_SIGN_IN"))
        val hub = Robolectric.buildActivity(SharedHubActivity::class.java, sso.intent).setup().get()
        val page = waitFor { hub.supportFragmentManager.fragments.filterIsInstance<LoginRemoteWebFragment>().firstOrNull()?.view }
        val webView = page.findViewById<WebView>(R.id.webView)
        val url = shadowOf(webView).lastLoadedUrl
        assertEquals("https://sso.example/authorize", url.substringBefore('?'))

        // The customer signs in on the provider's page, which redirects to the app's redirect URI with a code; the
        // page's WebView client takes the code off the redirect and exchanges it at the provider's token endpoint.
        val email = "sso${System.nanoTime()}@example.com"
        val redirect = Uri.parse(StubServer.shared().sso.signIn(url, email))
        TestBackend.redirect(webView, redirect)
        waitFor { true.takeIf { hub.isFinishing } }
        assertEquals(Activity.RESULT_OK, shadowOf(hub).resultCode)

        // The options sign the provider's account in (PUT customers/oplogin with the provider's id token).
        shadowOf(activity).receiveResult(sso.intent, shadowOf(hub).resultCode, shadowOf(hub).resultIntent)
        waitFor { true.takeIf { activity.isFinishing } }
        assertSignedIn(email)
    }

    /** The card number page's input once the card programs have loaded (the page shows the program's length hint). */
    private fun RegistrationActivity.cardNumberInput(): EditText {
        waitFor { (shown(R.id.input_card_number_hint) as android.widget.TextView?)?.text?.takeIf { it.isNotBlank() } }
        return shown(R.id.edit_loyalty_card_number) as EditText
    }

    /** The shown view with [id] in any of the screen's fragments (the loyalty step is a dialog). */
    private fun RegistrationActivity.shown(id: Int): View? {
        return fragments(supportFragmentManager).mapNotNull { it.view?.findViewById<View>(id) }.firstOrNull { it.isShown }
    }

    private fun assertSignedIn(email: String) {
        val customer = runBlocking { SharedApplication.INSTANCE.appComponent.userDataSource().observeUser().first() }
        assertEquals(listOf(email, false), listOf(customer?.email, customer?.isGuest))
    }
}
