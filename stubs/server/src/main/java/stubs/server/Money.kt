/*
 * Stand-in server (see StubServer): payment methods, credit cards and 3-D Secure, gift and loyalty
 * cards (balances, reloads, auto-reload, transfers, gifts, transactions), offers and rewards, and the
 * customer's lists: access codes, favourites, delivery addresses, vehicles, disputes, feedback.
 */
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import org.joda.time.DateTime
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO
import kotlin.random.Random

class Money(private val s: StubServer) {
    /** Every gift and loyalty card by number, owned or not (the catalogue's issued cards, those made by the programs). */
    private val cards = linkedMapOf<String, JsonObject>()
    private val owners = mutableMapOf<String, Int>()
    private val disputes = linkedMapOf<Int, JsonObject>()
    /** The e-gifts sent (sender, receiver, message, delivery date, design, amount) with the number of the card each issued. */
    val gifts = mutableListOf<JsonObject>()
    private var nextId = 9000
    /** The 3-D Secure forms handed out and not yet answered: the card and the amount that each verifies. */
    private val forms = mutableMapOf<String, Pair<JsonObject, Double>>()
    private val payLater = setOf("PayOnPickUp", "PayWithCash", "PayOnDelivery")
    private val credit = setOf("CreditCard", "Credit", "SemiIntegratedCredit")

    init {
        s.catalogue.data.list("IssuedCards").forEach { cards[it.str("Number")!!] = newCard(it.int("ProgramId")!!, it.str("Number"), it.num("Balance")!!) }
    }

    private fun program(id: Int?) = s.catalogue.programs.firstOrNull { it.int("ProgramId") == id } ?: throw ApiError(404, "ERR404", "No such card program")

    private fun newCard(programId: Int, number: String?, balance: Double) = s.json("Id" to ++nextId,
        "Number" to (number ?: "6%015d".format(Random.nextLong(1_000_000_000_000_000))), "ProgramId" to programId,
        "Balance" to balance, "Points" to 0.0, "Default" to false, "Transactions" to emptyList<Any>())

    private fun own(customer: Customer, card: JsonObject): JsonObject {
        owners[card.str("Number")!!] = customer.id
        if (customer.paymentCards.none { it.bool("Default") == true }) card.addProperty("Default", true)
        customer.paymentCards += card
        return card
    }

    /** A sign-up with an existing loyalty card: the new customer owns the issued card with that number. */
    fun ownExisting(customer: Customer, number: String) {
        val card = cards[number.filter { !it.isWhitespace() }] ?: throw ApiError(404, "ERR299", "No such card")
        if (owners[card.str("Number")] != null) throw ApiError(400, "ERR305", "This card already belongs to a customer")
        own(customer, card)
    }

    private fun balance(card: JsonObject): JsonObject {
        val type = program(card.int("ProgramId")).str("ProgramType")
        return s.json("CardId" to card.int("Id"), "CardNumber" to card.str("Number"), "CardType" to type, "CurrencyCode" to "CAD",
            "DefaultCardFlag" to card.bool("Default"), "TotalAmount" to card.num("Balance"), "TotalAvailableAmount" to card.num("Balance"),
            "TotalAmountInPoints" to card.num("Points"), "TotalAvailableAmountInPoints" to card.num("Points"))
    }

    /** A card as the app reads it (CustomerCardResponse). */
    fun cardJson(card: JsonObject): JsonObject {
        val program = program(card.int("ProgramId"))
        return s.json("Id" to card.int("Id"), "Number" to card.str("Number"), "CardType" to program.str("ProgramType"),
            "DefaultCardFlag" to card.bool("Default"), "PaymentCardProgram" to program, "CurrencyCode" to "CAD",
            "AutoReloadSettings" to card.get("AutoReload"), "PaymentCardBalance" to balance(card), "PaymentCardBalances" to listOf(balance(card)),
            "Barcode" to mapOf("BarcodeType" to "Base64", "Barcode" to barcode(card.str("Number")!!)))
    }

    /** The card number as a Code 128 barcode, a PNG in Base64 (the one barcode form the app reads: it shows the image as given). */
    private fun barcode(number: String): String = png(number, BarcodeFormat.CODE_128, 300, 80)

    /** [text] drawn as a [format] code, as a base-64 PNG. */
    private fun png(text: String, format: BarcodeFormat, width: Int, height: Int): String {
        val bits = MultiFormatWriter().encode(text, format, width, height)
        val image = BufferedImage(bits.width, bits.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until bits.width) for (y in 0 until bits.height) image.setRGB(x, y, if (bits.get(x, y)) 0 else 0xFFFFFF)
        return Base64.getEncoder().encodeToString(ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray())
    }

    private fun card(customer: Customer, c: Call) =
        customer.paymentCards.firstOrNull { it.int("Id") == c.int("cardId") } ?: throw ApiError(404, "ERR404", "No such card")

    private fun record(card: JsonObject, type: String, amount: Double, points: Double = 0.0) {
        card.getAsJsonArray("Transactions").add(s.json("Id" to ++nextId, "IsBatch" to false, "isCancel" to (type == "Refund"), "IsCommit" to true,
            "IsTransfer" to type.startsWith("Transfer"), "OperationName" to type, "OperationType" to type, "TotalAmount" to amount.money(),
            "TotalAmountInPoints" to points, "TotalAvailableAmount" to amount.money(), "TotalAvailableAmountInPoints" to points,
            "TransactionTime" to DateTime.now().toString()))
    }

    private fun change(card: JsonObject, type: String, amount: Double, points: Double = 0.0) {
        card.addProperty("Balance", (card.num("Balance")!! + amount).money())
        card.addProperty("Points", card.num("Points")!! + points)
        record(card, type, amount, points)
    }

    fun points(customer: Customer) = customer.paymentCards.filter { program(it.int("ProgramId")).str("ProgramType") != "Gift" }.sumOf { it.num("Points")!! }
    fun loyaltyBalance(customer: Customer) = customer.paymentCards.filter { program(it.int("ProgramId")).str("ProgramType") != "Gift" }.sumOf { it.num("Balance")!! }

    /** What names the card that a payment unit uses: its id, or the card number, payment id or token in its external object. */
    private fun keys(unit: JsonObject): Set<String> {
        val ext = unit.get("ExternalPaymentObject")?.let { if (it.isJsonPrimitive) runCatching { JsonParser.parseString(it.asString) }.getOrNull() else it }
        val obj = ext as? JsonObject ?: JsonObject()
        return listOfNotNull(unit.str("ExternalPaymentId"), obj.str("CardNumber"), obj.str("PaymentId"), obj.str("Token")).toSet()
    }

    private fun creditCard(customer: Customer, unit: JsonObject) = keys(unit).let { k ->
        customer.creditCards.firstOrNull { it.str("Id") in k || it.str("Token") in k }
            ?: customer.creditCards.firstOrNull { it.bool("IsDefault") == true }.takeIf { k.isEmpty() }
            ?: throw ApiError(404, "ERR404", "No such credit card")
    }

    /** Charges a credit card; one that asks for 3-D Secure must have passed its form first. */
    private fun charge(customer: Customer, unit: JsonObject?, amount: Double): JsonObject {
        if (unit == null || unit.str("PaymentMethod") !in credit) throw ApiError(400, "ERR303", "A credit card payment is needed")
        val card = creditCard(customer, unit)
        if (card.bool("Requires3DS") == true && card.num("Verified3DS") != amount.money()) {
            throw ApiError(400, "ERR137", "The card needs 3-D Secure verification")
        }
        card.remove("Verified3DS")
        return card
    }

    /** Pays what the check still owes with the payment's units; all are checked before any balance moves. */
    fun pay(customer: Customer, location: JsonObject, check: JsonObject, payment: JsonObject?, orderId: Int) {
        val out = check.num("OutAmount")!!
        // Items paid in points leave nothing owed: their points unit is still taken from the card.
        if (payment == null || out <= 0.0 && payment.list("Payments").none { (it.num("PointsAmount") ?: 0.0) > 0.0 }) return
        // A payment of one method may carry no units; one that names no method (a tip alone) pays nothing now.
        val units = payment.list("Payments").ifEmpty {
            listOfNotNull(payment.takeIf { it.str("PaymentMethod") != null }?.copy()?.apply { addProperty("PaidAmount", payment.num("TotalAmount") ?: out) })
        }.filter { it.str("PaymentMethod") !in payLater }
        if (units.isEmpty()) return
        val plan = units.map { u ->
            val amount = u.num("PaidAmount") ?: 0.0
            val points = u.num("PointsAmount") ?: 0.0
            val card: JsonObject? = when (u.str("PaymentMethod")) {
                in credit -> charge(customer, u, amount)
                "GiftCard", "LoyaltyCard" -> keys(u).let { k -> customer.paymentCards.firstOrNull { it.str("Id") in k || it.str("Number") in k } }
                    ?.also { if (it.num("Balance")!! < amount - 0.005 || it.num("Points")!! < points) throw ApiError(400, "ERR298", "Not enough balance on the card") }
                    ?: throw ApiError(404, "ERR299", "No such card")
                else -> null
            }
            Triple(u, card, amount)
        }
        val paid = plan.sumOf { it.third }.money()
        if (paid > out + 0.005) throw ApiError(400, "ERR302", "The payments are more than the amount due")
        if (paid < out - 0.005 && payment.list("Payments").none { it.str("PaymentMethod") in payLater }) {
            throw ApiError(400, "ERR301", "The payments do not cover the amount due")
        }
        val payments = check.getAsJsonArray("CheckPayments")
        for ((u, card, amount) in plan) {
            val isCredit = u.str("PaymentMethod") in credit
            if (card != null && !isCredit) {
                change(card, "Payment", -amount, -(u.num("PointsAmount") ?: 0.0))
                autoReload(customer, card)
            }
            payments.add(s.json("Id" to ++nextId, "TableCheckId" to check.int("Id"), "PaymentMethod" to u.str("PaymentMethod"),
                "PaidAmount" to amount, "TotalAmount" to amount, "PointsAmount" to u.num("PointsAmount"), "CurrencyCode" to "CAD",
                "CardType" to card?.str("CardType"), "Last4Digits" to (card?.str("Number") ?: "").takeLast(4), "CardKey" to card?.str("Id"),
                // A gift or loyalty card's payment names its program, as the receipt titles it.
                "ProgramName" to card?.takeUnless { isCredit }?.let { program(it.int("ProgramId")).str("ProgramName") },
                "ExternalPaymentId" to u.str("ExternalPaymentId"), "CustomerId" to customer.id, "IsProcessed" to true))
        }
        check.addProperty("PaidAmount", (check.num("PaidAmount")!! + paid).money())
        check.addProperty("OutAmount", (out - paid).money())
    }

    /** Puts back on gift and loyalty cards what a cancelled check took from them. */
    fun refund(customer: Customer, check: JsonObject) {
        for (p in check.list("CheckPayments")) {
            val card = customer.paymentCards.firstOrNull { it.str("Id") == p.str("CardKey") && p.str("PaymentMethod") !in credit } ?: continue
            change(card, "Refund", p.num("PaidAmount")!!, p.num("PointsAmount") ?: 0.0)
        }
    }

    /** Loyalty points for what was paid: the program's points per dollar on the customer's first loyalty card. */
    fun accrue(customer: Customer, location: JsonObject, check: JsonObject): Double {
        val card = customer.paymentCards.firstOrNull {
            val p = program(it.int("ProgramId")); p.str("ProgramType") != "Gift" && p.int("BrandId") == location.int("BrandId")
        } ?: return 0.0
        val earned = Math.floor(check.num("SubtotalAmount")!! * program(card.int("ProgramId")).num("PointsPerDollar")!!)
        if (earned > 0) change(card, "Accrual", 0.0, earned)
        // The check tells the points earned and what the card holds now (the receipt and the app's cached card read them).
        check.add("PaymentCardAmountDetails", s.json("LoyaltyPointsAdded" to earned, "LoyaltyBalance" to card.num("Balance"),
            "LoyaltyBalanceInPoints" to card.num("Points"), "GiftBalance" to card.num("Balance")))
        return earned
    }

    private fun autoReload(customer: Customer, card: JsonObject) {
        val a = card.getAsJsonObject("AutoReload") ?: return
        if (a.bool("AutoReloadEnabled") != true || card.num("Balance")!! >= a.num("BalanceThreshold")!!) return
        val source = customer.creditCards.firstOrNull { it.int("Id") == a.int("VaultId") } ?: return
        if (source.bool("Requires3DS") != true) change(card, "AutoReload", a.num("ReloadAmount")!!)
    }

    fun offers(customer: Customer, promotions: List<JsonObject>) = s.json(
        "Promos" to s.catalogue.data.list("Promos").filter { it.str("Type") == "PromoCode" },
        "Promotions" to promotions.map { mapOf("Id" to it.int("Id"), "Name" to it.str("Name"), "Description" to it.str("Description"), "Qty" to 1) },
        "Rewards" to s.catalogue.data.list("Rewards").map { r ->
            r.copy().apply { addProperty("UsableNow", points(customer) >= r.num("Points")!!); addProperty("CurrencyCode", "CAD"); addProperty("Qty", 1) }
        })

    private fun methods(customer: Customer, brandId: Int?, balances: Boolean): List<JsonObject> {
        val creditCards = customer.creditCards.map {
            s.json("PaymentMethod" to "Credit", "CardId" to it.int("Id"), "CardType" to it.str("CardType"), "CardNumber" to it.str("Number"),
                "CardName" to it.str("CardHoldersName"), "IsDefault" to it.bool("IsDefault"), "ExpirationDate" to it.str("ExpDate"))
        }
        val paymentCards = customer.paymentCards.filter { brandId == null || program(it.int("ProgramId")).int("BrandId") == brandId }.map {
            val program = program(it.int("ProgramId"))
            s.json("PaymentMethod" to if (program.str("ProgramType") == "Gift") "GiftCard" else "LoyaltyCard", "CardId" to it.int("Id"),
                "CardType" to program.str("ProgramType"), "CardNumber" to it.str("Number"), "IsDefault" to it.bool("Default"),
                "ProgramId" to program.int("ProgramId"), "PaymentCardProgram" to program, "CurrencyCode" to "CAD",
                "Balance" to if (balances) balance(it) else null)
        }
        return creditCards + paymentCards
    }

    fun addAddresses(customer: Customer, list: List<JsonObject>) = list.forEach { a ->
        for (flag in listOf("DefaultAddressFlag", "DefaultDeliveryAddressFlag")) if (a.bool(flag) == true) customer.addresses.forEach { it.addProperty(flag, false) }
        customer.addresses += a.copy().apply {
            addProperty("Id", ++nextId)
            if (str("AddressLine1") == null) addProperty("AddressLine1", listOfNotNull(str("SuiteNumber"), str("StreetName")).filter { it.isNotBlank() }.joinToString(" "))
        }
    }

    fun routes() = with(s) {
        val cs = customers
        route("GET", "customers/{customerId}/paymentMethods") { c ->
            methods(cs.of(c), c.query["brandId"]?.toIntOrNull(), c.query["includeBalances"] == "true")
                .ifEmpty { throw ApiError(404, "ERR004", "No payment methods") }
        }
        route("GET", "locations/{restaurantId}/paymentmethods") { c ->
            val location = catalogue.location(c)
            val own = runCatching { cs.me(c) }.getOrNull()?.let { methods(it, location.int("BrandId"), c.query["includeBalances"] == "true") }.orEmpty()
            val atStore = if (c.query["orderType"] == "DeliveryOrder") "PayOnDelivery" else "PayOnPickUp"
            // Google Pay is offered where the app settings turn it on ("PaymentMethod.GooglePay").
            val googlePay = catalogue.data.list("Settings").any { it.str("Name") == "PaymentMethod.GooglePay" && it.str("Value") == "true" }
            val list = own + listOfNotNull(json("PaymentMethod" to "GooglePay", "IsDefault" to false).takeIf { googlePay }) +
                json("PaymentMethod" to atStore, "IsDefault" to own.isEmpty())
            if (c.query["defaultOnly"] == "true") list.filter { it.bool("IsDefault") == true } else list
        }
        route("POST", "customers/{customerId}/cards") { c ->
            val customer = cs.of(c)
            val b = c.obj()
            val pan = b.str("Pan")?.filter { it.isDigit() }.orEmpty()
            if (pan.length !in 13..19 || pan.reversed().mapIndexed { i, ch -> (ch - '0').let { d -> if (i % 2 == 1) (d * 2).let { it / 10 + it % 10 } else d } }.sum() % 10 != 0) {
                throw ApiError(400, "ERR304", "The card number is not valid")
            }
            customer.creditCards.forEach { it.addProperty("IsDefault", false) }
            customer.creditCards += json("Id" to ++nextId, "Number" to "************" + pan.takeLast(4), "CardType" to if (pan.startsWith("4")) "Visa" else "MasterCard",
                "CardHoldersName" to b.str("CardHoldersName"), "ExpDate" to b.str("ExpDate"), "IsDefault" to true, "Requires3DS" to pan.endsWith("3220"))
            cs.json(customer)
        }
        route("POST", "customers/{customerId}/cards/token") { c ->
            val customer = cs.of(c)
            val token = c.obj().str("Token") ?: throw ApiError(400, "ERR304", "The card token is missing")
            customer.creditCards += json("Id" to ++nextId, "Number" to "************" + token.takeLast(4).padStart(4, '0'), "CardType" to "Card",
                "CardHoldersName" to c.obj().str("CardHoldersName"), "Token" to token, "IsDefault" to customer.creditCards.isEmpty())
            cs.json(customer)
        }
        route("DELETE", "customers/{customerId}/cards/{cardId}") { c ->
            val customer = cs.of(c)
            if (!customer.creditCards.removeIf { it.int("Id") == c.int("cardId") }) throw ApiError(404, "ERR404", "No such card")
            cs.json(customer)
        }
        route("POST", "customers/{customerId}/cards/3DSform") { c ->
            val card = cs.of(c).creditCards.firstOrNull { it.int("Id") == c.obj().int("CardId") } ?: throw ApiError(404, "ERR404", "No such card")
            if (card.bool("Requires3DS") != true) return@route json("ProceedWithoutForm" to true)
            val amount = c.obj().num("Amount")!!.money()
            val form = java.util.UUID.randomUUID().toString().also { forms[it] = card to amount }
            json("ProceedWithoutForm" to false, "HtmlForm" to "<html><body><form method=\"post\" action=\"${mapsUrl}3ds/$form\">" +
                "<p>Confirm the payment of $amount with the card ${card.str("Number")}</p><button type=\"submit\" name=\"Answer\" value=\"confirm\">Confirm</button>" +
                "<button type=\"submit\" name=\"Answer\" value=\"refuse\">Refuse</button></form></body></html>")
        }
        // The form's post (from the page, unsigned): a confirmation verifies the card for the amount; either answer leads
        // the page to the client app's outcome path (catalogue.json's ClientAppId).
        route("POST", "3ds/{form}") { c ->
            val (card, amount) = forms.remove(c.params.getValue("form")) ?: throw ApiError(404, "ERR404", "No such form")
            val confirmed = c.obj().str("Answer") == "confirm"
            if (confirmed) card.addProperty("Verified3DS", amount)
            java.net.URI("${mapsUrl}v2/clientApps/${catalogue.data.str("ClientAppId")}/threeDSecure/check/" + if (confirmed) "success" else "failed?message=Refused")
        }
        route("GET", "customers/{customerId}/paymentCards") { c -> cs.of(c).paymentCards.map { cardJson(it) } }
        // Card 0 names no one card (the menu list asks so): the balances of all the customer's cards, the default card's first.
        route("GET", "customers/{customerId}/paymentCards/{cardId}/balances") { c ->
            if (c.int("cardId") == 0) cs.of(c).paymentCards.sortedByDescending { it.bool("Default") == true }.map { balance(it) } else listOf(balance(card(cs.of(c), c)))
        }
        route("POST", "customers/{customerId}/paymentCards/paymentCardPrograms/{programId}/add") { c ->
            val customer = cs.of(c)
            val number = c.obj().str("CardNumber")?.filter { !it.isWhitespace() }
            val card = cards[number]?.takeIf { it.int("ProgramId") == c.int("programId") } ?: throw ApiError(404, "ERR299", "No such card")
            if (owners[number] != null) throw ApiError(400, "ERR305", "This card already belongs to a customer")
            if (c.obj().bool("DefaultFlag") == true) customer.paymentCards.forEach { it.addProperty("Default", false) }
            cardJson(own(customer, card).apply { if (c.obj().bool("DefaultFlag") == true) addProperty("Default", true) })
        }
        route("POST", "customers/{customerId}/paymentCards/paymentCardPrograms/{programId}/cards/getFromProvider") { c ->
            val customer = cs.of(c)
            val program = program(c.int("programId"))
            val amount = c.obj().num("InitialAmount") ?: 0.0
            if (amount > 0) charge(customer, c.obj().getAsJsonObject("ReloadData"), amount)
            val card = newCard(program.int("ProgramId")!!, null, 0.0).also { cards[it.str("Number")!!] = it }
            if (amount > 0) change(card, "Reload", amount)
            cardJson(own(customer, card))
        }
        route("POST", "customers/{customerId}/paymentCards/{cardId}/reload") { c ->
            val customer = cs.of(c)
            val card = card(customer, c)
            val amount = c.obj().num("Amount") ?: 0.0
            val program = program(card.int("ProgramId"))
            if (amount < program.num("MinAmount")!! || amount > program.num("MaxReloadAmount")!!) throw ApiError(400, "ERR306", "The amount is outside the program's limits")
            charge(customer, c.obj().getAsJsonObject("ReloadData"), amount)
            change(card, "Reload", amount)
            balance(card)
        }
        route("PUT", "customers/{customerId}/paymentCards/{cardId}/autoReload") { c ->
            val customer = cs.of(c)
            val card = card(customer, c)
            val b = c.obj()
            if (b.bool("AutoReloadEnabled") == true && customer.creditCards.none { it.int("Id") == b.int("VaultId") }) throw ApiError(404, "ERR404", "No such credit card")
            card.add("AutoReload", b)
            autoReload(customer, card)
            cardJson(card)
        }
        route("DELETE", "customers/{customerId}/paymentCards/{cardId}/remove") { c ->
            val customer = cs.of(c)
            val card = card(customer, c)
            customer.paymentCards.remove(card); owners.remove(card.str("Number"))
            customer.paymentCards.map { cardJson(it) }
        }
        route("PUT", "customers/{customerId}/paymentCards/{cardId}/transfer") { c ->
            // The path card (the customer's) receives the amount from the card numbered in the body (the app's transfer).
            val to = card(cs.of(c), c)
            val amount = c.obj().num("Amount") ?: 0.0
            val from = cards[c.obj().str("CardNumber")]?.takeIf { it !== to } ?: throw ApiError(404, "ERR299", "No such card to transfer from")
            if (amount <= 0 || from.num("Balance")!! < amount) throw ApiError(400, "ERR298", "Not enough balance on the card")
            change(from, "TransferOut", -amount); change(to, "TransferIn", amount)
            balance(to)
        }
        route("POST", "customers/{customerId}/paymentCards/balance") { c ->
            cs.of(c)
            balance(cards[c.obj().str("CardNumber")]?.takeIf { it.int("ProgramId") == c.obj().int("PaymentCardProgramId") } ?: throw ApiError(404, "ERR299", "No such card"))
        }
        route("POST", "paymentCards/sendGift") { c ->
            val sender = cs.me(c)
            val b = c.obj()
            val amount = b.num("InitialAmount")!!
            charge(sender, b.getAsJsonObject("ReloadData"), amount)
            val card = newCard(program(b.int("ProgramId")).int("ProgramId")!!, null, 0.0).also { cards[it.str("Number")!!] = it }
            change(card, "Gift", amount)
            gifts += b.deepCopy().apply { remove("ReloadData"); addProperty("CardNumber", card.str("Number")) }
            b.getAsJsonObject("Receiver")?.str("Email")?.let { email -> cs.byEmail(email)?.let { own(it, card) } }
            cardJson(card)
        }
        route("GET", "paymentCardPrograms/{programId}/customers/{customerId}/transactions") { c ->
            cs.of(c).paymentCards.filter { it.int("ProgramId") == c.int("programId") }.flatMap { it.list("Transactions") }
                .sortedByDescending { it.int("Id") }.drop(c.query["offset"]?.toInt() ?: 0).take(c.query["limit"]?.toInt() ?: Int.MAX_VALUE)
        }
        // The program's offers that the customer can take (the rewards and offers screen); an order's own are at orders/offers.
        route("GET", "paymentCardPrograms/{programId}/customers/{customerId}/offers") { c -> program(c.int("programId"))
            offers(cs.of(c), catalogue.data.list("Promos").filter { it.str("Type") == "Promotion" }) }
        route("POST", "customers/qrcode") { c ->
            val customer = cs.me(c)
            val card = keys(c.obj()).let { k -> customer.paymentCards.firstOrNull { it.str("Id") in k || it.str("Number") in k } }
            if (card == null || card.num("Balance")!! <= 0.0) json("Success" to false, "ProcessingMessage" to "A card with a balance is needed")
            else json("Success" to true, "Result" to "data:image/png;base64," + qrPng("GG-${customer.id}-${card.str("Number")}-${Random.nextInt(100000, 999999)}"))
        }
        route("GET", "customers/{customerId}/accessCodes") { c -> cs.of(c).accessCodes }
        route("POST", "customers/{customerId}/accessCodes") { c ->
            val customer = cs.of(c)
            val code = c.query["accessCode"]?.trim()
            if (catalogue.data.getAsJsonArray("AccessCodes").none { it.asString.equals(code, true) }) throw ApiError(404, "ERR307", "The access code is not valid")
            if (customer.accessCodes.any { it.str("AccessCode").equals(code, true) }) throw ApiError(400, "ERR308", "The access code was already added")
            json("Id" to ++nextId, "AccessCode" to code).also { customer.accessCodes += it }
        }
        route("DELETE", "customers/{customerId}/accessCodes/{accessCodeId}") { c -> cs.of(c).accessCodes.removeIf { it.int("Id") == c.int("accessCodeId") } }
        route("GET", "customers/favoriteItems") { c -> cs.me(c).favoriteItems }
        route("POST", "customers/favoriteItems") { c ->
            val customer = cs.me(c)
            val id = c.obj().int("OrderMenuItemId")
            val (order, line) = orders.lines(customer).firstOrNull { it.second.int("Id") == id } ?: throw ApiError(404, "ERR404", "No such ordered item")
            val location = catalogue.location(order.int("RestaurantIdKey")!!)
            val brand = catalogue.brandOf(location)
            json("Id" to ++nextId, "CreatedDateTime" to DateTime.now().toString(), "MenuItem" to line, "RestaurantId" to location.int("Id"),
                "RestaurantName" to location.str("Name"), "CompanyBrand" to mapOf("Id" to brand.int("Id"), "Name" to brand.str("Name"))).also { customer.favoriteItems += it }
        }
        route("DELETE", "customers/favoriteItems/{favoriteItemId}") { c -> json("IsSuccess" to cs.me(c).favoriteItems.removeIf { it.int("Id") == c.int("favoriteItemId") }) }
        route("GET", "customers/{customerId}/addresses") { c -> cs.of(c).addresses }
        route("POST", "customers/{customerId}/addresses") { c -> cs.of(c).also { addAddresses(it, listOf(c.obj())) }.addresses }
        route("PUT", "customers/{customerId}/addresses/{addressId}") { c ->
            val customer = cs.of(c)
            val i = customer.addresses.indexOfFirst { it.int("Id") == c.int("addressId") }.takeIf { it >= 0 } ?: throw ApiError(404, "ERR404", "No such address")
            val old = customer.addresses.removeAt(i)
            // An edit of the street or unit makes the line sent (the one the app was given) stale: it is built anew.
            addAddresses(customer, listOf(c.obj().apply { if (listOf("StreetName", "SuiteNumber").any { str(it) != old.str(it) }) remove("AddressLine1") }))
            customer.addresses.last().addProperty("Id", c.int("addressId"))
            customer.addresses
        }
        route("DELETE", "customers/{customerId}/addresses/{addressId}") { c ->
            cs.of(c).also { if (!it.addresses.removeIf { a -> a.int("Id") == c.int("addressId") }) throw ApiError(404, "ERR404", "No such address") }.addresses
        }
        route("GET", "customers/{customerId}/curbsides") { c -> cs.of(c).vehicles }
        route("POST", "customers/{customerId}/curbsides") { c -> c.obj().copy().apply { addProperty("Id", ++nextId) }.also { cs.of(c).vehicles += it } }
        route("PUT", "customers/{customerId}/curbsides/{curbsideId}") { c ->
            val vehicles = cs.of(c).vehicles
            val i = vehicles.indexOfFirst { it.int("Id") == c.int("curbsideId") }.takeIf { it >= 0 } ?: throw ApiError(404, "ERR404", "No such vehicle")
            c.obj().copy().apply { addProperty("Id", c.int("curbsideId")) }.also { vehicles[i] = it }
        }
        route("POST", "disputes") { c ->
            val customer = cs.me(c)
            // Each dispute is kept on its ordered item too, where the order's details show it.
            c.body.objects().map { d ->
                val line = orders.lines(customer).firstOrNull { it.first.int("Id") == d.int("TableOrderId") && it.second.int("Id") == d.int("OrderMenuItemId") }
                    ?: throw ApiError(404, "ERR404", "No such ordered item")
                d.copy().apply { addProperty("Id", ++nextId); addProperty("CustomerId", customer.id) }.also { disputes[it.int("Id")!!] = it; line.second.add("Dispute", it) }
            }
        }
        route("DELETE", "disputes") { c ->
            val customer = cs.me(c)
            c.body.asJsonArray.forEach { id ->
                disputes[id.asInt]?.takeIf { it.int("CustomerId") == customer.id }?.let { disputes.remove(id.asInt) }
                    ?.let { d -> orders.lines(customer).firstOrNull { it.second.getAsJsonObject("Dispute")?.int("Id") == d.int("Id") }?.second?.remove("Dispute") }
            }
            JsonObject()
        }
        route("POST", "customers/{customerId}/restaurantFeedback") { c ->
            val customer = cs.of(c)
            val b = c.obj()
            if (b.int("Rating") !in 1..5) throw ApiError(400, "ERR100", "The rating must be 1 to 5")
            orders.lines(customer).firstOrNull { it.first.int("Id") == b.int("OrderId") && it.first.int("RestaurantIdKey") == b.int("RestaurantId") }
                ?.first?.addProperty("FeedbackRating", b.int("Rating")) != null
        }
        route("POST", "customers/{customerId}/shareWithFriends") { c ->
            val customer = cs.of(c)
            val code = "FRIEND${customer.id}"
            val value = catalogue.data.list("Settings").first { it.str("Name") == "ShareWithFriendsDiscount" }.num("Value")
            val promos = catalogue.data.getAsJsonArray("Promos")
            // The discount the friend gets, as the app reads it (a promo offer discount object).
            val promo = promos.objects().firstOrNull { it.str("UsedPromoCode") == code }
                ?: json("Id" to ++nextId, "Type" to "PromoCode", "Name" to "A friend's gift", "UsedPromoCode" to code, "Value" to value, "ValueIsAmount" to true).also { promos.add(it) }
            json("PromoCode" to code, "ShareUrl" to "${baseUrl}share/$code", "PromoOfferDiscount" to promo, "eligibleDiscounts" to emptyList<Any>())
        }
        route("PUT", "customers/{customerId}/brands/{brandId}/favorite") { c ->
            val customer = cs.of(c)
            customer.brandFlags[c.int("brandId")] = json("BrandId" to c.int("brandId"), "OpenFlag" to c.obj().bool("OpenFlag"), "DownloadFlag" to c.obj().bool("DownloadFlag"))
            customer.brandFlags.values.toList()
        }
        route("POST", "customers/{customerId}/restaurants/{restaurantId}/favorite") { c ->
            catalogue.location(c); cs.of(c).favoriteRestaurants.apply { add(c.int("restaurantId")) }.toList()
        }
        route("DELETE", "customers/{customerId}/restaurants/{restaurantId}/favorite") { c ->
            cs.of(c).favoriteRestaurants.apply { remove(c.int("restaurantId")) }.toList()
        }
    }

    /** The entry code as the app shows it (the Grab & Go QR screen decodes the base-64 PNG after "base64"). */
    private fun qrPng(text: String): String = png(text, BarcodeFormat.QR_CODE, 200, 200)
}
