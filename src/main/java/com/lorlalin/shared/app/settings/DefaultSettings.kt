/*
 * Holds an app's build-time settings: enums for payment processors, access-code formats, password
 * restore ways and social media, then abstract values each app must give, open values it may
 * override and fixed values every subclass shares. The two fromString lookups match names ignoring
 * case and return null when nothing matches, so each caller chooses its own fallback. Nothing here
 * reads the open values during construction, so a subclass override takes effect for every reader.
 */
package com.lorlalin.shared.app.settings

import com.google.zxing.BarcodeFormat
import com.lorlalin.shared.data.network.LocationFilter
import com.lorlalin.shared.features.registration.signup.NavigationPage
import com.lorlalin.shared.features.registration.signup.SignInAndUpOption
import com.lorlalin.shared.util.BarcodeParams
import app.validation.PasswordRule

/**
 * Defaults shared by all subclasses. Subclasses supply the abstract values and resetAll, and may
 * override the open flags.
 */
abstract class DefaultSettings {

    enum class PaymentProcessor {
        Moneris, Chase, Bambora, Beanstream, Bluefin, FirstData, Payeezy, FreedomPay, Square;

        companion object {
            /**
             * Scans values() in order and returns the first name matching ignoring case. "square"
             * and "SQUARE" both give Square, while an empty or unknown string gives null.
             */
            fun fromString(processorStr: String): PaymentProcessor? {
                PaymentProcessor.values().forEach {
                    if (it.name.equals(processorStr, true)) {
                        return it
                    }
                }
                return null
            }
        }
    }

    enum class AccessCodesFormat {
        NUMERIC, ALPHA_NUMERIC
    }

    enum class RestorePasswordWay {
        Code, External;

        companion object {
            /**
             * Same case-insensitive scan: "external" gives External, and anything unmatched gives
             * null.
             */
            fun fromString(passwordWay: String): RestorePasswordWay? {
                RestorePasswordWay.values().forEach {
                    if (it.name.equals(passwordWay, true)) {
                        return it
                    }
                }
                return null
            }
        }
    }

    enum class SocialMedia {
        Google, Facebook, Twitter
    }

    /**
     * Abstract members like this have no value here, so every concrete subclass must give one.
     * Open members keep the default shown unless they are overridden.
     */
    abstract val paymentProcessor: PaymentProcessor

    open val isOnlineOrderingEnabled: Boolean = true
    abstract val isDeliveryEnabled: Boolean
    open val isPickupEnabled: Boolean = true
    abstract val passwordRulesList: List<PasswordRule>
    open val isPhoneRequired: Boolean = false
    abstract val signUpPages: Array<NavigationPage>
    abstract val signInOptions: Array<SignInAndUpOption>
    open val isDineInEnabled: Boolean = true
    open val brandName: String = ""
    abstract val appName: String
    open val supportEmail: String = ""
    open val supportPhone: String = ""
    open val isLoyaltyEnabled: Boolean = true
    abstract val isGiftCardEnabled: Boolean
    open val isDonationEnabled: Boolean = false
    open val isTipEnabled: Boolean = true
    abstract val isCurbsideEnabled: Boolean
    open val isScanAndPayEnabled: Boolean = true
    abstract fun resetAll()
    abstract val baseUrl: String
    abstract val isCateringEnabled: Boolean
    abstract val privacyPolicyUrl: String
    open val isTermsRequired: Boolean = true

    // What SharedAppSettings and LoyaltySettingsImpl fall back to; an app overrides what it differs in.
    open val isTestMode: Boolean = false
    open val isPromptEnabled: Boolean = true
    open val isWebAccessEnabled: Boolean = true
    open val isSignupEnabled: Boolean = true
    open val maxItemQuantity: Int = 99
    open val isOfflineModeAllowed: Boolean = false
    open val brandId: String? = null
    open val isBeaconScanningEnabled: Boolean = true
    open val isPromoCodesEnabled: Boolean = true
    open val isGoogleMapEnabled: Boolean = true
    open val termsAndConditionsUrl: String? = null
    open val faqUrl: String? = null
    open val helpUrl: String? = null
    open val legalUrl: String? = null
    /**
     * Used when a subclass does not override it.
     */
    open val versionCode: Int = 1
    open val isCustomerEnabled: Boolean = true
    open val isDigitalReceiptsEnabled: Boolean = true
    open val categories: Array<String> = emptyArray()
    open val isCampusSelectionAutomatic: Boolean = false
    open val allowAddGiftCardOnPayments: Boolean = true
    open val isReferAFriendEnabled: Boolean = true
    open val isDefaultFeatureOn: Boolean = true
    open val loyaltyDefaultUrl: String = ""

    // Enum defaults below are evaluated but not kept
    init {
        val defaultEnvironment = ServerEnvironment.UNSPECIFIED
        val defaultCodesFormat = AccessCodesFormat.NUMERIC
    }

    /**
     * Not open, like most members below, so a subclass can read this value but cannot override it.
     */
    val maxRetries: Int = 5

    init {
        val defaultProcessor = PaymentProcessor.Moneris
    }

    val allowGuest: Boolean = true
    /**
     * The same two codes, CA and US, in every subclass.
     */
    val countryCodes: Array<String> = arrayOf("CA", "US")
    /**
     * Open, unlike its neighbours. The default is a single MinLengthValidation rule built with 8,
     * kept apart from the abstract passwordRulesList.
     */
    open val passwordRules: List<PasswordRule> = listOf(PasswordRule.MinLengthValidation(8))
    /**
     * Fixed to Code here, whatever a subclass gives elsewhere.
     */
    val restorePasswordWay: RestorePasswordWay = RestorePasswordWay.Code

    init {
        val defaultSocialMedia = SocialMedia.Google
    }

    /**
     * Four groups of four X separated by single spaces, 19 characters in all.
     */
    val cardMask = "XXXX XXXX XXXX XXXX"

    init {
        val firstAndLastName = NavigationPage.FirstAndLastName
        val emailAndPhone = NavigationPage.EmailAndPhone
        val postalCode = NavigationPage.PostalCode
        val birthDate = NavigationPage.BirthDate
        val password = NavigationPage.Password
        val termsAndConditions = NavigationPage.TermsAndConditions
        val login = SignInAndUpOption.LOGIN
        val createAccount = SignInAndUpOption.CREATE_ACCOUNT
        val googleLogin = SignInAndUpOption.GOOGLE_LOGIN
        val facebookLogin = SignInAndUpOption.FACEBOOK_LOGIN
        val ssoLogin = SignInAndUpOption.SSO_LOGIN
    }

    /**
     * Uses ZXing's CODE_128 format.
     */
    val barcodeParams: BarcodeParams = BarcodeParams(BarcodeFormat.CODE_128)
    val isSsoEnabled: Boolean = true
    val isPhoneVerificationEnabled: Boolean = true
    val isEmailVerificationEnabled: Boolean = true
    val isTwoFactorEnabled: Boolean = true
    val isAccessCodeEnabled: Boolean = true
    val defaultCampusName: String = ""
    /**
     * An empty array rather than null, so callers can iterate it without a check.
     */
    val curbsideFields: Array<AppSettings.CurbsideField> = emptyArray()
    val youtubeUrl = "http://www.youtube.com/"
    val twitterUrl = "https://twitter.com/"
    val facebookUrl = "https://www.facebook.com/"
    val instagramUrl = "https://www.instagram.com/"
    val tiktokUrl = "https://www.tiktok.com/"
    val defaultTabIndex = 2
    val isOrderHistoryEnabled = true
    val isFavoritesEnabled = true
    val isRewardsEnabled = true
    val isGiftCardPurchaseEnabled = true
    /**
     * A read-only set of three filters: All, Closest and Favourite.
     */
    val locationFilters = setOf(
        LocationFilter.All,
        LocationFilter.Closest,
        LocationFilter.Favourite
    )
    /**
     * Favourites default to menu items rather than whole orders.
     */
    val favoritesType = AppSettings.FavoritesType.MenuItem
}
