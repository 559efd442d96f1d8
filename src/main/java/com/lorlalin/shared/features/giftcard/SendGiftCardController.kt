package com.lorlalin.shared.features.giftcard

// The fragment's and the controller lambdas' name for the send-gift controller.
typealias SendGiftCardController = SendGiftCardControllerImpl

// The fragment's name for the transformer that groups the controller's mapping functions.
typealias SendGiftCardMapper = SendGiftCardTransformer

// The fragment's name for the binder of the payment dialogs' results to the controller's input.
typealias SendGiftCardRouter = SendGiftEventBinder
