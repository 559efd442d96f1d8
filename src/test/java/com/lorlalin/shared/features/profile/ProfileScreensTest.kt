package com.lorlalin.shared.features.profile

import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import android.Manifest
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.wiring.SharedApplication
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.lorlalin.campus.features.landing.MainActivity
import com.lorlalin.campus.features.landing.home.CustomHomeFragment
import com.lorlalin.campus.features.profile.CustomProfileFragment
import com.lorlalin.campus.features.registration.RegistrationActivity
import com.lorlalin.orderon.OrderOnApp
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.orderon.TestBackend.fragments
import com.lorlalin.shared.features.access_codes.list.AccessCodeListAdapter
import com.lorlalin.shared.features.access_codes.list.AccessCodeListFragment
import com.lorlalin.shared.features.allergy_pref.AllergyActivity
import com.lorlalin.shared.features.allergy_pref.AllergyPreferenceItemView
import com.lorlalin.shared.features.help.HelpDialogFragment
import com.lorlalin.shared.features.profile.delete.DeleteProfileDialogFragment
import com.lorlalin.shared.features.profile.twofactor.CodeVerificationFragment
import com.lorlalin.shared.presentation.DialogDatePicker
import com.lorlalin.shared.presentation.widget.PasswordEditTextView
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.util.Locale
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.StubServer
import stubs.server.str
import com.lorlalin.orderon.TestBackend.waitFor
import com.lorlalin.orderon.TestBackend.click

/** The signed-in customer's profile screen and the screens it opens. */
@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {

    @Before
    fun backend() {
        TestBackend.startApp()
    }

    /** Its screens' loads end with the test (TestBackend.closeScreens). */
    @After
    fun close() = TestBackend.closeScreens()

    /** The signed-in customer is stored beyond the test (the in-memory Realm outlives it): the next test starts signed out. */
    @After
    fun signOut() {
        runBlocking { SharedApplication.INSTANCE.appComponent.userDataSource().clearCustomerData() }
    }

    /**
     * Signs a new customer up through the app's own data source, then opens the profile as a user does: the app's start
     * (the splash loads the app's settings and the customer), then the home drawer's profile item.
     */
    private fun openProfile(email: String, receiveEmails: Boolean = false, birthDate: String = ""): ProfileActivity {
        runBlocking {
            SharedApplication.INSTANCE.appComponent.userDataSource()
                .signUpFlow("Ann", "Bee", email, null, birthDate, "Secret#123", "02139", receiveEmails, null).last()
        }
        return openFromTheHome()
    }

    private fun openFromTheHome(): ProfileActivity {
        val main = TestBackend.launchMain()
        val host = main.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment
        val home = waitFor { host.childFragmentManager.primaryNavigationFragment as? CustomHomeFragment }
        TestBackend.appDataLoaded()
        click(home.binding.drawerNavigationView.findViewById(R.id.item_my_profile))
        val intent = waitFor { shadowOf(main).nextStartedActivity }
        return Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
    }

    @Test
    fun allergyPreferencesAreSavedToTheCustomer() {
        val profile = openProfile("ann.allergies@example.com")
        click(waitFor { profile.shown(R.id.layout_allergy_preferences) })

        val started = shadowOf(ApplicationProvider.getApplicationContext<OrderOnApp>()).nextStartedActivity
        assertEquals(AllergyActivity::class.java.name, started.component?.className)
        val allergies = Robolectric.buildActivity(AllergyActivity::class.java, started).setup().get()
        // The first allergen of the customer's profile (the catalogue's first: gluten), then Done.
        click(waitFor { allergies.shown(R.id.allergies)?.let { it as androidx.recyclerview.widget.RecyclerView }?.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<AllergyPreferenceItemView>(R.id.allergy_preferences_item) })
        click(allergies.findViewById(R.id.done))

        waitFor { allergies.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(allergies).resultCode)
        val saved = StubServer.shared().customers.byEmail("ann.allergies@example.com")!!.profile
            .getAsJsonObject("AllergyProfile").getAsJsonArray("Preferences").map { it.asJsonObject }
            .filter { it.get("Value").asBoolean }.map { it.get("Code").asString }
        assertEquals(listOf("GLUTEN"), saved)
    }

    @Test
    fun communicationSwitchesStartAsStoredAndASwitchSavesItsConsent() {
        val profile = openProfile("ann.texts@example.com", receiveEmails = true)
        click(waitFor { profile.shown(R.id.layout_communication_preferences) })
        waitFor { (profile.shown(R.id.receive_email_switch) as SwitchCompat?)?.takeIf { it.isChecked } }
        assertEquals(false, (profile.shown(R.id.receive_notification_switch) as SwitchCompat).isChecked)
        click(profile.shown(R.id.receive_notification_switch)!!)

        waitFor {
            StubServer.shared().customers.byEmail("ann.texts@example.com")!!.profile.get("ReceiveTexts")?.asBoolean?.takeIf { it }
        }
    }

    /** Two switches flipped one right after the other: the server keeps both consents; the later save does not undo the earlier. */
    @Test
    fun twoSwitchesFlippedInARowBothKeepTheirConsent() {
        val profile = openProfile("ann.both@example.com", receiveEmails = true)
        click(waitFor { profile.shown(R.id.layout_communication_preferences) })
        val emails = waitFor { (profile.shown(R.id.receive_email_switch) as SwitchCompat?)?.takeIf { it.isChecked } }
        emails.performClick()
        profile.shown(R.id.receive_notification_switch)!!.performClick()

        val stored = { StubServer.shared().customers.byEmail("ann.both@example.com")!!.profile }
        waitFor { stored().takeIf { it.get("ReceiveTexts")?.asBoolean == true && it.get("ReceiveEmails")?.asBoolean == false } }
    }

    @Test
    fun accessCodesAreListedAddedAndRemovedFromTheProfile() {
        val profile = openProfile("ann.codes@example.com")
        runBlocking { SharedApplication.INSTANCE.appComponent.userDataSource().addCustomerAccessCode("STAFF") }
        click(waitFor { profile.shown(R.id.layout_access_codes) })
        val list = waitFor { profile.current() as? AccessCodeListFragment }.requireView().findViewById<RecyclerView>(R.id.list)
        val row = { code: String -> (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.access_code).text.toString() == code } }
        val listed = { (list.adapter as AccessCodeListAdapter).accessCodeList.map { it.code }.sorted() }
        waitFor { listed().takeIf { it == listOf("STAFF") } }

        // The add button opens the code dialog, whose fields take one character each.
        click(profile.shown(R.id.btn_add_new_access_code)!!)
        val fields = waitFor { profile.shown(R.id.access_code_edit_text_container) as ViewGroup? }
        // A code short of its length is refused with the error's message (its row showed no text).
        (fields.getChildAt(0) as EditText).setText("C")
        click(profile.shown(R.id.btn_done)!!)
        assertEquals(profile.getString(R.string.mgn_access_code_error_incomplete), (profile.shown(R.id.access_code_error) as TextView?)?.text.toString())
        "CAMPUS2024".forEachIndexed { i, c -> (fields.getChildAt(i) as EditText).setText(c.toString()) }
        click(profile.shown(R.id.btn_done)!!)
        waitFor { listed().takeIf { it == listOf("CAMPUS2024", "STAFF") } }

        // Removing a code that is not the last deletes it from the customer's codes.
        click(waitFor { row("STAFF") }.findViewById(R.id.btn_remove_access_code))
        waitFor { listed().takeIf { it == listOf("CAMPUS2024") } }
        assertEquals(listOf("CAMPUS2024"), StubServer.shared().customers.byEmail("ann.codes@example.com")!!.accessCodes.map { it.str("AccessCode") })
    }

    @Test
    fun aChangedNameIsSavedBesideTheSignUpsPhoneAndPostalCode() = TestBackend.withSettings(twoFactor) {
        runBlocking {
            SharedApplication.INSTANCE.appComponent.userDataSource()
                .signUpFlow("Ann", "Bee", "ann.name@example.com", "6175550144", "", "Secret#123", "02139", false, null).last()
        }
        val profile = openFromTheHome()
        waitFor { (profile.shown(R.id.edit_postal_code) as EditText?)?.text?.toString()?.takeIf { it == "02139" } }
        (profile.shown(R.id.edit_first_name) as EditText).setText("Anna")
        click(waitFor { profile.shown(R.id.btn_save_changes) })

        // The phone shows as 617-555-0144 and goes back so: the same number, with no code to verify; the profile stays open.
        waitFor { StubServer.shared().customers.byEmail("ann.name@example.com")!!.profile.str("First")?.takeIf { it == "Anna" } }
        TestBackend.waitUntil(50) { profile.current() !is CustomProfileFragment }
        assertEquals(CustomProfileFragment::class.java, profile.current()?.javaClass)
    }

    /** The postal code's location icon fills in the postal code of where the customer stands (it opened the delete dialog). */
    @Test
    fun thePostalCodesLocationIconFillsInTheCustomersPostalCode() {
        val profile = openProfile("ann.postal@example.com")
        // The customer stands where the device's geocoder names the postal code 02142.
        val app = ApplicationProvider.getApplicationContext<OrderOnApp>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).apply {
            setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 42.3626; longitude = -71.0843; time = System.currentTimeMillis() })
        }
        val places = SharedApplication.INSTANCE.appComponent.locationDataSource()
        val geocoder = places.javaClass.getDeclaredField("geocoder").apply { isAccessible = true }.get(places) as Geocoder
        shadowOf(geocoder).setFromLocation(listOf(Address(Locale.US).apply { setAddressLine(0, "1 Main St, Cambridge, MA"); postalCode = "02142" }))

        val postal = waitFor { (profile.shown(R.id.edit_postal_code) as EditText?)?.takeIf { it.text.toString() == "02139" } }
        click(profile.findViewById<View>(R.id.input_postal_code).findViewById(R.id.text_input_end_icon))
        waitFor { postal.text.toString().takeIf { it == "02142" } }
        assertNull(fragments(profile.supportFragmentManager).firstOrNull { it is DeleteProfileDialogFragment })
    }

    /** The birth date field opens the date picker; the day picked there is saved with the profile. */
    @Test
    fun aBirthDatePickedInTheDatePickerIsSaved() {
        val profile = openProfile("ann.birthday@example.com")
        click(waitFor { profile.shown(R.id.input_birth_date) })
        val picker = waitFor { fragments(profile.supportFragmentManager).filterIsInstance<DialogDatePicker>().firstOrNull()?.view }
        picker.findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.month).value = 3
        picker.findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.day).value = 5
        click(picker.findViewById(R.id.btn_ok))
        click(waitFor { profile.shown(R.id.btn_save_changes) })
        waitFor { StubServer.shared().customers.byEmail("ann.birthday@example.com")!!.settings["CustomerBirthDate"]?.takeIf { "-03-05" in it } }
    }

    /** The app's settings don't hide the birth year, so the date picker asks for it (it never did). */
    @Test
    fun theBirthDatePickerAsksForTheYear() {
        val profile = openProfile("ann.year@example.com")
        click(waitFor { profile.shown(R.id.input_birth_date) })
        val picker = waitFor { fragments(profile.supportFragmentManager).filterIsInstance<DialogDatePicker>().firstOrNull()?.view }
        assertEquals(true, picker.findViewById<View>(R.id.year_picker).isShown)
    }

    /** The picker opens on the stored month with that month's days: April has no 31st to pick. */
    @Test
    fun theDatePickerOffersOnlyTheStoredMonthsDays() {
        val profile = openProfile("ann.april@example.com", birthDate = "1990-04-10")
        click(waitFor { profile.shown(R.id.input_birth_date) })
        val picker = waitFor { fragments(profile.supportFragmentManager).filterIsInstance<DialogDatePicker>().firstOrNull()?.view }
        val month = picker.findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.month).value
        assertEquals(4 to 30, month to picker.findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.day).maxValue)
    }

    @Test
    fun changePasswordRowChangesThePassword() {
        val profile = openProfile("ann.password@example.com")
        click(waitFor { profile.shown(R.id.layout_change_password) })
        waitFor { profile.shown(R.id.input_password_old) as TextInputLayoutWithWarningView? }.text = "Secret#123"
        (profile.shown(R.id.input_new_password) as PasswordEditTextView).setText("Newer#4567")
        (profile.shown(R.id.input_new_password_confirmation) as TextInputLayoutWithWarningView).text = "Newer#4567"
        click(profile.shown(R.id.btn_change_password)!!)

        waitFor { StubServer.shared().customers.byEmail("ann.password@example.com")!!.password?.takeIf { it == "Newer#4567" } }
    }

    @Test
    fun aNewPhoneIsVerifiedWithTheCodeThatTheSmsBrings() = TestBackend.withSettings(twoFactor) {
        val profile = openProfile("ann.phone@example.com")
        val phone = waitFor { profile.shown(R.id.edit_phone) as EditText? }
        phone.setText("6175550142")
        click(waitFor { profile.shown(R.id.btn_save_changes) })

        // The server asks to verify the new number: the code screen opens and has the code sent.
        val screen = waitFor { profile.current() as? CodeVerificationFragment }
        val number = phone.text.toString()
        // It tells where the code went: the new number (was the label's own words, with no number).
        assertEquals("Enter the code sent to $number", screen.requireView().findViewById<TextView>(R.id.label_four_digits).text.toString())
        val code = waitFor { StubServer.shared().customers.smsCode(number) }
        // The SMS arrives through the SMS Retriever, whose receiver hands its code to the screen.
        val app = ApplicationProvider.getApplicationContext<OrderOnApp>()
        fun sms(code: String) = app.sendBroadcast(
            Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(app.packageName)
                .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your verification code: $code")
        )
        // A wrong code is refused by the server (ERR422): the screen's next button turns to close and the number stays unverified.
        sms(code.dropLast(1) + (code.last() - '0' + 1) % 10)
        waitFor { screen.requireView().findViewById<TextView>(R.id.btn_next).text.toString().takeIf { it == screen.getString(R.string.mgn_label_close) } }
        assertEquals(false, number in StubServer.shared().customers.byEmail("ann.phone@example.com")!!.verifiedPhones)
        sms(code)

        waitFor<Set<String>> { StubServer.shared().customers.byEmail("ann.phone@example.com")!!.verifiedPhones.takeIf { number in it } }
        // The verified code goes back to the profile, whose save now keeps the new number.
        click(waitFor { profile.shown(R.id.btn_save_changes) })
        waitFor<String> { StubServer.shared().customers.byEmail("ann.phone@example.com")!!.profile.str("PhoneNumber")?.takeIf { it == number } }
    }

    /** With a four-digit code (the app settings' code length), the code screen has four fields (it had six). */
    @Test
    fun aFourDigitCodeIsAskedForInFourFields() = TestBackend.withSettings(twoFactor, "Customer.2FACodeLength" to "4") {
        val profile = openProfile("ann.four@example.com")
        waitFor { profile.shown(R.id.edit_phone) as EditText? }.setText("6175550144")
        click(waitFor { profile.shown(R.id.btn_save_changes) })
        val screen = waitFor { profile.current() as? CodeVerificationFragment }.requireView()
        val digits = listOf(R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4, R.id.digit5, R.id.digit6)
        assertEquals(listOf(true, true, true, true, false, false), digits.map { screen.findViewById<View>(it).isShown })
    }

    @Test
    fun theCodeScreensContactUsOpensTheHelpOnceTooManyCodesWereSent() = TestBackend.withSettings(twoFactor) {
        val profile = openProfile("ann.resend@example.com")
        waitFor { profile.shown(R.id.edit_phone) as EditText? }.setText("6175550143")
        click(waitFor { profile.shown(R.id.btn_save_changes) })
        val screen = waitFor { profile.current() as? CodeVerificationFragment }
        // The server sends five codes to a number at most: the fifth resend is refused, and the message offers to contact us.
        repeat(5) { click(screen.requireView().findViewById(R.id.resend_code)) }
        val refused = waitFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
        click(refused.getButton(DialogInterface.BUTTON_POSITIVE))
        waitFor<HelpDialogFragment> { fragments(profile.supportFragmentManager).filterIsInstance<HelpDialogFragment>().firstOrNull { it.view != null } }
    }

    @Test
    fun theToolbarsBackArrowClosesTheProfile() {
        val profile = openProfile("ann.back@example.com")
        click(waitFor { profile.shown(R.id.back_arrow) })
        waitFor { profile.isFinishing.takeIf { it } }
    }

    @Test
    fun theGuestsLogInOpensTheRegistrationAndTheProfileThenShowsTheCustomer() {
        runBlocking { TestBackend.existingAccount("Ann", "Bee", "ann.guest@example.com") }
        // The splash makes the guest.
        val profile = openFromTheHome()
        val guestView = waitFor { profile.shown(R.id.guest_view) }
        click(guestView.findViewById(R.id.btn))

        val next = waitFor { shadowOf(profile).nextStartedActivityForResult }
        assertEquals(RegistrationActivity::class.java.name, next.intent.component?.className)
        // The guest signs in there; back on the profile, it shows the customer.
        val registration = Robolectric.buildActivity(RegistrationActivity::class.java, next.intent).setup().get()
        click(waitFor { registration.findViewById<View>(R.id.btn_sign_in) })
        waitFor { registration.findViewById<TextInputLayoutWithWarningView>(R.id.input_email) }.text = "ann.guest@example.com"
        registration.findViewById<TextInputLayoutWithWarningView>(R.id.input_password).text = "Secret#123"
        click(registration.findViewById(R.id.btn_login))
        waitFor { registration.isFinishing.takeIf { it } }
        shadowOf(profile).receiveResult(next.intent, shadowOf(registration).resultCode, shadowOf(registration).resultIntent)
        waitFor { (profile.shown(R.id.edit_first_name) as EditText?)?.text?.toString()?.takeIf { it == "Ann" } }
    }

    @Test
    fun deletingTheProfileRemovesTheCustomerAndGoesHome() {
        val profile = openProfile("ann.delete@example.com")
        click(waitFor { profile.shown(R.id.layout_delete_profile) })
        click(waitFor { profile.shown(R.id.btn_apply) })

        val home = waitFor { shadowOf(ApplicationProvider.getApplicationContext<OrderOnApp>()).nextStartedActivity }
        assertEquals("com.lorlalin.campus.features.landing.MainActivity", home.component?.className)
        assertNull(StubServer.shared().customers.byEmail("ann.delete@example.com"))
    }

    /** The stand-in server asks to verify a new phone number only with the app settings' two-factor validation. */
    private val twoFactor = "Customer.2FAPhoneValidation" to "true"

    /**
     * The stand-in server asks for the personal-information consent while [block] runs only: the wallet's card delete
     * never shows the consent.
     */
    private fun withConsentAsked(block: () -> Unit) = TestBackend.withSettings(
        "Bill25.DisplayPersonalInformationStatement" to "true",
        "Bill25.PersonalInformationStatement.EN" to "https://example.org/personal-information", twoFactor, block = block,
    )

    @Test
    fun aChangedProfileIsSavedOnlyWithThePersonalInformationConsent() = withConsentAsked {
        val profile = openProfile("ann.consent@example.com")
        waitFor { profile.shown(R.id.edit_phone) as EditText? }.setText("6175550143")
        click(waitFor { profile.shown(R.id.btn_save_changes) })

        // The consent box shows, and nothing is sent until it is checked; then the server has the new phone verified.
        val consent = waitFor { profile.shown(R.id.checkbox_personal_info_consent) as CheckBox? }
        assertNull(profile.current() as? CodeVerificationFragment)
        click(consent)
        click(profile.shown(R.id.btn_save_changes)!!)
        waitFor<CodeVerificationFragment> { profile.current() as? CodeVerificationFragment }
    }

    @Test
    fun theDrawersLogOutLeavesAGuest() {
        runBlocking {
            SharedApplication.INSTANCE.appComponent.userDataSource()
                .signUpFlow("Ann", "Bee", "ann.logout@example.com", null, "", "Secret#123", "02139", false, null).last()
            TestBackend.reorderedBasket(listOf(OrderMenuItemResponse(menuItemId = 101, menuItemGroupId = 11)))
        }
        val session = StubServer.shared().customers.byEmail("ann.logout@example.com")!!.token
        val main = TestBackend.launchMain()
        val host = main.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment
        val drawer = waitFor { host.childFragmentManager.primaryNavigationFragment as? CustomHomeFragment }.binding.drawerNavigationView
        click(waitFor { drawer.findViewById<View>(R.id.item_log_out).takeIf { it.visibility == View.VISIBLE } })

        // The drawer now offers the guest's log-in, the server ended the session, and the app's customer is a guest.
        waitFor { drawer.findViewById<View>(R.id.item_log_in).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(View.GONE, drawer.findViewById<View>(R.id.item_log_out).visibility)
        assertEquals(false, StubServer.shared().customers.signedIn(session))
        val customer = runBlocking { SharedApplication.INSTANCE.appComponent.userDataSource().observeUser().first() }
        assertEquals(true, customer?.isGuest)
        // The customer's basket went with the session: the location's basket is empty again.
        assertEquals(emptyList<String>(), runBlocking { SharedApplication.INSTANCE.appComponent.basketRepository().getBasketAsync(101, null) }.orderItems.map { it.name })
    }

    /** The profile graph's current destination. */
    private fun ProfileActivity.current(): Fragment? =
        fragments(supportFragmentManager).filterIsInstance<NavHostFragment>().firstOrNull()?.childFragmentManager?.primaryNavigationFragment

    /** The shown view with [id] in the screen or any of its fragments (dialogs included). */
    private fun FragmentActivity.shown(id: Int): View? {
        return (listOfNotNull(findViewById<View>(id)) + fragments(supportFragmentManager).mapNotNull { it.view?.findViewById<View>(id) })
            .firstOrNull { it.isShown }
    }
}
