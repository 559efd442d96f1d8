/*
 * Creates the formatting and string helpers: a phone formatter from a model, gift-card strings, a
 * date formatter and a localized measure formatter from a Context, and an OpenHoursStyler. In
 * ServiceFactoryImpl every creator builds a new instance on each call, and nothing is cached. The
 * interface adds alias methods and a property that forward to the creators, so overriding a
 * creator changes its aliases too.
 */
package app.wiring

import android.content.Context
import com.lorlalin.shared.util.DateFormatter
import com.lorlalin.shared.util.LocalizedMeasureFormatter
import com.lorlalin.shared.util.formatters.phone.PhoneFormatter
import com.lorlalin.shared.util.formatters.phone.PhoneFormatterImpl
import app.strings.GiftCardStrings

interface ServiceFactory {
    fun createPhoneFormatter(phoneFormatterModel: PhoneFormatter.PhoneFormatterModel): PhoneFormatterImpl
    fun createStorageModule(context: Context): GiftCardStrings.GiftCardStringsImpl
    fun createAnalyticsModule(): OpenHoursBinding.OpenHoursStyler
    fun createLocaleProvider(context: Context): DateFormatter.DateFormatterImpl
    fun createSystemHelper(context: Context): LocalizedMeasureFormatter

    // The names callers use for the members above.
    fun create(phoneFormatterModel: PhoneFormatter.PhoneFormatterModel) = createPhoneFormatter(phoneFormatterModel)
    fun giftCardStrings(context: Context) = createStorageModule(context)
    fun createDateFormatter(context: Context) = createLocaleProvider(context)
    /**
     * These six aliases, init included, all return the LocalizedMeasureFormatter from
     * createSystemHelper.
     */
    fun createPriceFormatter(context: Context) = createSystemHelper(context)
    fun priceFormatter(context: Context) = createSystemHelper(context)
    fun providePriceFormatter(context: Context) = createSystemHelper(context)
    fun getNumberFormatter(context: Context) = createSystemHelper(context)
    fun createNumberFormatter(context: Context) = createSystemHelper(context)
    fun init(context: Context) = createSystemHelper(context)
    /**
     * A getter with no backing field, so in ServiceFactoryImpl each read builds a new
     * OpenHoursStyler.
     */
    val availabilityService: OpenHoursBinding.OpenHoursStyler get() = createAnalyticsModule()

    /**
     * Open so a subclass can override single creators and be set on
     * SharedApplication.serviceFactory.
     */
    open class ServiceFactoryImpl : ServiceFactory {
        override fun createPhoneFormatter(phoneFormatterModel: PhoneFormatter.PhoneFormatterModel): PhoneFormatterImpl {
            return PhoneFormatterImpl(phoneFormatterModel)
        }

        override fun createStorageModule(context: Context): GiftCardStrings.GiftCardStringsImpl {
            return GiftCardStrings.GiftCardStringsImpl(context)
        }

        override fun createAnalyticsModule(): OpenHoursBinding.OpenHoursStyler {
            return OpenHoursBinding.OpenHoursStyler()
        }

        override fun createLocaleProvider(context: Context): DateFormatter.DateFormatterImpl {
            return DateFormatter.DateFormatterImpl(context)
        }

        override fun createSystemHelper(context: Context): LocalizedMeasureFormatter {
            return LocalizedMeasureFormatter(context)
        }
    }


}
