package com.lorlalin.shared.features.payments.freedom_pay

import app.settings.OrderOnSettings
import com.lorlalin.shared.app.settings.AppSettings

// The FreedomPay page's settings, on the app settings' declared names
internal val AppSettings.appKey: String? get() = (defaultSettings as? OrderOnSettings)?.clientAppKey

internal val AppSettings.freedomPayUrl: String? get() = freedomPayRegistrationUrl

internal val AppSettings.currentApp get() = defaultSettings
