package stubs.server

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import java.util.UUID

/** Guest, sign-up and sign-in through the app's JSON names. */
class SignInJsonTest {
    private val api = SignedCalls()

    @Test
    fun guestSignsUpThenSignsInWithItsPassword() {
        val guest = api.obj("POST", "customers/guest", "")
        val token = guest.str("SessionToken")
        val email = "ann${UUID.randomUUID()}@example.com"
        val signedUp = api.obj("POST", "customers/signup", """{"Email":"$email","Password":"pw1","First":"Ann","ReceiveEmails":false}""", token)
        assertEquals(guest.int("Id"), signedUp.int("Id"))
        assertEquals(false, signedUp.bool("IsGuest"))

        val wrong = api.raw("PUT", "customers/login", """{"Email":"$email","Password":"nope"}""")
        assertEquals(400 to "ERR102", wrong.first to wrong.second.asJsonObject.str("Code"))
        val login = api.obj("PUT", "customers/login", """{"Email":"$email","Password":"pw1"}""")
        assertEquals("Ann", login.str("First"))
        assertNotEquals(token, login.str("SessionToken"))
    }

    @Test
    fun refusesAWrongSignatureAndAnotherCustomersSession() {
        assertEquals(401, api.raw("POST", "customers/guest", "", key = "not-the-key").first)
        val a = api.obj("POST", "customers/guest", "")
        val b = api.obj("POST", "customers/guest", "")
        assertEquals("ERR401", api.obj("GET", "customers/${a.int("Id")}/addresses", null, b.str("SessionToken")).str("Code"))
    }
}
