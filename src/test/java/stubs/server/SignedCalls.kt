/*
 * Sends HTTP calls to the StubServer signed with an HMAC-SHA256 over the method, the path after
 * "webordering", the site, token, timestamp, nonce and body, and parses each reply as JSON.
 * customer() opens a guest session and signs it up, and receiptOfAPlacedBurger uses that session
 * to place an order, then opens its receipt through the app's component.
 */
package stubs.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import app.wiring.SharedApplication
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptActivity
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptFlowData
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.robolectric.Robolectric

/** Calls the stand-in server signed as app.api2.RequestSigner signs, until RestaurantApi is in the build. */
class SignedCalls(private val server: StubServer = StubServer.shared()) {
    private val http = OkHttpClient()

    fun raw(method: String, path: String, body: String?, token: String? = null, key: String = System.getProperty("secrets.key")): Pair<Int, JsonElement> {
        val url = server.baseUrl + path
        val (ts, nonce) = "1700000000" to UUID.randomUUID().toString()
        val text = "$method ${url.substringAfter("webordering")}\r\n\r\nsite\r\n${token.orEmpty()}\r\n$ts\r\n$nonce\r\n${body.orEmpty()}"
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA256")) }
        val request = Request.Builder().url(url).method(method, body?.toRequestBody("application/json".toMediaType()))
            .header("Client-Id", "").header("Site-Name", "site").header("X-Timestamp", ts).header("X-Nonce", nonce)
            .header("X-Signature", mac.doFinal(text.toByteArray()).joinToString("") { "%02x".format(it) })
        token?.let { request.header("Authorization", "Bearer $it") }
        return http.newCall(request.build()).execute().use { it.code to JsonParser.parseString(it.body!!.string()) }
    }

    fun obj(method: String, path: String, body: String?, token: String? = null): JsonObject = raw(method, path, body, token).second.asJsonObject
    fun list(path: String, token: String): List<JsonObject> = raw("GET", path, null, token).second.objects()

    /** A signed-up customer: id and session token. */
    fun customer(): Pair<Int, String> {
        val guest = obj("POST", "customers/guest", "")
        val c = obj("POST", "customers/signup", """{"Email":"c${UUID.randomUUID()}@example.com","Password":"pw","ReceiveEmails":false}""", guest.str("SessionToken"))
        return c.int("Id")!! to c.str("SessionToken")!!
    }

    /**
     * [customer]'s take-out order of one burger at King St (101), paid on pick-up; once [placed] has run with its id, the
     * order read back through the app's repository, on the receipt that the app's flow intent factory opens.
     */
    fun receiptOfAPlacedBurger(customer: Pair<Int, String> = customer(), placed: (orderId: Int) -> Unit = {}): OrderReceiptActivity {
        val (id, token) = customer
        val pay = """"Payment":{"PaymentMethod":"PayOnPickUp","Payments":[{"PaymentMethod":"PayOnPickUp"}]}"""
        val orderId = obj("POST", "restaurants/101/customers/$id/orders/takeout", """{"OrderItems":[{"MenuItemId":101,"OrderItemQuantity":1}],$pay}""", token).int("Id")!!
        placed(orderId)
        val component = SharedApplication.INSTANCE.appComponent
        val order = runBlocking { component.restaurantRepository().getOrderDetails(101, orderId) }
        return Robolectric.buildActivity(OrderReceiptActivity::class.java, component.flowIntentFactory().createIntent(OrderReceiptFlowData(order, 101, null, null))).setup().get()
    }
}
