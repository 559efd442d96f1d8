/*
 * Supplies fixed configuration for one app by overriding DefaultSettings values. These include its
 * name, base URL, payment processor, sign-up pages, sign-in options, password rules and privacy
 * URL, and they switch delivery, catering, gift card and curbside off. The Context is used only
 * once, at construction, to read the client app key resource. Every value is set when the object
 * is built, and the override getters hand back the stored arrays and list rather than copies.
 */
package app.settings

import android.content.Context
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.DefaultSettings
import com.lorlalin.shared.features.registration.signup.NavigationPage
import com.lorlalin.shared.features.registration.signup.SignInAndUpOption
import app.validation.PasswordRule

class OrderOnSettings(context: Context) : DefaultSettings() {

    /**
     * Read from string resources once, when the object is built; getClientAppKey returns this
     * stored value, so the Context is not kept.
     */
    @JvmField
    val clientAppKey: String = context.getString(R.string.mgn_client_app_key)

    /**
     * signUpPages hands out this same array each time, so a write into it is seen by every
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

    /**
     * signInOptions hands out this same array too, so as with navigationPages a write into it is
     * seen by every later caller.
     */
    @JvmField
    val signInAndUpOptions: Array<SignInAndUpOption> =
        arrayOf(SignInAndUpOption.LOGIN, SignInAndUpOption.CREATE_ACCOUNT, SignInAndUpOption.GOOGLE_LOGIN)

    /**
     * Built once; passwordRulesList returns this same list instance on every call.
     */
    override val passwordRules: List<PasswordRule> = listOf(
        PasswordRule.MinLengthValidation(8),
        PasswordRule.UppercaseRule,
        PasswordRule.LowercaseRule,
        PasswordRule.NumberRule
    )

    override val appName: String = "orderon"

    override val baseUrl: String = ("https://web.ordering-host.example/webordering/api/v1/")
    fun getClientAppKey(): String {
        return clientAppKey
    }

    override val paymentProcessor: DefaultSettings.PaymentProcessor = DefaultSettings.PaymentProcessor.FreedomPay

    /**
     * These four switches are plain vals set to false, so nothing in this class can turn them on
     * at runtime.
     */
    override val isDeliveryEnabled: Boolean = false

    override val isCateringEnabled: Boolean = false

    override val isGiftCardEnabled: Boolean = false

    override val isCurbsideEnabled: Boolean = false

    /**
     * Each numbered feature check returns a constant true and reads no stored state.
     */
    fun isFeatureOneEnabled(): Boolean = true

    fun isFeatureTwoEnabled(): Boolean = true

    fun isFeatureThreeEnabled(): Boolean = true

    fun isFeatureFourEnabled(): Boolean = true

    fun isFeatureFiveEnabled(): Boolean = true

    /**
     * Yields the six pages in navigationPages order, from FirstAndLastName through
     * TermsAndConditions.
     */
    override val signUpPages: Array<NavigationPage>
        get() = navigationPages

    override val signInOptions: Array<SignInAndUpOption>
        get() = signInAndUpOptions

    fun isFeatureSixEnabled(): Boolean = true

    fun isFeatureSevenEnabled(): Boolean = true

    fun isFeatureEightEnabled(): Boolean = true

    /**
     * Returns passwordRules itself, whose length rule is built with the value 8.
     */
    override val passwordRulesList: List<PasswordRule>
        get() = passwordRules

    override fun resetAll() {

    }

    override val privacyPolicyUrl: String = "https://www.privacy-portal.example/privacy-policy"
}
