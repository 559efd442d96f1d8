package com.lorlalin.shared.features.giftcard

/**
 * Three fixed destinations. Because they are objects, equality is identity.
 */
sealed class SendGiftCardDestination {
    object DestinationHome : SendGiftCardDestination()
    object DestinationConfirm : SendGiftCardDestination()
    object DestinationDone : SendGiftCardDestination()
}
