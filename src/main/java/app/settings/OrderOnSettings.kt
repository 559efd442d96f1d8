package app.settings

import android.content.Context
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.DefaultSettings
import com.lorlalin.shared.features.registration.signup.NavigationPage
import com.lorlalin.shared.features.registration.signup.SignInAndUpOption
import app.validation.PasswordRule

class OrderOnSettings(context: Context) : DefaultSettings() {

    /**
     * Read once from string resources when the object is built; getClientAppKey returns this
     * cached value.
     */
    @JvmField
    val clientAppKey: String = context.getString(R.string.mgn_client_app_key)

    /**
     * getNavigationPages hands out this same array each time, so a write into it is seen by every
     * later caller.
     */
    @JvmField
    val navigationPages: Array<NavigationPage> = arrayOf(
        NavigationPage.FirstAndLastName,
        NavigationPage.EmailAndPhone,
        NavigationPage.PostalCode,
        NavigationPage.BirthDate,
        NavigationPage.Password,
        NavigationPage.TermsAndConditions
    )

    @JvmField
    val signInAndUpOptions: Array<SignInAndUpOption> =
        arrayOf(SignInAndUpOption.LOGIN, SignInAndUpOption.CREATE_ACCOUNT, SignInAndUpOption.GOOGLE_LOGIN)

    /**
     * Built once; getPasswordRules returns this same list instance on every call.
     */
    @JvmField
    val passwordRules: List<PasswordRule> = listOf(
        PasswordRule.MinLengthRule(8),
        PasswordRule.UppercaseRule,
        PasswordRule.LowercaseRule,
        PasswordRule.NumberRule
    )

    override fun getAppName(): String = "orderon"

    override fun getApiBaseUrl(): String {
        return "https://web.ordering-host.example/webordering/api/v1/"
    }
    override fun getClientAppKey(): String {
        return clientAppKey
    }

    override fun getPaymentProcessor(): DefaultSettings.PaymentProcessor = DefaultSettings.PaymentProcessor.FreedomPay

    /**
     * These flags are fixed constants, not read from resources, so changing one means rebuilding
     * the app.
     */
    override fun isDeliveryEnabled(): Boolean = false

    override fun isCateringEnabled(): Boolean = false

    override fun isGiftCardEnabled(): Boolean = false

    override fun isCurbsidePickupEnabled(): Boolean = false

    override fun isFeatureOneEnabled(): Boolean = true

    override fun isFeatureTwoEnabled(): Boolean = true

    override fun isFeatureThreeEnabled(): Boolean = true

    override fun isFeatureFourEnabled(): Boolean = true

    override fun isFeatureFiveEnabled(): Boolean = true

    override fun getNavigationPages(): Array<NavigationPage> {
        return navigationPages
    }

    override fun getSignInOptions(): Array<SignInAndUpOption> {
        return signInAndUpOptions
    }

    override fun isFeatureSixEnabled(): Boolean = true

    override fun isFeatureSevenEnabled(): Boolean = true

    override fun isFeatureEightEnabled(): Boolean = true

    override fun getPasswordRules(): List<PasswordRule> {
        return passwordRules
    }

    /**
     * Nothing to reset: every value here is fixed when the object is built.
     */
    override fun onReset() {

    }

    override fun getPrivacyPolicyUrl(): String = "https://www.privacy-portal.example/privacy-policy"
}
