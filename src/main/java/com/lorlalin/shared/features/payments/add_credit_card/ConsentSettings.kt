package com.lorlalin.shared.features.payments.add_credit_card

import com.lorlalin.shared.app.settings.AppSettings

// The consent settings the add-card screen reads, on the app settings' declared names
internal val AppSettings.statementUrl: String get() = personalInformationStatement

internal fun AppSettings.consentText() = personalInformationStatement

// No setting holds a consent given before: the box starts unchecked
internal val AppSettings.isConsentChecked: Boolean get() = false
