/*
 * Dataless singleton used as GetCardImageAssetsUseCase's request type.
 */
package com.lorlalin.shared.features.giftcard.usecase

object GiftCardUseCaseDefaults
