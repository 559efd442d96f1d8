package com.lorlalin.shared.features.help

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.wiring.SharedApplication
import com.lorlalin.campus.features.landing.MainActivity
import com.lorlalin.campus.features.registration.RegistrationActivity
import com.lorlalin.campus.features.landing.home.CustomHomeFragment
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.network.request.GenerateCardRequest
import com.lorlalin.shared.data.ui.CreditCardData
import com.lorlalin.shared.features.inbox.InboxListFragment
import com.lorlalin.shared.features.landing.home.HomeViewModel
import com.lorlalin.shared.features.mobile_pay.MobilePayFragment
import com.lorlalin.shared.features.permissions.BottomSheetPermissionDialog
import com.lorlalin.shared.features.permissions.PermissionDialog
import com.lorlalin.shared.features.permissions.PermissionDialogImpl
import com.lorlalin.shared.features.refer.ReferFriendFragment
import kotlinx.coroutines.flow.last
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
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import stubs.server.SignedCalls
import stubs.server.str
import zendesk.support.Support
import zendesk.support.request.RequestActivity
import com.lorlalin.orderon.TestBackend.waitFor
import com.lorlalin.orderon.TestBackend.click

/** What the home opens beside the ordering: help, inbox, refer a friend, mobile pay, the permission sheet;
 * the loyalty points it loads. */
@RunWith(RobolectricTestRunner::class)
class HomeSecondaryScreensTest {

    private lateinit var main: MainActivity
    private lateinit var host: NavHostFragment

    @Before
    fun backend() {
        TestBackend.startApp()
    }

    /** Its screens' loads end with the test (TestBackend.closeScreens). */
    @After
    fun close() = TestBackend.closeScreens()

    /** A signed-in customer is stored beyond the test (the in-memory Realm outlives it): the next test starts signed out. */
    @After
    fun signOut() {
        runBlocking { SharedApplication.INSTANCE.appComponent.userDataSource().clearCustomerData() }
    }

    /** The app's start: the splash (a guest, or the signed-in customer), then MainActivity's home. */
    private fun open(launch: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)) {
        main = TestBackend.launchMain(launch)
        host = main.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment
    }

    private fun signUp(email: String) = runBlocking {
        SharedApplication.INSTANCE.appComponent.userDataSource()
            .signUpFlow("Cal", "Dee", email, null, "", "Secret#123", "02139", false, null).last()
    }

    private fun drawer(id: Int) {
        val home = waitFor { host.childFragmentManager.primaryNavigationFragment as? CustomHomeFragment }
        TestBackend.appDataLoaded()
        click(home.binding.drawerNavigationView.findViewById(id))
    }

    private fun <T> shownFragment(type: Class<T>): T = waitFor {
        host.childFragmentManager.fragments.firstOrNull { type.isInstance(it) && it.view != null }?.let(type::cast)
    }

    @Test
    fun contactUsSendsTheFeedbackAsATicketToTheSupportDesk() {
        open()
        val ticketsBefore = Support.INSTANCE.requests.size
        drawer(R.id.item_contact_us)
        // The help screen's feedback, sent with the ticket.
        val rate = shownFragment(HelpDialogFragment::class.java).binding.viewRate
        rate.binding.editFeedbackText.setText("Where is my receipt?")
        click(rate.btnSubmit)

        val next = waitFor { shadowOf(main).nextStartedActivity }
        assertEquals(RequestActivity::class.java.name, next.component?.className)
        assertEquals(ticketsBefore + 1, Support.INSTANCE.requests.size)
        // The ticket's subject, and the app's version among its fields.
        val ticket = Support.INSTANCE.requests.last()
        assertEquals(main.getString(R.string.label_subject_name), ticket.subject)
        val version = main.packageManager.getPackageInfo(main.packageName, 0).versionName
        assertTrue(ticket.customFields.map { it.value }.toString(), ticket.customFields.any { it.value == version })
    }

    @Test
    fun inboxOpensTheInboxList() {
        open()
        drawer(R.id.item_inbox)
        val inbox = shownFragment(InboxListFragment::class.java).requireView().findViewById<View>(R.id.inbox_list)
        // No messages (the inbox's data source holds none): a guest is asked to log in, and the button opens the sign-in.
        val logIn = waitFor { inbox.findViewById<TextView>(R.id.btn)?.takeIf { it.isShown && it.text.toString() == main.getString(R.string.mgn_inbox_list_log_in_cta) } }
        assertEquals(main.getString(R.string.mgn_inbox_list_empty_guest), inbox.findViewById<TextView>(R.id.message).text.toString())
        click(logIn)
        assertEquals(RegistrationActivity::class.java.name, waitFor { shadowOf(main).nextStartedActivity }.component?.className)
    }

    @Test
    fun referAFriendSharesTheCustomersLink() {
        // A guest on the screen logs in (an account the server has) through its log-in button; signed in, the screen
        // loads the customer's referral (it kept asking to log in).
        val guest = SignedCalls().obj("POST", "customers/guest", "")
        SignedCalls().obj("POST", "customers/signup", """{"Email":"cal.refer@example.com","Password":"Secret#123","ReceiveEmails":false}""", guest.str("SessionToken"))
        open()
        drawer(R.id.item_refer_friend)
        val refer = shownFragment(ReferFriendFragment::class.java)
        click(waitFor { refer.view?.findViewById<View>(R.id.guest_view)?.takeIf { it.isShown } }.findViewById(R.id.btn))
        val login = waitFor { shadowOf(main).nextStartedActivityForResult }
        val registration = Robolectric.buildActivity(RegistrationActivity::class.java, login.intent).setup().get()
        waitFor { registration.findViewById<View>(R.id.btn_sign_in) }.performClick()
        waitFor { registration.findViewById<TextInputLayoutWithWarningView>(R.id.input_email) }.text = "cal.refer@example.com"
        registration.findViewById<TextInputLayoutWithWarningView>(R.id.input_password).text = "Secret#123"
        click(registration.findViewById(R.id.btn_login))
        waitFor { registration.isFinishing.takeIf { it } }
        shadowOf(main).receiveResult(login.intent, shadowOf(registration).resultCode, null)
        waitFor { refer.view?.findViewById<View>(R.id.guest_view)?.takeUnless { it.isShown } }
        click(waitFor { refer.view?.findViewById<View>(R.id.btn_share_code)?.takeIf { it.isShown } })
        // The screen shows the customer's code (the stand-in's FRIEND and the customer's id).
        val id = runBlocking { SharedApplication.INSTANCE.appComponent.userDataSource().getCustomer().id }
        assertEquals("FRIEND$id", refer.requireView().findViewById<TextView>(R.id.code_text).text.toString())

        val chooser = waitFor { shadowOf(main).nextStartedActivity }
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SEND, "text/plain"), listOf(share.action, share.type))
        // The shared text carries the code, then the served download link and share URL (it ended "Get the app: ").
        val text = share.getStringExtra(Intent.EXTRA_TEXT).orEmpty()
        assertTrue(text, "FRIEND$id" in text && text.endsWith("Get the app: https://orderon.example/app https://orderon.example/refer"))
    }

    @Test
    fun mobilePayShowsTheCustomersCode() {
        val customer = signUp("cal.pay@example.com")
        runBlocking {
            SharedApplication.INSTANCE.appComponent.userDataSource().addCreditCard(CreditCardData("Cal Dee", "4111111111111111", "12", "30", "123"))
        }
        open(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/?actionId=NavigateToMobilePay")))
        val pay = shownFragment(MobilePayFragment::class.java)
        val code = runBlocking { SharedApplication.INSTANCE.appComponent.userDataSource().getCustomer().customerCode }
        waitFor { pay.view?.findViewById<TextView>(R.id.number)?.text?.toString()?.takeIf { it.isNotEmpty() } }
        assertEquals(code, pay.requireView().findViewById<TextView>(R.id.number).text.toString())
    }

    @Test
    fun theHomeLoadsTheSignedInCustomersLoyaltyCard() {
        signUp("cal.points@example.com")
        // A new card of the stand-in's loyalty program (2), issued with no money on it.
        val card = runBlocking {
            SharedApplication.INSTANCE.appComponent.userDataSource().generateGiftCard(2, GenerateCardRequest(initialAmount = 0.0))
        }
        open()
        val home = waitFor { host.childFragmentManager.primaryNavigationFragment as? CustomHomeFragment }
        // The home's controller asks for the loyalty card as it is built; the home's state holds its balance and program.
        val points = waitFor { ViewModelProvider(home)[HomeViewModel::class.java].viewState.value?.loyaltyPoints?.takeIf { !it.balances.isNullOrEmpty() } }
        assertEquals(listOf(card.number), points.balances.orEmpty().map { it.cardNumber })
        assertEquals("Maple Rewards", points.program?.programName)
    }

    @Test
    fun theLocationPermissionSheetAsksTheSystemAndClosesWhenGranted() {
        open()
        val home = waitFor { host.childFragmentManager.primaryNavigationFragment as? CustomHomeFragment }
        click(home.binding.orderNow)
        val sheet = waitFor { home.childFragmentManager.fragments.firstOrNull { it is BottomSheetPermissionDialog && it.view != null } as BottomSheetPermissionDialog? }
        click(sheet.requireView().findViewById(R.id.btn_allow))

        val asked = waitFor { shadowOf(main).lastRequestedPermission }
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
        // The system's answer, as the activity receives it.
        shadowOf(main.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitFor { Unit.takeIf { !sheet.isAdded } }
    }

    /** One press of the back key closes the permission sheet with one cancel (its press and its release each sent one). */
    @Test
    fun theBackKeyClosesThePermissionSheetWithOneCancel() {
        open()
        val home = waitFor { host.childFragmentManager.primaryNavigationFragment as? CustomHomeFragment }
        click(home.binding.orderNow)
        val sheet = waitFor { home.childFragmentManager.fragments.firstOrNull { it is BottomSheetPermissionDialog && it.view != null } as BottomSheetPermissionDialog? }
        var cancels = 0
        sheet.setListener(object : PermissionDialog.PermissionCallback {
            override fun onGranted(permissions: Array<String>) {}
            override fun onDenied(permissions: Array<String>, doNotAskAgain: Boolean) {}
            override fun onCancelled(permissions: Array<String>) { cancels++ }
        })
        sheet.requireView().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        sheet.requireView().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        waitFor { Unit.takeIf { !sheet.isAdded } }
        assertEquals(1, cancels)
    }

    /** The permission dialog's allow, then one plain denial of the system's prompt: the user may be asked again (it said never). */
    @Test
    fun aPlainDenialAfterThePermissionDialogsAllowIsNotFinal() {
        open()
        val permission = Manifest.permission.ACCESS_FINE_LOCATION
        val dialog = PermissionDialogImpl().apply {
            arguments = Bundle().apply { putParcelable(PermissionDialog.ARG_PARAMS, PermissionDialog.Params("Location", "Find places near you", arrayOf(permission))) }
        }
        var answer: Boolean? = null
        dialog.setListener(object : PermissionDialog.PermissionCallback {
            override fun onGranted(permissions: Array<String>) {}
            override fun onDenied(permissions: Array<String>, doNotAskAgain: Boolean) { answer = doNotAskAgain }
            override fun onCancelled(permissions: Array<String>) {}
        })
        dialog.show(main.supportFragmentManager)
        click(waitFor { dialog.view?.findViewById<View>(R.id.btn_allow) })

        val asked = waitFor { shadowOf(main).lastRequestedPermission }
        // Denied once, without "don't ask again": the system would still show the rationale.
        shadowOf(main.packageManager).setShouldShowRequestPermissionRationale(permission, true)
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(false, waitFor { answer })
    }
}
