package com.lorlalin.shared.features.payments.edit

/**
 * The edit screen's mappers between view, controller input, store and output (the dialog builds it
 * as EditPaymentMethodTransformer).
 */
internal class EditPaymentMethodNavigator {
    val viewEventToEvent = EditPaymentMethodTransformerViewEventToEvent
    val inputToStoreEvent = EditPaymentMethodTransformerInputToStoreEvent
    val effectToOutput = EditPaymentMethodTransformerEffectToOutput
    val viewStateToModel = EditPaymentMethodTransformerViewStateToModel
}

internal typealias EditPaymentMethodTransformer = EditPaymentMethodNavigator
