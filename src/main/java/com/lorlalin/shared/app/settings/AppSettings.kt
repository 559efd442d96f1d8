package com.lorlalin.shared.app.settings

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
import app.validation.PasswordRule

/**
 * Read-only app configuration plus clear and reset operations. The interface does not fix how
 * values are stored.
 */
interface AppSettings : SettingsOperations {
    /**
     * Fields a customer can be asked for at curbside pickup. curbsideFields lists the active ones.
     */
    enum class CurbsideField {
        PLATE_NUMBER,
        MAKE_AND_COLOR
    }

    /**
     * DefaultSettings sets this to MenuItem.
     */
    enum class FavoritesType {
        None, Order, MenuItem
    }

    val serverUrl: String
    /**
     * The API root; SharedAppSettings reads it from the "baseUrl" preference, else defaultSettings.baseUrl.
     */
    val baseUrl: String
    val siteName: String
    val isFirstRun: Boolean
    fun disableFirstRun()
    fun clearDateTime()
    val environment: String
    fun clearLocation()
    val disabledItems: List<String>
    val flavor: String
    val isTabletLayout: Boolean
    val timeoutSeconds: Int
    val accumulationInDays: Int
    fun saveAddresses(addresses: ArrayList<*>)
    val buildType: String
    fun isPushEnabled(): Boolean
    val phoneNumber: String
    val countryCode: String
    val faqSnapshot: FAQSnapshot
    fun clearSession()
    fun isSoundEnabled(): Boolean
    /**
     * Empty by default in DefaultSettings, meaning no curbside fields are requested.
     */
    val curbsideFields: Array<CurbsideField>
    fun resetDeviceSettings()
    val accessToken: String
    fun getLocalizedString(stringRes: String): String
    val isDarkMode: Boolean
    val isMapsEnabled: Boolean
    fun clearVendor()
    fun clearApiKey()
    val testBuild: Boolean
    fun clearAllCaches()
    val startTab: Int
    fun hasPendingPayment(): Boolean
    /**
     * Null when nothing has been saved at this index. It pairs with saveDateTime, which uses the
     * same index.
     */
    fun getDateTime(index: Int): DateTime?
    fun clearTheme()
    val defaultLatitude: Double
    val defaultLongitude: Double
    val region: String
    val customerSettings: CustomerSettings
    fun clearInstallId()
    val lastOrderCount: Int
    val selectedIds: List<String>
    fun isLocationPermissionGranted(): Boolean
    val language: String?
    val userLocale: String?
    val signUpPages: Array<NavigationPage>
    val minOrderAmount: Double
    val maxOrderAmount: Double
    val isTermsRequired: Boolean
    val isBarcodeEnabled: Boolean
    val theme: String
    val mapKey: String
    fun clearOrderData()
    val maxItems: Int
    val isInboxEnabled: Boolean
    val featureSettings: FeatureSettings
    fun getLabel(singular: String, plural: String): String
    val paymentProcessor: DefaultSettings.PaymentProcessor
    val fcmTokenStatus: FCMTokenStatus
    val isMarketingAllowed: Boolean
    fun getTipPercent(): Double
    fun setTipIndex(index: Int)
    val logoUrl: String
    val isCartNotEmpty: Boolean
    fun clearPushToken()
    val isGuestCheckoutAllowed: Boolean
    val currency: String
    /**
     * DefaultSettings supplies a single rule, a minimum length of 8.
     */
    val passwordRules: List<PasswordRule>
    val isDeliveryEnabled: Boolean
    val isPickupEnabled: Boolean
    val appVersion: String
    fun setFcmTokenStatus(fcmTokenStatus: FCMTokenStatus)
    val isDineInEnabled: Boolean
    val isCurbsideEnabled: Boolean
    val deviceId: String
    val isLoyaltyEnabled: Boolean
    val isGiftCardEnabled: Boolean
    fun enablePush()
    /**
     * DefaultSettings supplies All, Closest and Favourite. As a Set, duplicate filters collapse
     * into one.
     */
    val locationFilters: Set<LocationFilter>
    fun clearTimeout()
    fun setFaqSnapshot(snapshot: FAQSnapshot)
    val excludedCategories: List<String>
    val installId: String
    fun resetLogin()
    fun resetFeatureFlags()
    fun clearBarcode()
    val deliveryFee: Double
    fun clearHiddenCategories()
    val isDonationEnabled: Boolean
    val isTipEnabled: Boolean
    val pushToken: String
    val defaultSettings: DefaultSettings
    val isScanAndPayEnabled: Boolean
    val isOnlineOrderingEnabled: Boolean
    val isPhoneRequired: Boolean
    val isSsoEnabled: Boolean
    val apiKey: String
    val vendorId: String
    fun clearLocationFilters()
    val isFavoritesEnabled: Boolean

    /** The beacon UUIDs the store scan looks for (saved from the location settings). */
    val beaconDeviceUuids: Set<String>

    /** Modifier options show their prices (ModifierTreeBuilder). */
    val shouldDisplayPrices: Boolean get() = true

    /** Optional modifier groups get a "No, thanks" option (ModifierTreeBuilder). */
    val shouldDefaultNoThanksOptions: Boolean get() = true
    val isOrderHistoryEnabled: Boolean
    val supportEmail: String
    val isRewardsEnabled: Boolean
    fun clearTutorial()
    val supportPhone: String
    val isSocialLoginEnabled: Boolean
    val termsUrl: String
    fun clearZoom()
    /**
     * DefaultSettings supplies 5.
     */
    val maxRetries: Int
    /**
     * One of DEFAULT, AUTOMATIC or MANUAL. It is changed through setClosestCampusSelectionMode.
     */
    val closestCampusSelectionMode: ClosestCampusSelectionMode
    fun resetTip()
    val isReferralEnabled: Boolean
    val privacyPolicyUrl: String
    /**
     * DefaultSettings supplies 2.
     */
    val defaultTabIndex: Int
    fun clearFcmToken()
    fun clearLanguage()
    /**
     * A later save at the same index replaces the earlier one for getDateTime.
     */
    fun saveDateTime(index: Int, dateTime: DateTime)
    val isNutritionInfoEnabled: Boolean
    val supportedLocales: Array<String>
    val serviceFeePercent: Double
    val paymentGateway: PaymentGateway
    val websiteUrl: String
    fun setClosestCampusSelectionMode(mode: ClosestCampusSelectionMode)
    val accessCodes: List<AccessCode>
    fun clearCurrency()
    fun clearRegion()
    val appName: String
    val isAllergenInfoEnabled: Boolean
    val brandName: String
    val defaultCountry: String
    val appVersionCode: Int
    val taxRate: Double
    fun clearServerUrl()
    val hiddenCategories: Set<String>
    fun clearLogo()
    val searchRadius: Double
    fun getFormatted(format: String, text: String): String
    val signInAndUpOptions: Array<SignInAndUpOption>
    val cartItemCount: Int
    /**
     * Code or External. DefaultSettings.RestorePasswordWay.fromString matches names
     * case-insensitively and returns null for unknown text.
     */
    val restorePasswordWay: DefaultSettings.RestorePasswordWay
    val timeZoneId: String
    val isScheduledOrderEnabled: Boolean
    val isFirstLaunch: Boolean
    val recentItems: ArrayList<*>?
    val isOfflineMode: Boolean
    val cardMask: String
    val fcmToken: String
    val redeemLevels: List<RedeemLevel>
    val barcodeParams: BarcodeParams
    fun clearEnvironment()
    val isAnalyticsEnabled: Boolean
}
