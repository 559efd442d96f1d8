package com.lorlalin.shared.features.payments.edit

/**
 * Declares no members or constructor parameters.
 */
internal class EditPaymentMethodNavigator
