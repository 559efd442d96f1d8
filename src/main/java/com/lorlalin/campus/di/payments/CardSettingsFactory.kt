/*
 * Builds a new DefaultCardInfoMapper on each get() by taking one instance from each of five
 * injected providers.
 */
package com.lorlalin.campus.di.payments

import android.content.Context
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.features.payments.PaymentMethodIconMapper
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.util.BarcodeRenderer
import com.lorlalin.shared.util.NumberFormatter
import javax.inject.Provider

internal class CardSettingsFactory(
    private val contextProvider: Provider<Context>,
    private val numberFormatterProvider: Provider<NumberFormatter>,
    private val iconMapperProvider: Provider<PaymentMethodIconMapper>,
    private val settingsProvider: Provider<AppSettings>,
    private val barcodeRendererProvider: Provider<BarcodeRenderer>
): Provider<CardInfoMapper.DefaultCardInfoMapper> {
    /**
     * Every call goes back to all five providers, so whether the collaborators are shared or fresh
     * depends on how those providers are scoped.
     */
    override fun get(): CardInfoMapper.DefaultCardInfoMapper {
        val context = contextProvider.get()
        val numberFormatter = numberFormatterProvider.get()
        val iconMapper = iconMapperProvider.get()
        val settings = settingsProvider.get()
        val barcodeRenderer = barcodeRendererProvider.get()
        // The argument order differs from the order of the fields: context, settings, icon mapper,
        // barcode renderer, then number formatter. Keep it matched to the mapper's constructor.
        return CardInfoMapper.DefaultCardInfoMapper(
            context,
            settings,
            iconMapper,
            barcodeRenderer,
            numberFormatter
        )
    }
}
