/*
 * Builds one of three objects from four untyped providers, chosen by kind: 0 gives a payment
 * method list builder, 1 an auth header interceptor, and any other value a shared user property
 * collector. Each get() reads all four providers again and casts their results. The type expected
 * in each slot therefore depends on kind, and a provider of the wrong type fails with
 * ClassCastException at get().
 */
package com.lorlalin.campus.di.payments

import android.content.Context
import app.api2.RequestSigner
import callbacks.ResponseCallback
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.brands.ObserveSelectedBrandUseCase
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase
import com.lorlalin.shared.features.analytics.SharedUserPropertyCollectorImpl
import com.lorlalin.shared.features.payments.PaymentMethodIconMapper
import com.lorlalin.shared.features.payments.PaymentMethodListBuilder
import com.lorlalin.shared.util.NumberFormatter
import app.ui.injection.AuthHeaderInterceptor
import javax.inject.Provider

class SwitchFactory(
    private val firstProvider: Provider<*>,
    private val secondProvider: Provider<*>,
    private val thirdProvider: Provider<*>,
    private val fourthProvider: Provider<*>,
    private val kind: Int
): Provider<Any?> {
    override fun get(): Any? {
        // kind is fixed for each instance, so one factory always yields the same type.
        when (kind) {
            0 -> {
                val iconMapper = firstProvider.get() as PaymentMethodIconMapper
                val formatter = secondProvider.get() as NumberFormatter
                val settings = thirdProvider.get() as AppSettings
                val context = fourthProvider.get() as Context
                // settings is used twice here: once as the whole object and once for its
                // sortOrder.
                return PaymentMethodListBuilder.PaymentMethodListBuilderImpl(
                    iconMapper,
                    formatter,
                    settings,
                    settings.sortOrder,
                    context
                )
            }
            1  -> {
                val context = firstProvider.get() as Context
                val settings = secondProvider.get() as AppSettings
                // For kind 1 the third and fourth slots are callback then signer, but the
                // interceptor takes signer before callback.
                val callback = thirdProvider.get() as ResponseCallback
                val signer = fourthProvider.get() as RequestSigner
                return AuthHeaderInterceptor(
                    context,
                    settings,
                    signer,
                    callback
                )
            }
            else -> {
                // Every kind other than 0 and 1, negatives included, lands here, with slots
                // ordered context, settings, customer use case, brand use case.
                val context = firstProvider.get() as Context
                val settings = secondProvider.get() as AppSettings
                val customerUseCase = thirdProvider.get() as GetObservableCustomerUseCase
                val brandUseCase = fourthProvider.get() as ObserveSelectedBrandUseCase
                // The constructor swaps the last two, so the brand use case comes before the
                // customer use case.
                return SharedUserPropertyCollectorImpl(
                    context,
                    settings,
                    brandUseCase,
                    customerUseCase)
            }
        }
    }
}
