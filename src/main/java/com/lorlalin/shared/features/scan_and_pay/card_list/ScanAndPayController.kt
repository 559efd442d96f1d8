/*
 * Declares the public face of the scan-and-pay card screen: callers push Input values through
 * input, bind attaches the controller to a lifecycle owner and its views, and results leave as
 * Output values through an OutputSource. Input carries card changes, auto-reload settings and
 * lifecycle and back-press signals; Output names what the host must do next, from showing errors
 * or details to closing the screen, adding a card or opening card settings.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.Offer
import com.lorlalin.shared.data.ui.Reward
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardSettingsViewHolder

interface ScanAndPayController {

    val input: (ScanAndPayController.Input) -> Unit

    /**
     * Takes every view the screen uses in a single call; flowData and listContract may be null.
     */
    fun bind(
        owner: LifecycleOwner,
        flowData: ScanAndPayFragment.ScanAndPayFlowData?,
        view: ViewPagerGiftCardListView,
        listContract: GiftCardListContract?,
        detailView: GiftCardListDetailViewImpl,
        contract: CardSettingsViewHolder,
    )

    /**
     * Implemented by the receiver of results; output is the callback that is handed each Output.
     */
    interface OutputSource {
        val output: (Output) -> Unit
    }

    sealed class Input {
        data class AutoReloadStateChanged(
            val cardId: Int,
            val isEnabled: Boolean,
            val reloadAmount: Double,
            val balanceThreshold: Double,
            val vaultId: Int
        ) : Input()

        data class CardChanged(val card: CustomerCard) : Input()

        object ViewAppeared : Input()
        object ViewDestroyed : Input()
        object BackPressed : Input()
        data class ScrollToCardInput(val card: CustomerCard) : Input()
    }

    sealed class Output {

        data class ShowError(val message: String) : Output()
        object ShowFirstOpenMessage : Output()

        object ShowTerms : Output()
        object ShowNoConnection : Output()
        object CloseScreen : Output()

        data class ShowOfferDetails(val offer: Offer) : Output()
        data class ShowRewardDetails(val reward: Reward) : Output()
        data class ShowLoyaltyProgramExplanation(val url: String) : Output()

        data class OpenCardTransactions(val card: CustomerCard) : Output()
        data class OpenCardSettings(val card: CustomerCard) : Output()

        /**
         * Carries both the available programs and the cards the customer already has.
         */
        data class AddCard(
            val programs: List<PaymentCardProgram>,
            val customerCards: List<CustomerCard>,
        ) : Output()
    }
}
