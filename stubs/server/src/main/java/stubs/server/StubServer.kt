/*
 * Stand-in for the app's back end (the REST server behind app.api2.RestaurantApi, and the maps web
 * API behind app.api2.MapsApi), which can't be had here. A small HTTP server on 127.0.0.1 that
 * keeps its data in memory; its catalogue comes from catalogue.json beside it. Each signed call's
 * X-Signature is checked with the key that the run gives (system property "secrets.key", the same
 * one that the stand-in native library stubs/secrets hands to the app).
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** An error the app reads as app.error.ServerError. */
class ApiError(val status: Int, val code: String, message: String, val time: String? = null) : Exception(message)

class Call(
    val params: Map<String, String>,
    val query: Map<String, String>,
    val body: JsonElement,
    val token: String?
) {
    fun int(name: String): Int = params.getValue(name).toInt()
    fun obj(): JsonObject = body as? JsonObject ?: JsonObject()
}

class StubServer(private val signingKey: String) {
    val gson: Gson = GsonBuilder().create()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val routes = mutableListOf<Triple<String, Regex, (Call) -> Any?>>()
    val catalogue = Catalogue(this)
    val customers = Customers(this)
    val orders = Orders(this)
    val money = Money(this)
    val sso = Sso(this)

    /** The app's "baseUrl" preference: the path keeps "webordering" so requests sign as the app's default base does. */
    val baseUrl get() = "http://127.0.0.1:${http.address.port}/webordering/api/v1/"
    /** The base for MapsApi. */
    val mapsUrl get() = "http://127.0.0.1:${http.address.port}/"

    init {
        catalogue.routes(); customers.routes(); orders.routes(); money.routes(); sso.routes()
        http.createContext("/") { ex -> try { serve(ex) } finally { ex.close() } }
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        http.start()
    }

    fun stop() = http.stop(0)

    fun route(method: String, path: String, handler: (Call) -> Any?) {
        val regex = Regex(path.split("/").joinToString("/") { if (it.startsWith("{")) "(?<${it.trim('{', '}')}>[^/]+)" else Regex.escape(it) })
        routes += Triple(method, regex, handler)
    }

    private fun serve(ex: HttpExchange) {
        val raw = ex.requestURI.rawPath
        val bodyText = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val (status, answer) = try {
            val signed = raw.startsWith("/webordering/api/v1/")
            val path = if (signed) raw.removePrefix("/webordering/api/v1/") else raw.removePrefix("/")
            val auth = ex.requestHeaders.getFirst("Authorization")
            val token = auth?.substringAfter("Bearer ", auth)?.takeIf { it.isNotBlank() }
            if (signed) checkSignature(ex, token, bodyText)
            val query = pairs(ex.requestURI.rawQuery.orEmpty())
            // A form (the OpenID token endpoint's) is read as an object of its fields.
            val form = ex.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded")
            val body = if (bodyText.isBlank()) JsonNull.INSTANCE else if (form) tree(pairs(bodyText)) else JsonParser.parseString(bodyText)
            val (route, match) = routes.asSequence().filter { it.first == ex.requestMethod }
                .mapNotNull { r -> r.second.matchEntire(path)?.let { r to it } }.firstOrNull()
                ?: throw ApiError(404, "ERR404", "No such resource: ${ex.requestMethod} $path")
            val names = Regex("\\(\\?<(\\w+)>").findAll(route.second.pattern).map { it.groupValues[1] }
            val params = names.associateWith { decode(match.groups[it]!!.value) }
            200 to synchronized(this) { route.third(Call(params, query, body, token)) }
        } catch (e: ApiError) {
            e.status to mapOf("Message" to e.message, "Code" to e.code, "Time" to e.time)
        } catch (e: RuntimeException) {
            400 to mapOf("Message" to e.toString(), "Code" to "ERR400")
        }
        // A form's answer (Money's 3-D Secure form) leads the page on to another address.
        if (answer is java.net.URI) return ex.responseHeaders.add("Location", "$answer").also { ex.sendResponseHeaders(303, -1) }
        val bytes = gson.toJson(answer ?: JsonObject()).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    /** The string that app.api2.RequestSigner.HmacSigner signs, read back from the request. */
    private fun checkSignature(ex: HttpExchange, token: String?, body: String) {
        val uri = ex.requestURI.rawPath.substringAfter("webordering") + (ex.requestURI.rawQuery?.let { "?$it" } ?: "")
        fun h(name: String) = ex.requestHeaders.getFirst(name) ?: "$name:undefined"
        val text = "${ex.requestMethod} $uri\r\n${h("Client-Id")}\r\n${h("Site-Name")}\r\n${token.orEmpty()}" +
            "\r\n${h("X-Timestamp")}\r\n${h("X-Nonce")}\r\n$body"
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(signingKey.toByteArray(), "HmacSHA256")) }
        val expected = mac.doFinal(text.toByteArray()).joinToString("") { "%02x".format(it) }
        val given = ex.requestHeaders["X-Signature"].orEmpty()
        if (given.none { MessageDigest.isEqual(it.toByteArray(), expected.toByteArray()) }) {
            throw ApiError(401, "ERR401", "Invalid request signature")
        }
    }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")
    private fun pairs(s: String) = s.split("&").filter { it.isNotEmpty() }
        .associate { decode(it.substringBefore("=")) to decode(it.substringAfter("=", "")) }

    fun json(vararg pairs: Pair<String, Any?>): JsonObject = gson.toJsonTree(mapOf(*pairs)).asJsonObject
    fun tree(value: Any?): JsonElement = gson.toJsonTree(value)

    companion object {
        @Volatile private var shared: StubServer? = null

        /** One server a JVM, signing with the run's key ("secrets.key", set to a random one when the run gives none). */
        @JvmStatic
        fun shared(): StubServer = shared ?: synchronized(this) {
            shared ?: run {
                val key = System.getProperty("secrets.key")
                    ?: java.util.UUID.randomUUID().toString().also { System.setProperty("secrets.key", it) }
                StubServer(key).also { shared = it }
            }
        }
    }
}

fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString
fun JsonObject.num(name: String): Double? = get(name)?.takeUnless { it.isJsonNull }?.asDouble
fun JsonObject.int(name: String): Int? = get(name)?.takeUnless { it.isJsonNull }?.asInt
fun JsonObject.bool(name: String): Boolean? = get(name)?.takeUnless { it.isJsonNull }?.asBoolean
fun JsonObject.list(name: String): List<JsonObject> =
    (get(name) as? JsonArray)?.filterIsInstance<JsonObject>() ?: emptyList()
fun JsonElement?.objects(): List<JsonObject> = (this as? JsonArray)?.filterIsInstance<JsonObject>() ?: emptyList()
fun JsonObject.copy(): JsonObject = deepCopy()
fun Double.money(): Double = Math.round(this * 100) / 100.0
