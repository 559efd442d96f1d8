/*
 * Builds the analytics user-property stream by combining the observed customer, the selected brand
 * and the customer-state flow from settings. combine emits nothing until each source has emitted
 * once, then rebuilds a full UserProperty whenever any source emits. Failed results turn into
 * nulls through getOrNull, so the property can be sent without a customer or brand.
 * distinctUntilChanged drops a rebuilt value equal to the previous one, for example when an
 * emission changes none of the fields.
 */
package com.lorlalin.shared.features.analytics

import android.content.Context
import android.provider.Settings
import app.api2.getOrNull
import app.orders.UserProperty
import app.orders.UserPropertyCollector
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.brands.ObserveSelectedBrandUseCase
import com.lorlalin.shared.data.brands.ObserveSelectedBrandUseCaseRequest
import com.lorlalin.shared.domain.usecases.GetObservableCustomerRequest
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import java.util.Locale

class SharedUserPropertyCollectorImpl(
    context: Context,
    settings: AppSettings,
    observeSelectedBrandUseCase: ObserveSelectedBrandUseCase,
    getObservableCustomerUseCase: GetObservableCustomerUseCase,
) : UserPropertyCollector {
    /**
     * The third source's value is passed straight through as lastOrder.
     */
    override val userPropertyFlow: Flow<UserProperty> = combine(
        getObservableCustomerUseCase(GetObservableCustomerRequest),
        observeSelectedBrandUseCase(ObserveSelectedBrandUseCaseRequest),
        settings.customerSettings.customerStateFlow
    ) { customerResult, brandResult, dateTime ->
        val customer = customerResult.getOrNull()?.customer
        val brand = brandResult.getOrNull()?.selectedBrand
        // A guest or missing customer gets null first and last names, while the id and email are
        // still taken from any customer present; isGuest falls back to false when there is no
        // customer.
        UserProperty(
            deviceId = getAndroidId(context),
            customerId = customer?.id,
            isGuest = customer?.isGuest ?: false,
            customerEmail = customer?.email,
            customerFirstName = if (customer == null || customer.isGuest) null else customer.first,
            customerLastName = if (customer == null || customer.isGuest) null else customer.last,
            brandId = brand?.id,
            brandName = brand?.name,
            language = Locale.getDefault().language,
            lastOrder = dateTime,
            clientName = context.resources.getString(R.string.mgn_app_name),
        )
    }.distinctUntilChanged()

    @Suppress("HardwareIds")
    private fun getAndroidId(context: Context): String {
        // A null ANDROID_ID becomes an empty string, so deviceId is never null.
        return Settings.Secure.getString(
            context.contentResolver, Settings.Secure.ANDROID_ID
        ) ?: ""
    }
}
