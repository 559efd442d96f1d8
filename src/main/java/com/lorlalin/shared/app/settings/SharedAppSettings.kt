/*
 * Holds the app's configuration by merging fixed values from DefaultSettings with server-sent
 * settings kept in the private "app_pref" SharedPreferences file. saveLoyaltyItems is the write
 * path. It first wipes earlier server values through clearExplainUrls, then forwards the list to
 * the lazily built customer and loyalty settings objects, then stores each recognised name under
 * its own key with a setter for its type. The getters are the read path: each reads its key on
 * every access and falls back to a fixed or DefaultSettings default, and localised text picks an
 * .FR or .EN key through isFrenchLocale. clearKeyPoint separately removes per-customer state such
 * as access codes, allergy-notice history and the FCM token. Many lifecycle-style overrides, such
 * as onPause, onLogin and onSync, have empty bodies here.
 */
package com.lorlalin.shared.app.settings

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import android.content.SharedPreferences
import android.webkit.URLUtil
import app.model.SettingResponse
import app.validation.PasswordRule
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.DefaultSettings.PaymentProcessor
import com.lorlalin.shared.app.settings.DefaultSettings.RestorePasswordWay
import com.lorlalin.shared.data.network.LocationFilter
import com.lorlalin.shared.data.network.model.RedeemLevel
import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.data.ui.FAQSnapshot
import com.lorlalin.shared.data.ui.FCMTokenStatus
import com.lorlalin.shared.features.registration.signup.NavigationPage
import com.lorlalin.shared.features.registration.signup.SignInAndUpOption
import com.lorlalin.shared.util.BarcodeParams
import org.joda.time.DateTime
import payment.PaymentGateway
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.Locale

/**
 * Open for subclassing. gson is passed to BaseSettings and is used here for the FAQ snapshot, the
 * depth-message map and the FCM token JSON, while access codes use their own Gson() instance.
 */
open class SharedAppSettings(
    val context: Context,
    gson: Gson,
    override val defaultSettings: DefaultSettings
) :
    BaseSettings(context, gson), AppSettings  {

    /**
     * Built on first access. saveLoyaltyItems, clearExplainUrls, clearKeyPoint and
     * getLocationSettings all go through this one instance.
     */
    override val customerSettings: CustomerSettings by lazy {
        CustomerSettingsImpl(context, gson)
    }

    /**
     * Also lazy. It receives defaultSettings and is fed the same item list as customerSettings in
     * saveLoyaltyItems.
     */
    override val loyaltySettings: LoyaltySettings by lazy {
        LoyaltySettingsImpl(context, gson, defaultSettings)
    }

    /**
     * Although lazy, this is first read during construction, because paymentGateway calls
     * paymentProcessor, which reads this file. It must stay declared above paymentGateway so its
     * delegate exists by the time that initializer runs.
     */
    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences("app_pref", Context.MODE_PRIVATE)
    }
    /**
     * Returns the same file object; every key read or written in this class lives in it.
     */
    override val sharedPreferences: SharedPreferences
        get() = preferences

    /**
     * Copied from defaultSettings once at construction, unlike the get()-based properties, which
     * re-read on every access.
     */
    override val brandId: String? = defaultSettings.brandId

    override val isReady: Boolean = true

    override val siteName: String
        get() = defaultSettings.appName

    /**
     * True whenever the key exists, whatever its value. clearKeyPoint removes that key, so this
     * returns false afterwards.
     */
    override fun isSdkFlowEnabled(): Boolean = sharedPreferences.contains("SDK.Customer.Data")

    override val isEnabled: Boolean = true

    /**
     * Evaluated once when the object is built, from the CCPaymentProcessor value stored at that
     * moment. A later saveLoyaltyItems that stores another processor changes paymentProcessor but
     * not this gateway on the existing instance. Any processor other than the three listed maps to
     * the Moneris gateway.
     */
    override val paymentGateway: PaymentGateway = when (paymentProcessor) {
        PaymentProcessor.Moneris -> PaymentGateway.MonerisGateway
        PaymentProcessor.FreedomPay -> PaymentGateway.FreedomPayGateway
        PaymentProcessor.Square ->
            PaymentGateway.SquareGateway
        else -> PaymentGateway.MonerisGateway
    }

    override val contactPhone: String? = defaultSettings.supportPhone

    override val supportEmailDefault: String? = defaultSettings.supportEmail

    override val faqUrl: String? = defaultSettings.faqUrl
    override val helpUrl: String? = defaultSettings.helpUrl

    override val legalUrl: String? = defaultSettings.legalUrl

    override val isCustomerEnabled: Boolean = defaultSettings.isCustomerEnabled

    override val isCampusSelectionAutomatic: Boolean = defaultSettings.isCampusSelectionAutomatic

    override val isGiftCardEnabled: Boolean = defaultSettings.isGiftCardEnabled

    override val isLoyaltyEnabled: Boolean = defaultSettings.isLoyaltyEnabled

    override val isReferAFriendEnabled: Boolean = defaultSettings.isReferAFriendEnabled

    /**
     * Kept in memory only. Each new instance starts at true until disableFirstRun runs, and
     * nothing in this class persists it.
     */
    private var firstRun = true

    override val contactUsUrl: String?
        get() = sharedPreferences.getString("Support.ContactUs.WebURL", null)

    override fun onSettingsLoaded() {
    }

    /**
     * Null until saveLoyaltyItems stores a Square currency, and null again after clearExplainUrls
     * removes it.
     */
    override val squareCurrency: String?
        get() = sharedPreferences.getString("Payments.Square.Currency", null)

    override fun onRegister() {
    }

    /**
     * Always returns three entries in a fixed order. A missing key gives an empty string rather
     * than dropping the slot, so index 2 is always PaymentMethod3.
     */
    override val giftCardReloadPaymentMethods: List<String>
        get() = listOf(
            sharedPreferences.getString("GiftCard.Reload.PaymentMethod1", "") ?: "",
            sharedPreferences.getString("GiftCard.Reload.PaymentMethod2", "") ?: "",
            sharedPreferences.getString("GiftCard.Reload.PaymentMethod3", "") ?: ""
        )

    override val googlePayMerchantAccountId: String?
        get() = sharedPreferences.getString("GooglePay.MerchantAccountId", null)

    override val isTestMode: Boolean
        get() = defaultSettings.isTestMode

    /**
     * Defaults to 2 days when the key is absent, including right after clearExplainUrls removes
     * it.
     */
    override val accumulationInDays: Int
        get() = sharedPreferences.getInt("OrderFlow.EnableAccumulationInDays", 2)

    override fun saveAccessCodes(codes: ArrayList<AccessCode>) {
        // Uses a fresh Gson with a List<AccessCode> type token, the same pairing
        // customerAccessCodes uses to read the value back.
        val json = Gson().toJson(codes, object : TypeToken<List<AccessCode>>() {}.type)
        putPreferenceString(sharedPreferences, "Customer.AccessCodes", json)
    }

    /**
     * Picks the FR key when isFrenchLocale is true and the EN key otherwise; a missing value
     * yields "" rather than null.
     */
    override val guestSupportingText: String
        get() = sharedPreferences.getString(if(isFrenchLocale()) "GuestGreeting.SupportingText.FR" else "GuestGreeting.SupportingText.EN", "") ?: ""

    override val isGuestCheckoutEnabled: Boolean
        get() = defaultSettings.allowGuest

    override fun onRestore() {

    }

    override val curbsideFields: Array<AppSettings.CurbsideField>
        get() = defaultSettings.curbsideFields

    override fun onSync() {

    }

    override val referShareUrlFormat: String
        get() = sharedPreferences.getString("ReferAFriend.ShareUrlFormat", "") ?: ""

    /**
     * Reads the localised template, treats a missing or blank value as absent, and replaces every
     * {TimeOfDay} placeholder. For example, a stored "Good {TimeOfDay}" with timeOfDay "evening"
     * gives "Good evening". A stored value of only spaces gives the default resource string
     * unchanged.
     */
    override fun getGuestGreeting(timeOfDay: String): String {
        val defValue = context.resources.getString(R.string.mgn_label_default_greeting)
        return sharedPreferences.getString(
            if (isFrenchLocale()) "GuestGreeting.FR" else "GuestGreeting.EN", defValue
        )?.takeIf { it.isNotBlank() }?.replace("{TimeOfDay}", timeOfDay) ?: defValue
    }

    /**
     * Defaults to true, so preordering stays on unless the server explicitly sends false.
     */
    override val isPreorderEnabled: Boolean
        get() = sharedPreferences.getBoolean("OrderFlow.PreorderEnabledFlag", true)

    override fun onSignOut() {
    }

    override fun onUpdate() {
    }

    /**
     * Defaults to false when the key is absent.
     */
    override val isEnterpriseMenusSupported: Boolean
        get() = sharedPreferences.getBoolean("OrderFlow.SupportsEnterpriseMenus", false)

    override fun onCacheClear() {
    }

    /**
     * Defaults to 2 when the server sent no value. MenuItem.DisplayMaxBadges is not among the keys
     * clearExplainUrls removes, so an older saved value stays until a new one replaces it.
     */
    override val defaultMenuLimit: Int
        get() = sharedPreferences.getInt("MenuItem.DisplayMaxBadges", 2)

    override val isPromptEnabled: Boolean
        get() = defaultSettings.isPromptEnabled

    /**
     * Applies a fresh server settings list, and the order of steps matters. Clearing first makes
     * any key the new list omits fall back to its getter default. The list then goes to
     * customerSettings and loyaltySettings before the local loop runs. A null list still clears
     * values and resets the beacon set to empty. When names repeat, scalar keys keep the last
     * item's value, while Google Pay entries accumulate.
     */
    override fun saveLoyaltyItems(items: List<SettingResponse>?) {
        clearExplainUrls()
        // These three collections gather values across the whole loop and are each written once at
        // the end as a string set.
        val googlePaymentNetworks = mutableListOf<String>()
        val googleAuthMethods = mutableListOf<String>()
        val beaconUUID = mutableSetOf<String>()
        customerSettings.saveLoyaltyItems(items)
        loyaltySettings.saveLoyaltyItems(items)
        items?.forEach {
            // Names are trimmed before matching, so " Delivery.LeadTime " still matches. Names
            // with no branch fall through the when and are ignored.
            val name = it.name.trim()
            // Each branch uses the setter that fits the key's type: parsed floats, ints and
            // booleans, or raw strings for text and URLs. setInt takes the value before the key.
            // The FreedomPay form branch stores a resource URL when the item's value is null. The
            // long final group stores localised texts under their own names.
            when (name) {
                "GiftCard.Reload.DefaultAmount" ->
                    setFloat("GiftCard.Reload.DefaultAmount", parseDouble(it.value).toFloat())
                "ReferAFriend.DownloadShortLink" ->
                    setStringValue("ReferAFriend.DownloadShortLink", it.value)
                "OrderFlow.FavoritesType" -> {
                    // Stored as the enum's own name, so a value such as "menuitem" is saved in
                    // canonical case. Unknown text becomes defaultSettings.favoritesType.
                    val type = parseFavoritesType(it.value)
                    putPreferenceString(sharedPreferences, "OrderFlow.FavoritesType", type.name)
                }
                "PaymentMethod.GooglePay" ->
                    setBoolean("PaymentMethod.GooglePay", parseBoolean(it.value))
                "Payments.Square.Currency" ->
                    putPreferenceString(sharedPreferences, "Payments.Square.Currency", it.value)
                "GiftCard.Autoreload.MinAmount" ->
                    setFloat("GiftCard.Autoreload.MinAmount", parseDouble(it.value).toFloat())
                "Payments.Square.LocationId" ->
                    putPreferenceString(sharedPreferences, "Payments.Square.LocationId", it.value)
                "Delivery.LeadTime" -> setInt(parseInt(it.value), "Delivery.LeadTime")
                "Signup.PhoneNumber.ReadOnly" ->
                    setBoolean("Signup.PhoneNumber.ReadOnly", parseBoolean(it.value))
                "OrderItemsAvailability.Days" ->
                    setInt(parseInt(it.value), "OrderItemsAvailability.Days")
                "Delivery.LastAvailableTime" -> setStringValue(
                    "Delivery.LastAvailableTime",
                    it.value
                )
                "ReferAFriend.ShareUrlFormat" ->
                    setStringValue("ReferAFriend.ShareUrlFormat", it.value)
                "ClientApp.SupportAllergens" ->
                    setBoolean("ClientApp.SupportAllergens", parseBoolean(it.value))
                "OrderFlow.DeliveryEnabled" ->
                    setBoolean("OrderFlow.DeliveryEnabled", parseBoolean(it.value))

                "DigitalAssetURL.MenuItemBadge" ->
                    setStringValue(name, it.value)

                "SupportEmail.UseBrandLevelEmail" ->
                    setBoolean("SupportEmail.UseBrandLevelEmail", parseBoolean(it.value))
                "Payments.FreedomPay.CCRegistrationForm" ->
                    setStringValue(
                        "Payments.FreedomPay.CCRegistrationForm",
                        it.value
                            ?: context.getString(R.string.mgn_freedom_pay_url)
                    )
                "Customer.2FACodeLength" ->
                    setInt(parseInt(it.value), "Customer.2FACodeLength")
                "EmailAddress.Support" -> setStringValue(
                    "EmailAddress.Support",
                    it.value
                )
                "Signup.ResetPassword.Flow" -> {
                    // Unrecognised text resolves to the default flow, so only a valid enum name
                    // reaches storage and restorePasswordWay can always parse it back.
                    val way = RestorePasswordWay.fromString(it.value)
                        ?: defaultSettings.restorePasswordWay
                    setStringValue("Signup.ResetPassword.Flow", way.name)
                }
                "GooglePay.CurrencyCode" ->
                    putPreferenceString(sharedPreferences, 
                        "GooglePay.CurrencyCode",
                        it.value
                    )

                "GooglePay.MerchantAccountId" -> putPreferenceString(sharedPreferences, 
                    "GooglePay.MerchantAccountId",
                    it.value
                )
                "OrderFlow.PreorderEnabledFlag" ->
                    setBoolean("OrderFlow.PreorderEnabledFlag", parseBoolean(it.value))
                "OrderFlow.DefaultPickUpTimeIncrement" ->
                    setInt(parseInt(it.value), "OrderFlow.DefaultPickUpTimeIncrement")
                "CCPaymentProcessor" -> {
                    // Unknown processor text falls back to the default processor and is stored by
                    // enum name. The paymentGateway of this instance was fixed at construction and
                    // does not follow this write.
                    val paymentType = PaymentProcessor.fromString(it.value) ?: defaultSettings.paymentProcessor
                    setStringValue("CCPaymentProcessor", paymentType.name)
                }
                "GiftCard.Autoreload.ThresholdAmount" ->
                    setFloat("GiftCard.Autoreload.ThresholdAmount", parseDouble(it.value).toFloat())
                "MenuItem.DisplayMaxBadges" ->
                    setInt(parseInt(it.value), "MenuItem.DisplayMaxBadges")
                "GiftCard.Autoreload.PaymentMethod1" ->
                    setStringValue("GiftCard.Autoreload.PaymentMethod1", it.value)
                "Validate.PlaceOrder.PhoneNumberPresent" ->
                    setBoolean("Validate.PlaceOrder.PhoneNumberPresent", parseBoolean(it.value))
                "Customer.2FAPhoneValidation" ->
                    setBoolean("Customer.2FAPhoneValidation", parseBoolean(it.value))
                "Signup.ForgotPassword.Hide" ->
                    setBoolean("Signup.ForgotPassword.Hide", parseBoolean(it.value))
                "OrderFlow.DeliverySearchResults" ->
                    setInt(parseInt(it.value), "OrderFlow.DeliverySearchResults")
                "Bill25.DisplayPersonalInformationStatement" ->
                    setBoolean("Bill25.DisplayPersonalInformationStatement", parseBoolean(it.value))
                "OrderFlow.DisplayLastOrderLocationFirst" ->
                    setBoolean("OrderFlow.DisplayLastOrderLocationFirst", parseBoolean(it.value))
                "OrderFlow.EnableAccumulationInDays" ->
                    setInt(parseInt(it.value), "OrderFlow.EnableAccumulationInDays")
                "OrderFlow.SupportsEnterpriseMenus" ->
                    setBoolean("OrderFlow.SupportsEnterpriseMenus", parseBoolean(it.value))
                "GiftCard.Autoreload.Amount1" ->
                    setFloat("GiftCard.Autoreload.Amount1", parseDouble(it.value).toFloat())
                "GiftCard.Autoreload.Amount2" ->
                    setFloat("GiftCard.Autoreload.Amount2", parseDouble(it.value).toFloat())
                "GiftCard.Autoreload.Amount3" ->
                    setFloat("GiftCard.Autoreload.Amount3", parseDouble(it.value).toFloat())
                "GiftCard.Reload.PaymentMethod1" ->
                    setStringValue("GiftCard.Reload.PaymentMethod1", it.value)
                "GiftCard.Reload.PaymentMethod2" ->
                    setStringValue("GiftCard.Reload.PaymentMethod2", it.value)
                "GiftCard.Reload.PaymentMethod3" ->
                    setStringValue("GiftCard.Reload.PaymentMethod3", it.value)
                "GiftCard.Send.Amount1" ->
                    setFloat("GiftCard.Send.Amount1", parseDouble(it.value).toFloat())
                "GiftCard.Send.Amount2" ->
                    setFloat("GiftCard.Send.Amount2", parseDouble(it.value).toFloat())
                "GiftCard.Send.Amount3" ->
                    setFloat("GiftCard.Send.Amount3", parseDouble(it.value).toFloat())

                "GooglePay.PaymentNetwork1",
                "GooglePay.PaymentNetwork2",
                "GooglePay.PaymentNetwork3",
                "GooglePay.PaymentNetwork4",
                "GooglePay.PaymentNetwork5",
                "GooglePay.PaymentNetwork6" -> googlePaymentNetworks.add(it.value)

                "GooglePay.AllowAuthMethod1",
                "GooglePay.AllowAuthMethod2",
                "GooglePay.AllowAuthMethod3",
                "GooglePay.AllowAuthMethod4" -> googleAuthMethods.add(it.value)

                "GiftCard.Send.PaymentMethod1" ->
                    setStringValue("GiftCard.Send.PaymentMethod1", it.value)
                "GiftCard.Send.PaymentMethod2" ->
                    setStringValue("GiftCard.Send.PaymentMethod2", it.value)
                "GiftCard.Send.PaymentMethod3" ->
                    setStringValue("GiftCard.Send.PaymentMethod3", it.value)
                "GuestGreeting.EN",
                "GuestGreeting.FR",
                "SignupEmail.PrivacyPolicy.Url.EN",
                "SignupEmail.PrivacyPolicy.Url.FR",
                "GuestGreeting.SupportingText.EN",
                "GuestGreeting.SupportingText.FR",
                "SupportEmail.SubjectLine",
                "CustomerGreeting.SupportingText.EN",
                "CustomerGreeting.SupportingText.FR",
                "ExperiencedUserGreeting.EN",
                "ExperiencedUserGreeting.FR",
                "Support.ContactUs.WebURL",
                "DepthMessage.Title.EN",
                "DepthMessage.Title.FR",
                "SignupEmail.TermsAndConditions.Url.EN",
                "SignupEmail.TermsAndConditions.Url.FR",
                "DepthMessage.Description.EN",
                "DepthMessage.Description.FR",
                "CustomerGreeting.EN",
                "CustomerGreeting.FR",
                "Bill25.PersonalInformationStatement.EN",
                "Bill25.PersonalInformationStatement.FR",
                "GuestGreeting.TagLine.EN",
                "GuestGreeting.TagLine.FR",
                "DepthMessage.ImageUrl.EN",
                "DepthMessage.ImageUrl.FR",
                "WebMenuLabel.EN",
                "WebMenuLabel.FR",
                "WebMenuURL.EN",
                "WebMenuURL.FR",
                "ExperiencedUserGreeting.SupportingText.EN",
                "ExperiencedUserGreeting.SupportingText.FR"
                -> setStringValue(name, it.value)
            }
            // Beacon UUIDs are collected from every item whose raw name matches, ignoring case
            if (it.name.equals("BeaconDevices.RegisterUUID", true)) {
                // The match uses the untrimmed name and ignores case. Each matching item adds its
                // value, so several UUID entries build a set and repeated values collapse to one.
                beaconUUID.add(it.value)
            }
        }
        // Written every time, so a response without beacon entries leaves an empty set rather than
        // the previous one.
        sharedPreferences.edit().putStringSet("BeaconDevices.RegisterUUID", beaconUUID)
            .apply()
        // Google Pay values are stored upper-cased
        if (googleAuthMethods.isNotEmpty()) {
            // Written only when at least one auth method arrived. The Set_ key is not among those
            // clearExplainUrls removes, so without new entries the previous set remains.
            sharedPreferences.edit()
                .putStringSet(
                    "Set_GooglePay_AllowAuthMethods",
                    HashSet(googleAuthMethods.map { it.uppercase(Locale.getDefault()) })
                ).apply()
        }
        // Follows the same rule for payment networks. For example, "visa" and "Visa" both become
        // "VISA" and collapse to a single set entry.
        if (googlePaymentNetworks.isNotEmpty()) {
            sharedPreferences.edit()
                .putStringSet(
                    "Set_GooglePay_PaymentNetwork",
                    HashSet(googlePaymentNetworks.map { it.uppercase(Locale.getDefault()) })
                ).apply()
        }
    }

    /**
     * Looks up the id in the stored map and parses the string that saveDepthMessageShowingTime
     * wrote with DateTime.toString. Any exception while reading or parsing ends in null, which is
     * the same result as a message that was never shown.
     */
    override fun getDepthMessageLastShowingTime(id: Int): DateTime? {
        try {
            val value = depthMessageShowingTimes()?.get(id)
            if (value != null) {
                return DateTime.parse(value)
            }
        } catch (e: Exception) {
        }
        return null
    }

    override fun onAccountReset() {
    }

    /**
     * Amounts are stored as Float and widened on read, so precision follows the float. For
     * example, "10.1" saved through setFloat reads back as 10.100000381469727. The default is 0.0.
     */
    override val giftCardSendAmount2: Double
        get() = sharedPreferences.getFloat("GiftCard.Send.Amount2", 0.0f).toDouble()

    override val giftCardAutoreloadAmount2: Double
        get() = sharedPreferences.getFloat("GiftCard.Autoreload.Amount2", 0.0f).toDouble()

    override val giftCardAutoreloadPaymentMethod: String
        get() = sharedPreferences.getString("GiftCard.Autoreload.PaymentMethod1", "") ?: ""

    override fun onSettingsRefresh() {
    }

    /**
     * Defaults to a 6-digit code when the server sent no length.
     */
    override val customer2FACodeLength: Int
        get() = sharedPreferences.getInt("Customer.2FACodeLength", 6)

    /**
     * Null when no auth methods have been saved. The stored value is a set, so the order of this
     * list is not fixed.
     */
    override val googlePayAllowAuthMethods: List<String>?
        get() = sharedPreferences.getStringSet(
            "Set_GooglePay_AllowAuthMethods",
            null
        )?.toList()

    override val isCurbsideEnabled: Boolean
        get() = defaultSettings.isCurbsideEnabled

    override val depthMessageDescription: String?
        get() = sharedPreferences.getString(
            if (isFrenchLocale()) "DepthMessage.Description.FR" else "DepthMessage.Description.EN", null
        )

    /**
     * When two-factor phone validation is off, the TwoFactorCode page is removed and the other
     * pages keep their order. For example, a four-page list that contains TwoFactorCode becomes
     * three pages.
     */
    override val signUpPages: Array<NavigationPage>
        get() = if (isTwoFactorPhoneValidationEnabled) {
            defaultSettings.signUpPages
        } else {
            defaultSettings.signUpPages.filter { it != NavigationPage.TwoFactorCode }.toTypedArray()
        }

    override val giftCardSendAmount3: Double
        get() = sharedPreferences.getFloat("GiftCard.Send.Amount3", 0.0f).toDouble()

    override val giftCardAutoreloadAmount3: Double
        get() = sharedPreferences.getFloat("GiftCard.Autoreload.Amount3", 0.0f).toDouble()

    override val isWebAccessEnabled: Boolean
        get() = defaultSettings.isWebAccessEnabled

    override val isSignupEnabled: Boolean
        get() = defaultSettings.isSignupEnabled

    /**
     * A stored appName wins over defaultSettings.appName. No code in this class writes the appName
     * key.
     */
    override val appName: String
        get() = sharedPreferences.getString("appName", defaultSettings.appName) ?: ""

    override fun initProject() {

    }

    override val maxItemQuantity: Int
        get() = defaultSettings.maxItemQuantity

    override val isOfflineModeAllowed: Boolean
        get() {
            defaultSettings.isOfflineModeAllowed
            // Offline mode is always reported as not allowed
            return false
        }

    /**
     * Falls back to getCustomerGreeting rather than a fixed string, so a missing experienced
     * greeting still uses the customer template. For example, a stored "Welcome back {FirstName},
     * good {TimeOfDay}" with ("morning", "Sam") gives "Welcome back Sam, good morning".
     */
    override fun getExperiencedUserGreeting(timeOfDay: String, firstName: String): String {
        val defValue = getCustomerGreeting(timeOfDay, firstName)
        return sharedPreferences.getString(
            if (isFrenchLocale()) {
                "ExperiencedUserGreeting.FR"
            } else "ExperiencedUserGreeting.EN", defValue
        )?.takeIf { it.isNotBlank() }?.replace("{TimeOfDay}", timeOfDay)?.replace("{FirstName}", firstName) ?: defValue
    }

    /**
     * Reads the stored name, using the default's name as fallback, then parses it. A stored name
     * that fails to parse also ends at defaultSettings.paymentProcessor.
     */
    override val paymentProcessor: PaymentProcessor
        get() {
            val name = sharedPreferences.getString("CCPaymentProcessor", defaultSettings.paymentProcessor.name) ?: ""
            return PaymentProcessor.fromString(name) ?: defaultSettings.paymentProcessor
        }

    /**
     * Gson returns null for a null JSON string, so this reads null until a snapshot has been set.
     */
    override var faqSnapshot: FAQSnapshot?
        get() = gson.fromJson(sharedPreferences.getString("KEY_FAQ", null), FAQSnapshot::class.java)
        set(value) {
            setObject("KEY_FAQ", value)
        }

    /**
     * Gson rebuilds the Int keys from the JSON object's string keys. Returns null when no map has
     * been saved yet.
     */
    fun depthMessageShowingTimes(): Map<Int, String>? {
        val json = sharedPreferences.getString("DepthMessage.LastShowingTime.Map", null) ?: return null
        val type = object : TypeToken<Map<Int, String>>() {}.type
        return gson.fromJson(json, type)
    }

    override val isCateringEnabled: Boolean
        get() = defaultSettings.isCateringEnabled

    override val giftCardAutoreloadMinAmount: Double
        get() = sharedPreferences.getFloat("GiftCard.Autoreload.MinAmount", 0.0f).toDouble()

    /**
     * Ids are kept as strings in a string set. Nothing is written when the id is already present.
     * Otherwise a new HashSet is saved instead of changing the set returned by getStringSet.
     */
    override fun markAllergyInfoShown(locationId: Int) {
        val id = locationId.toString()
        val shown = sharedPreferences.getStringSet("LocationIsShownAllergyInfo", emptySet()) ?: emptySet()
        if (!shown.contains(id)) {
            val editor = sharedPreferences.edit()
            editor.putStringSet("LocationIsShownAllergyInfo", HashSet(shown + id))
            editor.apply()
        }
    }

    /**
     * Defaults to false. shouldDisplayPersonalInformationStatement combines this flag with a URL
     * check.
     */
    fun isPersonalInformationStatementEnabled(): Boolean {
        return sharedPreferences.getBoolean("Bill25.DisplayPersonalInformationStatement", false)
    }

    override val guestGreetingTagLine: String?
        get() = sharedPreferences.getString(
            if (isFrenchLocale()) "GuestGreeting.TagLine.FR" else "GuestGreeting.TagLine.EN", null
        )

    override val isPhoneNumberRequiredForOrder: Boolean
        get() = sharedPreferences.getBoolean("Validate.PlaceOrder.PhoneNumberPresent", false)

    override fun onNetworkChange() {
    }

    /**
     * Matches the enum name case-insensitively. Null or unknown text returns
     * defaultSettings.favoritesType.
     */
    fun parseFavoritesType(value: String?): AppSettings.FavoritesType {
        return AppSettings.FavoritesType.values().firstOrNull { it.name.equals(value, true) }
            ?: defaultSettings.favoritesType
    }

    override val isFirstRun: Boolean
        get() = firstRun

    override val referDownloadShortLink: String
        get() = sharedPreferences.getString("ReferAFriend.DownloadShortLink", "") ?: ""

    override val passwordRules: List<PasswordRule>
        get() = defaultSettings.passwordRules

    /**
     * Parses the stored name on every read, so a missing key means the default type. True only
     * when the result is MenuItem; isOrderFavorites is the counterpart for Order.
     */
    override val isMenuItemFavorites: Boolean
        get() = parseFavoritesType(
            sharedPreferences.getString("OrderFlow.FavoritesType", defaultSettings.favoritesType.name)
        ) == AppSettings.FavoritesType.MenuItem

    override val isAllergensSupported: Boolean
        get() = sharedPreferences.getBoolean("ClientApp.SupportAllergens", false)

    override val depthMessageTitle: String?
        get() = sharedPreferences.getString(
            if (isFrenchLocale()) "DepthMessage.Title.FR" else "DepthMessage.Title.EN", null
        )

    override val isBeaconScanningEnabled: Boolean
        get() = defaultSettings.isBeaconScanningEnabled

    /**
     * Removes the listed server-driven keys after letting customerSettings and loyaltySettings
     * clear theirs, so later reads return getter defaults. Keys outside the list survive a clear
     * and keep their last saved value until saveLoyaltyItems resends them. Among them are the
     * Set_GooglePay sets, BeaconDevices.RegisterUUID, MenuItem.DisplayMaxBadges,
     * OrderFlow.PreorderEnabledFlag and Customer.2FACodeLength.
     */
    override fun clearExplainUrls() {
        customerSettings.clearExplainUrls()
        loyaltySettings.clearExplainUrls()
        removePreferences(
            sharedPreferences, "GiftCard.Autoreload.Amount1", "GiftCard.Autoreload.Amount2", "GiftCard.Autoreload.Amount3",
            "GiftCard.Reload.DefaultAmount", "GiftCard.Autoreload.MinAmount", "GiftCard.Autoreload.ThresholdAmount",
            "GiftCard.Autoreload.PaymentMethod1", "GiftCard.Send.Amount1", "GiftCard.Send.Amount2",
            "GiftCard.Send.Amount3", "GiftCard.Reload.PaymentMethod1", "GiftCard.Reload.PaymentMethod2",
            "GiftCard.Send.PaymentMethod1", "GiftCard.Send.PaymentMethod2", "GiftCard.Send.PaymentMethod3",
            "OrderFlow.DeliveryEnabled", "ClientApp.SupportAllergens", "Customer.2FAPhoneValidation",
            "ReferAFriend.DownloadShortLink", "EmailAddress.Support", "SupportEmail.UseBrandLevelEmail",
            "CCPaymentProcessor", "Delivery.LastAvailableTime", "Delivery.LeadTime", "DepthMessage.Title.EN",
            "DepthMessage.Title.FR", "DepthMessage.Description.EN", "DepthMessage.Description.FR",
            "DepthMessage.ImageUrl.EN", "DepthMessage.ImageUrl.FR", "CustomerGreeting.EN", "CustomerGreeting.FR",
            "ExperiencedUserGreeting.EN", "ExperiencedUserGreeting.FR", "GuestGreeting.EN", "GuestGreeting.FR",
            "CustomerGreeting.SupportingText.EN", "CustomerGreeting.SupportingText.FR",
            "ExperiencedUserGreeting.SupportingText.EN", "ExperiencedUserGreeting.SupportingText.FR",
            "GuestGreeting.SupportingText.EN", "GuestGreeting.SupportingText.FR", "GiftCard.Reload.PaymentMethod3",
            "SignupEmail.PrivacyPolicy.Url.EN", "SignupEmail.PrivacyPolicy.Url.FR",
            "Bill25.PersonalInformationStatement.EN", "Bill25.PersonalInformationStatement.FR",
            "Signup.ForgotPassword.Hide", "Signup.PhoneNumber.ReadOnly", "SignupEmail.TermsAndConditions.Url.EN",
            "SignupEmail.TermsAndConditions.Url.FR", "Support.ContactUs.WebURL", "GuestGreeting.TagLine.EN",
            "GuestGreeting.TagLine.FR", "DigitalAssetURL.MenuItemBadge", "GooglePay.PaymentNetwork1",
            "GooglePay.PaymentNetwork2", "GooglePay.PaymentNetwork3", "GooglePay.PaymentNetwork4",
            "GooglePay.PaymentNetwork5", "GooglePay.PaymentNetwork6", "GooglePay.AllowAuthMethod1",
            "GooglePay.AllowAuthMethod2", "GooglePay.AllowAuthMethod3", "GooglePay.AllowAuthMethod4",
            "GooglePay.CurrencyCode", "GooglePay.MerchantAccountId", "PaymentMethod.GooglePay",
            "Payments.FreedomPay.CCRegistrationForm", "OrderFlow.DisplayLastOrderLocationFirst",
            "Payments.Square.LocationId", "Payments.Square.Currency", "OrderFlow.FavoritesType",
            "OrderFlow.SupportsEnterpriseMenus", "OrderFlow.EnableAccumulationInDays",
            "Validate.PlaceOrder.PhoneNumberPresent"
        )
    }

    override val isRewardsEnabled: Boolean
        get() = defaultSettings.isRewardsEnabled

    override val customerSupportingText: String
        get() = sharedPreferences.getString(if (isFrenchLocale()) "CustomerGreeting.SupportingText.FR" else "CustomerGreeting.SupportingText.EN","") ?: ""

    override val isPromoCodesEnabled: Boolean
        get() = defaultSettings.isPromoCodesEnabled

    /**
     * Uses defaultSettings.isGoogleMapEnabled when the key is absent.
     */
    override val isGoogleMapEnabled: Boolean get() = sharedPreferences.getBoolean(
        "GoogleApi.IsGoogleMapEnabled", defaultSettings.isGoogleMapEnabled)

    override fun saveLastLogin() {

    }

    override val locationFilters: Set<LocationFilter>
        get() = defaultSettings.locationFilters

    override fun onAppStart() {
    }

    /**
     * A missing entry reads as no token, customerId -1 and isSentToServer true. JSON that cannot
     * be read gives the same values but isSentToServer false, so callers can tell the two cases
     * apart.
     */
    override var fcmToken: FCMTokenStatus
        get() = try {
            val json = sharedPreferences.getString("Customer.FCM.Token", null)
            if (json != null)
                gson.fromJson(json, FCMTokenStatus::class.java)
            else FCMTokenStatus(token = null, customerId = -1, isSentToServer = true)
        } catch (e: Exception) {
            FCMTokenStatus(token = null, customerId = -1, isSentToServer = false)
        }
        set(value) {
            setObject("Customer.FCM.Token", value)
        }

    override val googlePayPaymentNetworks: List<String>?
        get() = sharedPreferences.getStringSet(
            "Set_GooglePay_PaymentNetwork",
            null
        )?.toList()

    override val squareLocationId: String?
        get() = sharedPreferences.getString("Payments.Square.LocationId", null)

    override fun onLocalSync() {
    }

    override fun onAppStop() {
    }

    override fun onReset() {
    }

    override val giftCardAutoreloadAmount1: Double
        get() = sharedPreferences.getFloat("GiftCard.Autoreload.Amount1", 0.0f).toDouble()

    override fun onPause() {
    }

    override val isForgotPasswordHidden: Boolean
        get() = sharedPreferences.getBoolean("Signup.ForgotPassword.Hide", false)

    /**
     * A stored baseUrl overrides defaultSettings.baseUrl; a null default turns into "".
     */
    override val baseUrl: String
        get() = sharedPreferences.getString("baseUrl", defaultSettings.baseUrl) ?: ""

    /**
     * False until onFirstLaunchMark stores true. Unlike firstRun, this flag is persisted and
     * survives a restart.
     */
    override val isAppFirstOpen: Boolean
        get() = sharedPreferences.getBoolean("KEY_IS_APP_FIRST_OPEN",false)

    override val isPhoneNumberReadOnly: Boolean
        get() = sharedPreferences.getBoolean("Signup.PhoneNumber.ReadOnly", false)

    override val experiencedUserSupportingText: String
        get() = sharedPreferences.getString(if(isFrenchLocale()) "ExperiencedUserGreeting.SupportingText.FR" else "ExperiencedUserGreeting.SupportingText.EN", "") ?: ""

    override val supportEmailSubjectLine: String?
        get() = sharedPreferences.getString("SupportEmail.SubjectLine", null)

    override fun onResume() {
    }

    /**
     * Defaults to false. The value also decides whether signUpPages keeps the TwoFactorCode page.
     */
    override val isTwoFactorPhoneValidationEnabled: Boolean
        get() = sharedPreferences.getBoolean("Customer.2FAPhoneValidation", false)

    override val isOrderFavorites: Boolean
        get() = parseFavoritesType(
            sharedPreferences.getString("OrderFlow.FavoritesType", defaultSettings.favoritesType.name)
        ) == AppSettings.FavoritesType.Order

    override val googlePayCurrencyCode: String?
        get() = sharedPreferences.getString("GooglePay.CurrencyCode", null)

    override val isScanAndPayEnabled: Boolean
        get() = defaultSettings.isScanAndPayEnabled

    override fun onCheckoutStart() {
    }

    /**
     * Uses the localised stored URL when present and a resource string otherwise. Only null falls
     * back, so a stored empty string is returned as is.
     */
    override val privacyPolicyUrl: String
        get() {
            val defValue = context.resources.getString(R.string.mgn_url_privacy_policy)
            val key = if (isFrenchLocale()) "SignupEmail.PrivacyPolicy.Url.FR" else "SignupEmail.PrivacyPolicy.Url.EN"
            return sharedPreferences.getString(key, null) ?: defValue
        }

    /**
     * Removes per-customer data: the depth-message history, the SDK marker that drives
     * isSdkFlowEnabled, the access codes and the allergy-notice history. It also lets
     * customerSettings and loyaltySettings clear their own data.
     */
    override fun clearKeyPoint() {
        removePreference(sharedPreferences, "DepthMessage.LastShowingTime.Map")
        removePreference(sharedPreferences, "SDK.Customer.Data")
        removePreference(sharedPreferences, "Customer.AccessCodes")
        customerSettings.clearKeyPoint()
        loyaltySettings.clearKeyPoint()
        removePreference(sharedPreferences, "LocationIsShownAllergyInfo")
        // Assigns through the fcmToken setter, so the token entry is rewritten as JSON rather than
        // removed.
        fcmToken = FCMTokenStatus(customerId = -1)
    }

    override val termsAndConditionsUrl: String?
        get() {
            val key = if (isFrenchLocale()) "SignupEmail.TermsAndConditions.Url.FR" else "SignupEmail.TermsAndConditions.Url.EN"
            // There is no French default, so both languages fall back to the same default URL
            return sharedPreferences.getString(key, null) ?: defaultSettings.termsAndConditionsUrl
        }

    override fun onDataSync() {
    }

    /**
     * Defaults to 7 days when the key is absent.
     */
    override val orderItemsAvailabilityDays: Int
        get() = sharedPreferences.getInt("OrderItemsAvailability.Days", 7)

    /**
     * Stored as the enum ordinal. getOrNull turns a stored number with no matching constant into
     * DEFAULT. Reordering the enum changes what existing stored numbers mean.
     */
    override var closestCampusSelectionMode: ClosestCampusSelectionMode
        get() = ClosestCampusSelectionMode.values().getOrNull(
            sharedPreferences.getInt("closest_campus_selection_mode", ClosestCampusSelectionMode.DEFAULT.ordinal)
        ) ?: ClosestCampusSelectionMode.DEFAULT
        set(value) {
            setInt(value.ordinal, "closest_campus_selection_mode")
        }

    /**
     * Persists the flag that isAppFirstOpen reads.
     */
    override fun onFirstLaunchMark() {
        setBoolean("KEY_IS_APP_FIRST_OPEN",true)
    }

    override val isDeliveryEnabled: Boolean get() = defaultSettings.isDeliveryEnabled

    /**
     * Falls back to the same resource URL that saveLoyaltyItems stores when the server value is
     * null.
     */
    override val freedomPayRegistrationUrl: String
        get() = sharedPreferences.getString(
            "Payments.FreedomPay.CCRegistrationForm",
            context.getString(R.string.mgn_freedom_pay_url)
        ) ?: ""

    override val defaultVersionCode: Int
        get() = defaultSettings.versionCode

    /**
     * Affects only this instance's in-memory flag; a new instance starts at true again.
     */
    override fun disableFirstRun() {
        firstRun = false
    }

    override fun onLogin() {
    }

    /**
     * Rewrites the whole map. It loads the existing entries or starts empty, replaces this id's
     * time and saves the map again as JSON, so other ids keep their times.
     */
    override fun saveDepthMessageShowingTime(id: Int, time: DateTime) {
        val map = depthMessageShowingTimes()?.toMutableMap() ?: HashMap()
        map[id] = time.toString()
        setObject("DepthMessage.LastShowingTime.Map", map)
    }

    override val isDigitalReceiptsEnabled: Boolean
        get() = defaultSettings.isDigitalReceiptsEnabled

    override val defaultCategories: Array<String>
        get() = defaultSettings.categories

    override val giftCardSendAmount1: Double
        get() = sharedPreferences.getFloat("GiftCard.Send.Amount1", 0.0f).toDouble()

    override val personalInformationStatement: String
        get() = sharedPreferences.getString(
            if (isFrenchLocale()) "Bill25.PersonalInformationStatement.FR" else "Bill25.PersonalInformationStatement.EN", ""
        ) ?: ""

    /**
     * A missing key or a JSON null gives an empty list. It is read with a fresh Gson, matching how
     * saveAccessCodes wrote it.
     */
    override val customerAccessCodes: List<AccessCode> get() {
        val value = sharedPreferences.getString("Customer.AccessCodes", null)
        val listType = object : TypeToken<List<AccessCode>>() {}.type
        return if(value != null) Gson().fromJson<List<AccessCode>>(value, listType) ?: emptyList() else emptyList()
    }

    override fun onConfigurationChanged() {
    }

    override fun onMenuLoaded() {
    }

    override val allowAddGiftCardOnPayments: Boolean
        get() = sharedPreferences.getBoolean(
            "KEY_ALLOW_ADD_GIFT_CARD_ON_PAYMENTS",
            defaultSettings.allowAddGiftCardOnPayments
        )

    override val depthMessageImageUrl: String?
        get() = sharedPreferences.getString(
            if (isFrenchLocale()) "DepthMessage.ImageUrl.FR" else "DepthMessage.ImageUrl.EN", null
        )

    /**
     * Defaults to 1 result when the server sent no value.
     */
    override val deliverySearchResults: Int
        get() = sharedPreferences.getInt("OrderFlow.DeliverySearchResults", 1)

    override val giftCardAutoreloadThreshold: Double
        get() = sharedPreferences.getFloat("GiftCard.Autoreload.ThresholdAmount", 0.0f).toDouble()

    override fun onOrderPlaced() {
    }

    /**
     * Returns an empty set when the key has never been written. After any saveLoyaltyItems call
     * the key exists, possibly empty.
     */
    override val beaconDeviceUuids: Set<String>
        get() = sharedPreferences.getStringSet("BeaconDevices.RegisterUUID", null)?: emptySet()

    override fun onPaymentComplete() {
    }

    override val giftCardReloadDefaultAmount: Double
        get() = sharedPreferences.getFloat("GiftCard.Reload.DefaultAmount", 0.0f).toDouble()

    /**
     * Follows the same rule as the guest greeting and also replaces {FirstName}. A blank or
     * missing template returns the default resource string without substitution.
     */
    override fun getCustomerGreeting(timeOfDay: String, firstName: String): String {
        val defValue = context.resources.getString(R.string.mgn_label_default_greeting)
        return sharedPreferences.getString(
            if (isFrenchLocale()) "CustomerGreeting.FR" else "CustomerGreeting.EN", defValue
        )?.takeIf { it.isNotBlank() }?.replace("{TimeOfDay}", timeOfDay)?.replace("{FirstName}", firstName) ?: defValue
    }

    override val signInAndUpOptions: Array<SignInAndUpOption>
        get() = defaultSettings.signInOptions

    override val defaultPickUpTimeIncrement: Int
        get() = sharedPreferences.getInt("OrderFlow.DefaultPickUpTimeIncrement", 5)

    /**
     * Parses the stored flow name. A missing key or a name that fails to parse yields
     * defaultSettings.restorePasswordWay.
     */
    override val restorePasswordWay: RestorePasswordWay
        get() {
            val name = sharedPreferences.getString("Signup.ResetPassword.Flow", defaultSettings.restorePasswordWay.name) ?: ""
            return RestorePasswordWay.fromString(name) ?: defaultSettings.restorePasswordWay
        }

    /**
     * A stored support address wins. Otherwise the default supportEmail is used, and a null
     * default yields "".
     */
    override val supportEmailAddress: String
        get() = sharedPreferences.getString("EmailAddress.Support", defaultSettings.supportEmail) ?: ""

    /**
     * Defaults to true, so delivery stays allowed unless the server sends false.
     */
    override val isDeliveryAllowed: Boolean
        get() = sharedPreferences.getBoolean("OrderFlow.DeliveryEnabled", true)

    /**
     * Needs both the server flag and a statement that URLUtil accepts as a valid URL. If either is
     * missing, the statement is not shown.
     */
    override val shouldDisplayPersonalInformationStatement: Boolean
        get() = isPersonalInformationStatementEnabled() && URLUtil.isValidUrl(personalInformationStatement)

    /**
     * Converts each stored string back to an int with toInt. The list follows the stored set's
     * order, not the order in which ids were marked.
     */
    override fun allergyInfoShownLocationIds(): ArrayList<Int> {
        val stored = sharedPreferences.getStringSet("LocationIsShownAllergyInfo", LinkedHashSet()) ?: LinkedHashSet()
        val ids = ArrayList<Int>(stored.size)
        for (value in stored) {
            ids.add(value.toInt())
        }
        return ids
    }

    override val isDefaultFeatureOn: Boolean
        get() = defaultSettings.isDefaultFeatureOn

    override val diningWebsite: String
        get() = context.getString(R.string.mgn_dinning_website)

    override val menuItemBadgeUrl: String
        get() = sharedPreferences.getString("DigitalAssetURL.MenuItemBadge", "") ?: ""

    /**
     * A fixed ladder of six levels, built fresh on every read and rising from 400 to 3000 points.
     * It does not come from preferences or from the server.
     */
    override val redeemLevels: List<RedeemLevel>
        get() = listOf(
            RedeemLevel(minPointsAmount = 400.0, name = "Level 1"),
            RedeemLevel(minPointsAmount = 650.0, name = "Level 2"),
            RedeemLevel(minPointsAmount = 1000.0, name = "Level 3"),
            RedeemLevel(minPointsAmount = 1500.0, name = "Level 4"),
            RedeemLevel(minPointsAmount = 2000.0, name = "Level 5"),
            RedeemLevel(minPointsAmount = 3000.0, name = "Level 6")
        )

    override val barcodeParams: BarcodeParams
        get() = defaultSettings.barcodeParams

    override fun onLocationChanged() {
    }

    /**
     * Checks only the fine-location permission, against the context passed to the constructor.
     */
    override fun isPermissionGranted(): Boolean = ContextCompat.checkSelfPermission(
        context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /**
     * Builds a new LocationSettings on each call over the same preference file and
     * customerSettings, so this class keeps no state between calls.
     */
    override fun getLocationSettings() = LocationSettings(sharedPreferences, customerSettings)

    /**
     * Stored as comma-separated ints, and pieces that are not numbers are skipped. For example,
     * "4,x,12" gives [4, 12], and a missing key gives an empty list.
     */
    override fun getClosedBannerIds(): List<Int> =
        sharedPreferences.getString("closed_banner_ids", null)?.split(',')?.mapNotNull { it.toIntOrNull() } ?: emptyList()

    /**
     * Returns a BooleanPreference bound to the beacon_permissions_denied key in this same file.
     */
    override fun beaconPermissionsDenied() = BooleanPreference(sharedPreferences, "beacon_permissions_denied")

    /**
     * Appends without checking for duplicates and rewrites the whole string. For example, an
     * existing [4, 12] plus 4 stores "4,12,4".
     */
    override fun addClosedBannerId(id: Int) = setString("closed_banner_ids", (getClosedBannerIds() + id).joinToString(","))
}
