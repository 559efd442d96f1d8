/*
 * Defines the home screen's contract. The screen pushes Input values into input, and the
 * controller answers with Output values handed to Dependencies.listOutput, which
 * HomeStateTransformObserver calls after mapping observed values. CustomHomeControllerImpl
 * receives the Dependencies as fragmentCallback and implements input with HomeInputLambda.
 * Dependencies also supplies app settings and resources. Input and Output are both sealed, so a
 * when over either can be exhaustive, and such whens must be updated when a case is added.
 */
package com.lorlalin.shared.features.landing.home

import android.content.res.Resources
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.brands.ClosestBrand
import com.lorlalin.shared.data.brands.SelectedBrand
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.BrandOffer
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.DepthMessage
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.payments.PaymentFilterType
import com.lorlalin.shared.navigation.FlowData

/**
 * Home screen contract: events arrive through input and results leave through
 * Dependencies.effects.
 */
interface HomeController {

    interface Dependencies {
        val appSettings: AppSettings
        val resources: Resources

        /**
         * The single sink for every Output, including navigation, prompts and errors.
         */
        val listOutput: (Output) -> Unit
    }
    /**
     * The closest-brand dialog listeners reach this through navigator.controller.input.
     */
    val input: (Input) -> Unit

    /**
     * Entries named with an Event or Effect suffix are still Output subclasses and travel through
     * listOutput like the rest. Objects carry no data and are single instances, while data classes
     * compare by their fields.
     */
    sealed class Output {
        object ShowNoNetwork : Output()
        object ShowUnavailable : Output()

        object ShowOrderAgainPrompt : Output()
        object ShowChangeCampusPrompt : Output()
        object ShowTermsPrompt : Output()

        object ShowRefreshPrompt : Output()
        object ShowLoadingIndicator : Output()
        object HideLoadingIndicator : Output()

        object ShowPermissionRationale : Output()

        data class GotoBrandOfferOutput(
            val brandOffer: BrandOffer,
            val needSignIn: Boolean
        ) : Output()

        object GotoLogin : Output()
        object GotoHamburgerDrawer : Output()
        object GotoAccount : Output()
        object GotoSearch : Output()
        object GotoStore : Output()
        object GotoWallet : Output()
        object GotoCampusSelection : Output()
        data class GotoChooseScanAndPayLocationEvent(val brand: SelectedBrand?): Output()
        object ShowLocationPicker : Output()
        /**
         * Because it is internal, only code in this module can create it, though it is still
         * delivered as an ordinary Output.
         */
        internal data class OrderNowAtLocationEvent(
            val location: Location
        ) : Output()
        object GotoRewards : Output()

        object GotoSubscription : Output()
        object GotoCart : Output()
        object GotoTracking : Output()
        object GotoSettings : Output()
        object GotoFavorites : Output()

        data class GotoAddCustomerCardEffect(
            val programs: List<PaymentCardProgram>,
            val customerCards: List<CustomerCard>
        ) : Output()
        data class PaymentMethodEvent(val needSignIn: Boolean) : Output()
        data class UserProfileEvent(val needSignIn: Boolean) : Output()
        data class HistoryEvent(val needSignIn: Boolean, val toFavoriteOrders: Boolean) :
            Output()

        /**
         * The star projection accepts a basket of any item type.
         */
        data class GotoMyOrder(val basket: CustomerBasket<*>): Output()
        data class OnClosingSoonWithItemsOutput(
            val location: Location?,
        ) : Output()
        data class ShowContinueOrderingDialogOutput(val orderedItemsCont: Int) : Output()

        object GotoCheckout : Output()

        data class ShowErrorOutput(val message: String) : Output()

        data class ShowLocationInfoEvent(val locationId: Int): Output()
        data class ShowScanItemAndPayEvent(val locationId: Int, val locationName: String): Output()

        data class CustomerChangedEvent(val customer: Customer) : Output()

        object GotoPaymentMethodsUnused : Output()
        data class GotoAddNewPaymentCard(val paymentFilterType: PaymentFilterType) : Output()

        object GotoDashboard : Output()
        object GotoHelp : Output()
        object GotoScanAndPay : Output()
        object ShowScanAndPayHelp : Output()
        object GotoMenu : Output()
        object GotoOffers : Output()

        data class ShowClosestBrandSuggestionEvent(val selectedBrand: SelectedBrand, val closestBrand: ClosestBrand) : Output()

        data class ErrorEvent(val message: String): Output()
        data class ShowDepthMessagesEffect(val depthMessages: List<DepthMessage>) : Output()
        /**
         * This url, those of the website and social outputs that follow, and those of the Open
         * outputs below are all nullable, so every receiver must handle a missing link.
         */
        data class PrivacyPolicyEvent(val url: String?) : Output()
        data class TermsAndConditionsEvent(val url: String?) : Output()
        data class DiningWebsiteEvent(val url: String?) : Output()
        data class GotoTwitterEvent(val url: String?) : Output()
        data class GotoFacebookEvent(val url: String?) : Output()
        data class GotoInstagramEvent(val url: String?) : Output()
        data class GotoYoutubeEvent(val url: String?) : Output()
        data class GotoGrabAndGoEvent(val selectedBrand: SelectedBrand?) :Output()
        data class GotoTikTokEvent(val url: String?) : Output()


        /**
         * Carries a generic FlowData rather than a fixed destination.
         */
        data class GotoFlowDataOutput(val flowData: FlowData) : Output()

        data class GotoLocationIdentifierOutput(val orderType: OrderType) : Output()
        /**
         * selectionRequired and proceedWithOrderFlow are independent flags, so all four
         * combinations can be sent.
         */
        data class SelectCampusEvent(val selectionRequired: Boolean, val proceedWithOrderFlow: Boolean) :
            Output()

        object GotoSignIn : Output()
        object GotoSignUp : Output()
        object GotoSendGift : Output()
        object GotoInbox : Output()
        object GotoLoyaltyAndGift : Output()
        object GotoMobilePay : Output()
        object GotoCampusPaymentCards : Output()
        object GotoSelfCheckout : Output()
        object GotoOrderStatus : Output()
        object GotoBrowseMenu : Output()
        object OpenNavigationDrawer : Output()
        object ShowSignOutPrompt : Output()
        object ShowWelcome : Output()
        data class OpenTermsOfUse(val url: String?) : Output()
        data class OpenPrivacyPolicy(val url: String?) : Output()
        data class OpenContactUs(val url: String?) : Output()
        data class OpenFaq(val url: String?) : Output()
        data class OpenFacebook(val url: String?) : Output()
        data class OpenInstagram(val url: String?) : Output()
        data class OpenTwitter(val url: String?) : Output()
        data class OpenYoutube(val url: String?) : Output()
        object ReferFriend : Output()
        object CloseDrawer : Output()
        object ScanAndEarn : Output()
        object EarnRewards : Output()
        object DeliveryAddresses : Output()
        object SelectDeliveryType : Output()
        object BuyGiftCard : Output()
        object AddAccessCode : Output()
        object AskNotificationsPermission : Output()
        data class BrandList(val isSelectionRequired: Boolean, val showAllBrands: Boolean) : Output()

    }

    /**
     * Inputs are what the screen reports to the controller, each one passed to
     * HomeController.input.
     */
    sealed class Input {
        /**
         * isCampusBased defaults to true, so StartOrder() means the same as StartOrder(true).
         */
        data class StartOrder(val isCampusBased: Boolean = true) :
            Input()

        object OnBackPressed : Input()

        object OnScreenResumed : Input()
        object OnRetryClicked : Input()

        /**
         * Carries both the grant result and the never-ask-again state, so a plain refusal can be
         * told apart from one with neverAskAgain set.
         */
        data class OnLocationPermissionGranted(
            val granted: Boolean,
            val neverAskAgain: Boolean,
        ) : Input()

        /**
         * ClosestBrandConfirmListener sends this with confirmed true, and
         * ClosestBrandDismissListener sends it with confirmed false. In both, doNotAskAgain is the
         * dialog checkbox state, or false when the checkbox is absent. Being internal, it can only
         * be built within this module.
         */
        internal data class OnClosestCampusConfirmed(val brand: ClosestBrand, val confirmed: Boolean, val doNotAskAgain: Boolean) :
            Input()

        /**
         * token is a non-null String, so callers must resolve any missing token before sending
         * this.
         */
        data class OnTokenReceived(val token: String) : Input()
        /**
         * An internal object, so it is one shared instance that only code inside this module can
         * reference.
         */
        internal object OnSignOutClicked : Input()

    }
}
