/*
 * Stand-in server (see StubServer): customers, sessions, passwords, two-factor codes, devices.
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID
import kotlin.random.Random

class Customer(val id: Int, var guest: Boolean) {
    var email: String? = null
    var password: String? = null
    var token: String = UUID.randomUUID().toString()
    var external: String? = null
    val profile = JsonObject()
    val settings = linkedMapOf<String, String>()
    val devices = mutableSetOf<String>()
    val addresses = mutableListOf<JsonObject>()
    val vehicles = mutableListOf<JsonObject>()
    val creditCards = mutableListOf<JsonObject>()
    val paymentCards = mutableListOf<JsonObject>()
    val accessCodes = mutableListOf<JsonObject>()
    val favoriteItems = mutableListOf<JsonObject>()
    val favoriteRestaurants = mutableSetOf<Int>()
    val brandFlags = linkedMapOf<Int, JsonObject>()
    val verifiedPhones = mutableSetOf<String>()
}

class Customers(private val s: StubServer) {
    private val byId = linkedMapOf<Int, Customer>()
    private val sessions = mutableMapOf<String, Int>()
    private val resetCodes = mutableMapOf<String, String>()
    private val smsCodes = mutableMapOf<String, String>()
    private val smsSent = mutableMapOf<String, Int>()
    private var nextId = 1000

    /** What the e-mail and text-message services would deliver: the last reset code for an e-mail, the last code sent to a phone. */
    fun resetCode(email: String) = resetCodes[email.lowercase()]
    fun smsCode(phone: String) = smsCodes[phone]
    /** Whether a session token is still signed in. */
    fun signedIn(token: String) = token in sessions

    /** The customer named in the path, who must be the one whose session token the call carries. */
    fun of(c: Call, param: String = "customerId"): Customer {
        val customer = byId[c.int(param)] ?: throw ApiError(404, "ERR404", "No such customer")
        if (c.token == null || sessions[c.token] != customer.id) throw ApiError(401, "ERR401", "Session is not valid")
        return customer
    }

    /** The customer whose session token the call carries. */
    fun me(c: Call): Customer =
        c.token?.let { sessions[it] }?.let { byId[it] } ?: throw ApiError(401, "ERR401", "Session is not valid")

    private fun newCustomer(guest: Boolean) = Customer(++nextId, guest).also { byId[it.id] = it; sessions[it.token] = it.id }

    fun byEmail(email: String?) = byId.values.firstOrNull { !it.guest && it.email.equals(email, ignoreCase = true) }

    /** Accounts moved over from the old app, by e-mail: each sets a new password (the reset) before it signs in or up. */
    private val fromOldApp = mutableSetOf<String>()

    /** An account of the old app: its e-mail alone, with no name and no password that this server knows. */
    fun oldAppAccount(email: String): Customer = newCustomer(false).also {
        it.email = email
        fromOldApp += email.lowercase()
    }

    private fun notFromOldApp(email: String?) {
        if (email?.lowercase() in fromOldApp) throw ApiError(400, "ERR309", "This account comes from our previous app: set a new password to move it")
    }

    private fun newSession(c: Customer): Customer {
        sessions.remove(c.token)
        c.token = UUID.randomUUID().toString()
        sessions[c.token] = c.id
        return c
    }

    fun json(c: Customer): JsonObject = c.profile.copy().apply {
        addProperty("Id", c.id)
        addProperty("Email", c.email)
        addProperty("SessionToken", c.token)
        addProperty("IsGuest", c.guest)
        addProperty("IsActive", true)
        addProperty("CustomerCode", "C${c.id}")
        add("Settings", s.tree(c.settings.map { mapOf("Name" to it.key, "Value" to it.value) }))
        add("DeliveryAddresses", s.tree(c.addresses))
        add("DeliveryPoints", JsonArray())
        if (!has("AllergyProfile")) add("AllergyProfile", allergyProfile())
    }

    /** A customer who has saved none has every allergen of the catalogue in the profile, none chosen. */
    private fun allergyProfile() = s.tree(mapOf("Preferences" to s.catalogue.data.list("Allergens").mapIndexed { i, a ->
        mapOf("AllergyId" to i + 1, "Code" to a.str("Code"), "Name" to a.str("Name"), "Value" to false)
    }))

    private fun applyProfile(c: Customer, b: JsonObject) {
        for (key in listOf("First", "Last", "PhoneNumber", "ReceiveEmails", "ReceiveTexts", "ReceivePushes",
            "AllergyProfile", "DietaryProfile", "TermsAndConditionsFlag")) {
            b.get(key)?.takeUnless { it.isJsonNull }?.let { c.profile.add(key, it) }
        }
        // The sign-up's postal code and birth date are the settings that the profile's update sends and the app reads.
        for ((key, setting) in listOf("PostalCode" to "CustomerPostalCode", "Gender" to "Gender", "BirthDate" to "CustomerBirthDate")) {
            b.str(key)?.let { c.settings[setting] = it }
        }
        b.list("Settings").forEach { c.settings[it.str("Name") ?: return@forEach] = it.str("Value").orEmpty() }
    }

    private fun checkPassword(c: Customer?, password: String?): Customer {
        if (c == null || c.password != password) throw ApiError(400, "ERR102", "Wrong e-mail or password")
        return c
    }

    fun routes() = with(s) {
        route("POST", "customers/guest") { json(newCustomer(true)) }
        route("POST", "customers/signup") { c ->
            val b = c.obj()
            val email = b.str("Email")?.trim()
            if (email.isNullOrEmpty() || b.str("Password").isNullOrEmpty()) throw ApiError(400, "ERR100", "E-mail and password are required")
            if (byEmail(email) != null) throw ApiError(400, "ERR101", "This e-mail is already registered")
            // A guest who signs up keeps its id (and so its cards and orders).
            val customer = c.token?.let { sessions[it] }?.let { byId[it] }?.takeIf { it.guest } ?: newCustomer(false)
            b.str("ExistingLoyaltyCardNumber")?.let { s.money.ownExisting(customer, it) }
            customer.guest = false
            customer.email = email
            customer.password = b.str("Password")
            applyProfile(customer, b)
            b.str("AccessCode")?.let { customer.accessCodes += json("Id" to customer.accessCodes.size + 1, "AccessCode" to it) }
            json(newSession(customer))
        }
        route("PUT", "customers/login") { c ->
            notFromOldApp(c.obj().str("Email"))
            json(newSession(checkPassword(byEmail(c.obj().str("Email")), c.obj().str("Password"))))
        }
        route("POST", "customers/checkEmail") { c ->
            notFromOldApp(c.obj().str("Email"))
            json("Exists" to (byEmail(c.obj().str("Email")) != null))
        }
        route("POST", "customers/checkTempPassword") { c ->
            val email = c.obj().str("Email").orEmpty().lowercase()
            json("IsValid" to (resetCodes[email] != null && resetCodes[email] == c.obj().str("Password")))
        }
        route("PUT", "customers/oplogin") { c ->
            val b = c.obj()
            if (b.str("AccessToken").isNullOrBlank()) throw ApiError(401, "ERR401", "The provider's token is missing")
            // An OpenID provider's id token names its account (the app sends no user id or e-mail with it).
            val ssoEmail = s.sso.account(b.str("Provider"), b.str("AccessToken"))
            val email = ssoEmail ?: b.str("Email")
            val link = "${b.str("Provider")}:${ssoEmail ?: b.str("UserId")}"
            val customer = byId.values.firstOrNull { it.external == link } ?: byEmail(email) ?: newCustomer(false)
            customer.guest = false
            customer.external = link
            if (customer.email == null) customer.email = email
            b.str("FirstName")?.let { customer.profile.addProperty("First", it) }
            b.str("LastName")?.let { customer.profile.addProperty("Last", it) }
            json(newSession(customer))
        }
        route("GET", "customers") { c -> json(me(c)) }
        route("PUT", "customers/{customerId}/update") { c ->
            val customer = of(c)
            val b = c.obj()
            b.str("Password")?.let { checkPassword(customer, it) }
            val phone = b.str("PhoneNumber")
            // A number is the same number however it is written (the profile shows and sends it with dashes); a new one is
            // verified only where the app settings ask for it (the sign-up's code step, Customer.2FAPhoneValidation).
            val digits = { p: String? -> p?.filter(Char::isDigit) }
            val twoFactor = catalogue.data.list("Settings").any { it.str("Name") == "Customer.2FAPhoneValidation" && it.str("Value") == "true" }
            if (twoFactor && phone != null && digits(phone) != digits(customer.profile.str("PhoneNumber")) && digits(phone) !in customer.verifiedPhones.map(digits)) {
                throw ApiError(400, "ERR428", "The new phone number needs to be verified")
            }
            b.str("Email")?.let { email ->
                if (byEmail(email).let { it != null && it !== customer }) throw ApiError(400, "ERR101", "This e-mail is already registered")
                customer.email = email
            }
            applyProfile(customer, b)
            b.get("DeliveryAddresses")?.takeIf { it.isJsonArray && it.asJsonArray.size() > 0 }?.let {
                customer.addresses.clear(); money.addAddresses(customer, it.objects())
            }
            json(customer)
        }
        route("PUT", "customers/{customerId}/changePassword") { c ->
            val customer = checkPassword(of(c), c.obj().str("OldPassword"))
            customer.password = c.obj().str("NewPassword")
            json(newSession(customer))
        }
        route("POST", "customers/resetPassword") { c ->
            val customer = byEmail(c.obj().str("Email")) ?: throw ApiError(404, "ERR404", "No customer has this e-mail")
            resetCodes[customer.email!!.lowercase()] = "%04d".format(Random.nextInt(10_000))
            JsonObject()
        }
        route("PUT", "customers/resetPasswordUpdate") { c ->
            val b = c.obj()
            val email = b.str("Email").orEmpty().lowercase()
            if (resetCodes[email] == null || resetCodes[email] != b.str("PasswordToken")) throw ApiError(400, "ERR105", "The reset code is not valid")
            resetCodes.remove(email)
            fromOldApp.remove(email)
            val customer = byEmail(email)!!
            customer.password = b.str("NewPassword")
            json(newSession(customer))
        }
        route("POST", "customers/2fa/send") { c ->
            val phone = c.obj().str("PhoneNumber") ?: throw ApiError(400, "ERR100", "A phone number is required")
            if (c.token?.let { sessions[it] }?.let { byId[it] }?.verifiedPhones?.contains(phone) == true) {
                throw ApiError(400, "ERR420", "This phone number is already verified")
            }
            smsSent[phone] = (smsSent[phone] ?: 0) + 1
            if (smsSent.getValue(phone) > 5) throw ApiError(429, "ERR429", "Too many codes were sent to this number; please contact us")
            smsCodes[phone] = "%06d".format(Random.nextInt(1_000_000))
            JsonObject()
        }
        route("POST", "customers/2fa/verify") { c ->
            val phone = c.obj().str("PhoneNumber")
            if (phone == null || smsCodes[phone] == null || smsCodes[phone] != c.obj().str("Code")) {
                throw ApiError(400, "ERR422", "The code is not valid")
            }
            smsCodes.remove(phone)
            c.token?.let { sessions[it] }?.let { byId[it] }?.verifiedPhones?.add(phone)
            JsonObject()
        }
        route("DELETE", "customers/{customerId}") { c ->
            val customer = of(c)
            byId.remove(customer.id); sessions.remove(customer.token)
            json("Deleted" to true)
        }
        route("PUT", "customers/{customerId}/logout") { c ->
            sessions.remove(of(c).token)
            if (c.query["createGuest"] == "true") json(newCustomer(true)) else JsonObject()
        }
        route("PUT", "customers/{customerId}/devices") { c ->
            json("IsSuccess" to of(c).devices.add(c.obj().str("DeviceToken") ?: throw ApiError(400, "ERR100", "No device token")))
        }
        route("DELETE", "customers/{customerId}/devices") { c -> json("IsSuccess" to of(c).devices.remove(c.query["token"])) }
    }
}
