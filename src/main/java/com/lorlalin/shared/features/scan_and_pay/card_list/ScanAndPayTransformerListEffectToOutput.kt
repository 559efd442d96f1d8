/*
 * Translates each card-list effect into the screen output the host acts on. The effect's payload
 * is carried across, such as the message, card, url, programs and customer cards, offer or reward.
 * A null effect gives null, and every other branch yields an output. The when is returned directly
 * with no else, so each new effect subtype must get an explicit output here before the code
 * compiles.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

object ScanAndPayTransformerListEffectToOutput: (CardListContract.Effect?)-> ScanAndPayController.Output? {
    override fun invoke(input: CardListContract.Effect?): ScanAndPayController.Output? {
        return when(input) {
            null -> null
            is CardListContract.Effect.ErrorEffect -> ScanAndPayController.Output.ShowError(input.message)
            CardListContract.Effect.NavigateBackEffect -> ScanAndPayController.Output.ShowNoConnection
            is CardListContract.Effect.OpenCardTransactionsEffect -> ScanAndPayController.Output.OpenCardTransactions(input.card)
            is CardListContract.Effect.OpenCardSettingsEffect -> ScanAndPayController.Output.OpenCardSettings(input.card)
            is CardListContract.Effect.ShowLoyaltyProgramExplanationEffect -> ScanAndPayController.Output.ShowLoyaltyProgramExplanation(input.url)
            is CardListContract.Effect.AddCardEffect -> ScanAndPayController.Output.AddCard(input.programs, input.customerCards)
            is CardListContract.Effect.ShowOfferDetailsEffect -> ScanAndPayController.Output.ShowOfferDetails(input.offer)
            is CardListContract.Effect.ShowRewardsDetailsEffect -> ScanAndPayController.Output.ShowRewardDetails(input.reward)
            CardListContract.Effect.ShowLoadingEffect -> ScanAndPayController.Output.ShowFirstOpenMessage
        }
    }
}
