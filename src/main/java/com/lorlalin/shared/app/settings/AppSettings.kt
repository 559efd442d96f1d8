package com.lorlalin.shared.app.settings

import com.lorlalin.shared.data.network.LocationFilter
import com.lorlalin.shared.data.network.model.RedeemLevel
import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.data.ui.FAQSnapshot
import com.lorlalin.shared.data.ui.FCMTokenStatus
import com.lorlalin.shared.features.payments.freedom_pay.appKey
import com.lorlalin.shared.features.registration.signup.NavigationPage
import com.lorlalin.shared.features.registration.signup.SignInAndUpOption
import com.lorlalin.shared.util.BarcodeParams
import org.joda.time.DateTime
import payment.PaymentGateway
import app.validation.PasswordRule
import com.lorlalin.shared.app.settings.DefaultSettings.PaymentProcessor
import com.lorlalin.shared.app.settings.DefaultSettings.RestorePasswordWay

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


    val defaultSettings: DefaultSettings
    val customerSettings: CustomerSettings
    val loyaltySettings: LoyaltySettings
    val brandId: String?
    val isReady: Boolean
    val isEnabled: Boolean
    val paymentGateway: PaymentGateway
    val contactPhone: String?
    val supportEmailDefault: String?
    val faqUrl: String?
    val helpUrl: String?
    val legalUrl: String?
    val isCustomerEnabled: Boolean
    val isCampusSelectionAutomatic: Boolean
    val isGiftCardEnabled: Boolean
    val isLoyaltyEnabled: Boolean
    val isReferAFriendEnabled: Boolean
    val contactUsUrl: String?
    fun onSettingsLoaded()
    val squareCurrency: String?
    fun onRegister()
    val giftCardReloadPaymentMethods: List<String>
    val googlePayMerchantAccountId: String?
    val isTestMode: Boolean
    val accumulationInDays: Int
    fun saveAccessCodes(codes: ArrayList<AccessCode>)
    val guestSupportingText: String
    val isGuestCheckoutEnabled: Boolean
    fun onRestore()
    val curbsideFields: Array<AppSettings.CurbsideField>
    fun onSync()
    val referShareUrlFormat: String
    fun getGuestGreeting(timeOfDay: String): String
    val isPreorderEnabled: Boolean
    fun onSignOut()
    fun onUpdate()
    val isEnterpriseMenusSupported: Boolean
    fun onCacheClear()
    val defaultMenuLimit: Int
    val isPromptEnabled: Boolean
    fun getDepthMessageLastShowingTime(id: Int): DateTime?
    fun onAccountReset()
    val giftCardSendAmount2: Double
    val giftCardAutoreloadAmount2: Double
    val giftCardAutoreloadPaymentMethod: String
    fun onSettingsRefresh()
    val customer2FACodeLength: Int
    val googlePayAllowAuthMethods: List<String>?
    val isCurbsideEnabled: Boolean
    val depthMessageDescription: String?
    val signUpPages: Array<NavigationPage>
    val giftCardSendAmount3: Double
    val giftCardAutoreloadAmount3: Double
    val isWebAccessEnabled: Boolean
    val isSignupEnabled: Boolean
    val appName: String
    fun initProject()
    val maxItemQuantity: Int
    val isOfflineModeAllowed: Boolean
    fun getExperiencedUserGreeting(timeOfDay: String, firstName: String): String
    val paymentProcessor: PaymentProcessor
    var faqSnapshot: FAQSnapshot?
    val isCateringEnabled: Boolean
    val giftCardAutoreloadMinAmount: Double
    fun markAllergyInfoShown(locationId: Int)
    val guestGreetingTagLine: String?
    val isPhoneNumberRequiredForOrder: Boolean
    fun onNetworkChange()
    val isFirstRun: Boolean
    val referDownloadShortLink: String
    val passwordRules: List<PasswordRule>
    val isMenuItemFavorites: Boolean
    val isAllergensSupported: Boolean
    val depthMessageTitle: String?
    val isBeaconScanningEnabled: Boolean
    val isRewardsEnabled: Boolean
    val customerSupportingText: String
    val isPromoCodesEnabled: Boolean
    val isGoogleMapEnabled: Boolean
    fun saveLastLogin()
    val locationFilters: Set<LocationFilter>
    fun onAppStart()
    var fcmToken: FCMTokenStatus
    val googlePayPaymentNetworks: List<String>?
    val squareLocationId: String?
    fun onLocalSync()
    fun onAppStop()
    fun onReset()
    val giftCardAutoreloadAmount1: Double
    fun onPause()
    val isForgotPasswordHidden: Boolean
    val baseUrl: String
    val isAppFirstOpen: Boolean
    val isPhoneNumberReadOnly: Boolean
    val experiencedUserSupportingText: String
    val supportEmailSubjectLine: String?
    fun onResume()
    val isTwoFactorPhoneValidationEnabled: Boolean
    val isOrderFavorites: Boolean
    val googlePayCurrencyCode: String?
    val isScanAndPayEnabled: Boolean
    fun onCheckoutStart()
    val privacyPolicyUrl: String
    val termsAndConditionsUrl: String?
    fun onDataSync()
    val orderItemsAvailabilityDays: Int
    var closestCampusSelectionMode: ClosestCampusSelectionMode
    fun onFirstLaunchMark()
    val isDeliveryEnabled: Boolean
    val freedomPayRegistrationUrl: String
    val defaultVersionCode: Int
    fun disableFirstRun()
    fun onLogin()
    fun saveDepthMessageShowingTime(id: Int, time: DateTime)
    val isDigitalReceiptsEnabled: Boolean
    val defaultCategories: Array<String>
    val giftCardSendAmount1: Double
    val personalInformationStatement: String
    val customerAccessCodes: List<AccessCode>
    fun onConfigurationChanged()
    fun onMenuLoaded()
    val allowAddGiftCardOnPayments: Boolean
    val depthMessageImageUrl: String?
    val deliverySearchResults: Int
    val giftCardAutoreloadThreshold: Double
    fun onOrderPlaced()
    val beaconDeviceUuids: Set<String>
    fun onPaymentComplete()
    val giftCardReloadDefaultAmount: Double
    fun getCustomerGreeting(timeOfDay: String, firstName: String): String
    val signInAndUpOptions: Array<SignInAndUpOption>
    val defaultPickUpTimeIncrement: Int
    val restorePasswordWay: RestorePasswordWay
    val supportEmailAddress: String
    val isDeliveryAllowed: Boolean
    val shouldDisplayPersonalInformationStatement: Boolean
    fun allergyInfoShownLocationIds(): ArrayList<Int>
    val isDefaultFeatureOn: Boolean
    val diningWebsite: String
    val menuItemBadgeUrl: String
    val redeemLevels: List<RedeemLevel>
    val barcodeParams: BarcodeParams
    fun onLocationChanged()

    /** True when the app runs inside a host app that handed it its customer (the SDK flow). */
    fun isSdkFlowEnabled(): Boolean

    /** Sent as the Site-Name header and to the FreedomPay page. */
    val siteName: String

    /** Days ahead the delivery time slots reach: the stored "OrderItemsAvailability.Days" (7 unless the server's settings give it). */
    val advanceOrderingDays: Int get() = orderItemsAvailabilityDays

    // Home: switches and links that no stored setting backs.
    /** The campus app: home picks a campus (brand) and shows that campus' depth messages. */
    fun isMultiBrandEnabled(): Boolean = true
    /** HomeCampusViewModel follows the customer, basket and selected campus only in campus mode. */
    val isCampusMode: Boolean get() = true
    /** Brands an app is fixed to; none, so the customer picks the campus. */
    val hasFixedBrand: Boolean get() = false
    val fixedBrands: List<Int> get() = emptyList()
    /** Deep links keep their own order type (specials open their location's menu). */
    fun isOrderTypeSupported(): Boolean = false
    val isInboxEnabled: Boolean get() = true
    val facebookUrl: String? get() = null
    val instagramUrl: String? get() = null
    val twitterUrl: String? get() = null
    val youtubeUrl: String? get() = null
    /** The home's feature switches; the ordering page is the customer's choice. */
    fun getFeatureSettings(): FeatureSettings = object : FeatureSettings {
        override fun isMobileRegistrationRequired(): Boolean = false
        override fun getOrderingPage(): OrderingPage = customerSettings.orderingPage
        override fun setPendingDeepLink(deepLink: String?) {}
    }

    // Switches that no stored setting backs: off (or doing nothing) unless an app overrides them.
    fun isPostalCodeRequired(): Boolean = false
    fun isBirthDateRequired(): Boolean = false
    fun isBirthYearHidden(): Boolean = false
    // The birth-date pages call this before their date picker reads the month names; the app
    // follows the device's locale, so there is nothing to apply.
    fun applyLocale() = Unit
    // The sign-up terms page asks this before building its request; every client shows its terms.
    fun isTermsAndConditionsEnabled(): Boolean = true
    // Allergen badges come from a server URL only when a client turns this on; else built-in icons.
    fun isBadgeImagesEnabled(): Boolean = false
    fun getBadgeImagesUrl(): String? = null
    fun isOauthEnabled(): Boolean = false
    fun isOrderOptionEnabled(): Boolean = false
    fun shouldSaveCredentials(): Boolean = false
    fun isBusinessApp(): Boolean = false
    fun isCachingEnabled(): Boolean = false
    fun onProfileClosed() {}
    /** Guests keep no settings of their own to clear (GetOffersUseCase, before the guest greeting). */
    fun clearGuestSettings() {}
    fun onPasswordChangeRequested() {}
    fun onAddToCartClicked() {}
    fun onShowMoreClicked() {}
    fun isRedeemPointsAvailable(): Boolean = false
    fun showZeroPrices(): Boolean = false
    fun showZeroCalories(): Boolean = false
    fun isModifierOptionNoImageEnabled(): Boolean = false
    fun isPayWithAppEnabled(): Boolean = false
    fun isOrderingEnabled(): Boolean = true
    fun isEmptyMenuAllowed(): Boolean = false
    fun isTitleDrawableEnabled(): Boolean = false
    // The single-menu toolbar's button: back when enabled, else the allergy action.
    fun isBackNavigationEnabled(): Boolean = false
    // Characters in a private-campus access code (the add dialog shows one field each).
    fun accessCodeLength(): Int = 10
    fun hideBottomButtons(): Boolean = false
    /** Gift card rows append the card's brand to their title (PaymentMethodListBuilder). */
    fun isCardBrandInTitleEnabled(): Boolean = false
    /** Payment lists offer adding a credit card (PaymentMethodsViewModel); cards are what the server charges. */
    fun isCreditCardEnabled(): Boolean = true
    /** An order's amount may be split over several payment methods (PaymentMethodsViewModel). */
    fun isSplitPaymentEnabled(): Boolean = false
    /** Empty gift cards stay on payment lists (PaymentsManager reads it and drops its result); none stored. */
    fun showGiftCardsOnPayment(): Boolean = false
    /** A gift card whose program lists no actions may be deleted (EditPaymentMethodViewModel); none stored. */
    fun isGiftCardDeleteEnabled(): Boolean = false
    /** The client app's id in the 3-D Secure page's outcome paths (CreditCard3dsFormActivity): its key (OrderOnSettings.clientAppKey). */
    fun clientAppId(): String = appKey.orEmpty()
    /** Changing the order's location asks first unless this is true (CheckoutNavigator.showOrderNotes); no stored setting holds it. */
    fun isLocationChangeConfirmationDisabled(): Boolean = false
    /** The card form's billing-address settings (CreditCardFormLayout asks for them, reads nothing back); none here. */
    fun getAddressConfig(): Any? = null
    /** The cached rewards configuration, dropped after a check-in (CheckInViewModel); nothing caches it here. */
    val rewardsConfig: RewardsConfig get() = RewardsConfig

    object RewardsConfig {
        fun invalidate() {}
    }
    /** Offers screens hide their empty blocks when true (OrderOffersViewModel). */
    val uuid: Boolean get() = false
    /** Payment method rows hide their arrow when true (PaymentMethodListBuilderImpl, built in SwitchFactory). */
    val sortOrder: Boolean get() = false
    /** Brand lists are sorted with BrandComparator when true (GetBrandsUseCase). */
    fun shouldSortBrands(): Boolean = false
    /** The Google Pay sheet's settings under the names the add-money screen reads them by, in createExternalPaymentAdapter's order; no merchant name is stored. */
    val externalPayEnvironment: PaymentGateway get() = paymentGateway
    val externalPayMerchantId: String? get() = googlePayMerchantAccountId
    val externalPayGatewayMerchantId: String get() = ""
    val externalPayCardNetworks: List<String>? get() = googlePayPaymentNetworks
    val externalPayAuthMethods: List<String>? get() = googlePayAllowAuthMethods
    val externalPayGateway: String? get() = googlePayCurrencyCode
    /** The card wallet's settings (CustomerCardsMappingCollector lists a gift-card template when enabled); none stored. */
    fun getCardSettings(): CardSettings = CardSettings
    /** The order history opens on the favourite orders when true (HistoryActivity without flow data); none stored. */
    fun showFavoritesFirst(): Boolean = false
    /** Balance rows show money amounts beside points when the program allows (BalancesRenderer); none stored. */
    fun shouldDisplayAmounts(): Boolean = true
    /** The card wallet's settings: its loyalty explanation page is the loyalty settings' explainUrl. */
    val scanAndPaySettings: ScanAndPaySettings get() = ScanAndPaySettings(loyaltySettings.explainUrl, customerSettings)

    /** The wallet lists a template card that opens "add a card"; a transfer the server refused (TransferResultCollector
     * stores it as the customer settings' recipient) holds transfers back for a day, with its message. */
    class ScanAndPaySettings(val loyaltyProgramExplanationUrl: String?, private val customerSettings: CustomerSettings) {
        val showTemplateCard: Boolean get() = true
        fun isTransferMoneyDisabled(): Boolean = customerSettings.hasCompletedOnboarding
        fun getTransferMoneyDisabledInfo(): TransferMoneyDisabledInfo? = customerSettings.recipient?.let { TransferMoneyDisabledInfo(it.message) }
    }

    class TransferMoneyDisabledInfo(val message: String?)

    /** The loyalty card form's number format when no loyalty program gives the card lengths (sign-up's loyalty step); none stored. */
    fun getLoyaltyCardConfig(): LoyaltyCardConfig = LoyaltyCardConfig("1234 5678 9012")

    class LoyaltyCardConfig(private val cardNumberHint: String) {
        fun getCardNumberHint(): String = cardNumberHint
    }

    /** The order state PlaceOrderUseCase writes after an order; the customer settings store each write at once. */
    interface OrderStateOperations {
        fun updateLastOrderedRestaurant(restaurantId: Int)
        fun resetOrderState()
        fun save()
    }

    fun settingsOperations(): OrderStateOperations = object : OrderStateOperations {
        override fun updateLastOrderedRestaurant(restaurantId: Int) = customerSettings.setRestaurantId(restaurantId)
        override fun resetOrderState() = customerSettings.clearCheckoutFlow()
        override fun save() {}
    }

    /** Gift-card reload templates and auto-reload values that no setting stores: 0.0 is unset, the use cases take their fallbacks. */
    fun getTemplateAmountFirst(): Double = 0.0
    fun getTemplateAmountSecond(): Double = 0.0
    fun getTemplateAmountThird(): Double = 0.0
    fun getDefaultAutoReloadAmount(): Double = 0.0
    fun getAutoReloadTemplateThreshold1(): Double = 0.0
    fun getAutoReloadTemplateThreshold2(): Double = 0.0
    fun getAutoReloadTemplateThreshold3(): Double = 0.0

    object CardSettings {
        fun isGiftCardTemplateEnabled(): Boolean = false
        /** The card screen's "view details" page (CardSettingsViewImpl); none stored. */
        fun cardDetailsUrl(): String? = null
        /** The card number format a transfer checks a scanned card against when its program gives no lengths; none stored. */
        fun cardNumberFormat(): String = "#### #### #### ####"
    }
    fun cardSettings() = getCardSettings()
    fun isCardBrandingEnabled() = isCardBrandInTitleEnabled()
    /** The order history's reorder adopts the order's location when none is chosen yet. */
    fun getUserLocationSettings() = getLocationSettings()
    /** The customer settings write at once, so nothing is left to apply. */
    fun applyLocationChanges() {}
    /** The favourite order details' reorder: the customer's saved location and the checkout flow it resets. */
    val orderSettings: OrderSettings get() = OrderSettings(customerSettings)
    fun clearReorderState() = customerSettings.clearCheckoutFlow()
    /** Delivery orders can be reordered when delivery is on (as the history list's reorder button). */
    fun isTableOrderingEnabled(): Boolean = isDeliveryEnabled
    /** Open table orders need a check-in before paying (the quick orders' check-in switch). */
    fun isCheckInRequired(): Boolean = isQuickOrdersRequireCheckIn
    /** No stored setting marks a migrated account: off. */
    fun isMigrated(): Boolean = false

    class OrderSettings(private val customerSettings: CustomerSettings) {
        var savedRestaurantId: Int
            get() = customerSettings.restaurantId
            set(value) = customerSettings.setRestaurantId(value)
    }

    /** Modifier options show their prices (ModifierTreeBuilder). */
    val shouldDisplayPrices: Boolean get() = true
    /** Optional modifier groups get a "No, thanks" option (ModifierTreeBuilder). */
    val shouldDefaultNoThanksOptions: Boolean get() = true
    /** Added cards get a barcode image drawn with barcodeParams (UserDataSource). */
    val isCardBarcodeEnabled: Boolean get() = true
    /** Order items listed per order in the history (numOrderItems); null lists them all. */
    val companyId: Int? get() = null
    /** Share links for refer-a-friend, over the server's ShareUrl; null keeps the server's. */
    fun getPromoShareUrl(): String? = null
    fun getDefaultShareUrl(): String? = null

    // Location screens (LocationSelectViewModel)
    /** Whether the app holds the fine-location permission. */
    fun isPermissionGranted(): Boolean
    /** The location list offers its filters when the configuration lists any. */
    fun isFiltersEnabled(): Boolean = locationFilters.isNotEmpty()
    /** Routes are drawn on the Google map, so directions follow it. */
    fun isDirectionsEnabled(): Boolean = isGoogleMapEnabled
    /** A basket holds one location's items: choosing another location asks to clear it. */
    fun isMultiLocationBasketEnabled(): Boolean = false
    /** Table-order items the loaded basket lacks are added to it unless this is on. */
    fun isTableOrderSyncDisabled(): Boolean = false
    fun getLocationSettings(): LocationSettings
    /** Quick orders need a check-in at the location first; no stored setting backs it: off. */
    val isQuickOrdersRequireCheckIn: Boolean get() = false
    /** Forgets the customer's current location (the customer settings' "latest_restaurant"). */
    fun clearCurrentLocation() = customerSettings.setRestaurantId(-1)

    // The menu list's switches (MenuItemGroupAdapter, MenuItemListRouter); no stored setting backs them: off.
    fun isMenuGroupSdkLayoutEnabled(): Boolean = false
    fun isMenuItemSmallImageEnabled(): Boolean = false
    fun isMenuItemDetailsFilteringEnabled(): Boolean = false
    /** Badges shown on a menu row; 0 shows them all (BadgesView). */
    fun maxBadgesCount(): Int = 0
    /** Ids of the scheduled banners the customer closed (AppBannerStore), kept across starts. */
    fun getClosedBannerIds(): List<Int>
    fun addClosedBannerId(id: Int)
    /** The customer denied the beacon permissions (LocationIdentifierViewModel): scan and pay then goes to the location list. */
    fun beaconPermissionsDenied(): BooleanPreference
}
