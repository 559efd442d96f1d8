/*
 * Marker interface with no members, implemented by GetCustomerCardsUseCase.
 */
package com.lorlalin.shared.features.giftcard.usecase

interface CustomerCardsUseCaseContract {
}
