/*
 * Wraps a program id, unchanged, into a CheckSendGiftCardProgramResult, as a singleton function
 * object that can be passed straight to a map step.
 */
package com.lorlalin.shared.features.giftcard.usecase

internal object CheckSendGiftCardProgramUseCaseExecute1 : (kotlin.Int) -> CheckSendGiftCardProgramUseCase.CheckSendGiftCardProgramResult {
    override fun invoke(programId: kotlin.Int): CheckSendGiftCardProgramUseCase.CheckSendGiftCardProgramResult {
        return CheckSendGiftCardProgramUseCase.CheckSendGiftCardProgramResult(programId = programId)
    }
}
