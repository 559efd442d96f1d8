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
 * HomeDependencies.effects.
 */
interface CustomHomeController {

    interface HomeDependencies {
        val settings: AppSettings
        val resources: Resources

        /**
         * The single sink for every HomeOutput, including navigation, prompts and errors.
         */
        val effects: (HomeOutput) -> Unit
    }
    val input: (HomeInput) -> Unit

    /**
     * Sealed, so a `when` expression over outputs must list every subclass or have an else branch;
     * adding a subclass breaks such expressions until they handle it.
     */
    sealed class HomeOutput {
        object ShowNoNetwork : HomeOutput()
        object ShowUnavailable : HomeOutput()

        object ShowOrderAgainPrompt : HomeOutput()
        object ShowChangeCampusPrompt : HomeOutput()
        object ShowTermsPrompt : HomeOutput()

        object ShowRefreshPrompt : HomeOutput()
        object ShowLoadingIndicator : HomeOutput()
        object HideLoadingIndicator : HomeOutput()

        object ShowPermissionRationale : HomeOutput()

        data class GotoBrandOfferOutput(
            val brandOffer: BrandOffer,
            val needSignIn: Boolean
        ) : HomeOutput()

        object GotoLogin : HomeOutput()
        object GotoHamburgerDrawer : HomeOutput()
        object GotoAccount : HomeOutput()
        object GotoSearch : HomeOutput()
        object GotoStore : HomeOutput()
        object GotoWallet : HomeOutput()
        object GotoCampusSelection : HomeOutput()
        /**
         * The brand may be null, so receivers must not assume a brand is selected.
         */
        data class GotoChooseScanAndPayLocationEvent(val brand: SelectedBrand?): HomeOutput()
        object ShowLocationPicker : HomeOutput()
        /**
         * Internal: code outside this module cannot name this type, so only handlers inside the
         * module can match it.
         */
        internal data class OrderNowAtLocationEvent(
            val location: Location
        ) : HomeOutput()
        object GotoRewards : HomeOutput()

        object GotoSubscription : HomeOutput()
        object GotoCart : HomeOutput()
        object GotoTracking : HomeOutput()
        object GotoSettings : HomeOutput()
        object GotoFavorites : HomeOutput()

        data class GotoAddCustomerCardEffect(
            val programs: List<PaymentCardProgram>,
            val customerCards: List<CustomerCard>
        ) : HomeOutput()
        data class PaymentMethodEvent(val needSignIn: Boolean) : HomeOutput()
        data class UserProfileEvent(val needSignIn: Boolean) : HomeOutput()
        data class HistoryEvent(val needSignIn: Boolean, val toFavoriteOrders: Boolean) :
            HomeOutput()

        /**
         * Star-projected, so any basket type can be carried, but receivers cannot rely on its type
         * argument.
         */
        data class GotoMyOrder(val basket: CustomerBasket<*>): HomeOutput()
        data class OnClosingSoonWithItemsOutput(
            val location: Location?,
        ) : HomeOutput()
        data class ShowContinueOrderingDialogOutput(val orderedItemsCont: Int) : HomeOutput()

        object GotoCheckout : HomeOutput()

        data class ShowErrorOutput(val message: String) : HomeOutput()

        data class ShowLocationInfoEvent(val locationId: Int): HomeOutput()
        data class ShowScanItemAndPayEvent(val locationId: Int, val locationName: String): HomeOutput()

        data class CustomerChangedEvent(val customer: Customer) : HomeOutput()

        object GotoPaymentMethodsUnused : HomeOutput()
        data class GotoAddNewPaymentCard(val paymentFilterType: PaymentFilterType) : HomeOutput()

        object GotoDashboard : HomeOutput()
        object GotoHelp : HomeOutput()
        object GotoScanAndPay : HomeOutput()
        object ShowScanAndPayHelp : HomeOutput()
        object GotoMenu : HomeOutput()
        object GotoOffers : HomeOutput()

        data class ShowClosestBrandSuggestionEvent(val selectedBrand: SelectedBrand, val closestBrand: ClosestBrand) : HomeOutput()

        data class ErrorEvent(val message: String): HomeOutput()
        data class ShowDepthMessagesEffect(val depthMessages: List<DepthMessage>) : HomeOutput()
        /**
         * The url is nullable here and in the link events below, so receivers must handle a null
         * link.
         */
        data class PrivacyPolicyEvent(val url: String?) : HomeOutput()
        data class TermsAndConditionsEvent(val url: String?) : HomeOutput()
        data class DiningWebsiteEvent(val url: String?) : HomeOutput()
        data class GotoTwitterEvent(val url: String?) : HomeOutput()
        data class GotoFacebookEvent(val url: String?) : HomeOutput()
        data class GotoInstagramEvent(val url: String?) : HomeOutput()
        data class GotoYoutubeEvent(val url: String?) : HomeOutput()
        data class GotoGrabAndGoEvent(val selectedBrand: SelectedBrand?) :HomeOutput()
        data class GotoTikTokEvent(val url: String?) : HomeOutput()


        data class GotoFlowDataOutput(val flowData: FlowData) : HomeOutput()

        data class GotoLocationIdentifierOutput(val orderType: OrderType) : HomeOutput()
        data class SelectCampusEvent(val selectionRequired: Boolean, val proceedWithOrderFlow: Boolean) :
            HomeOutput()

    }

    sealed class HomeInput {
        /**
         * Defaults to true, so a plain StartOrder() takes the campus-based path.
         */
        data class StartOrder(val isCampusBased: Boolean = true) :
            HomeInput()

        object OnBackPressed : HomeInput()

        object OnScreenResumed : HomeInput()
        object OnRetryClicked : HomeInput()

        /**
         * Sent for both outcomes: a denial arrives with granted set to false, and neverAskAgain
         * tells whether the system will still show the prompt.
         */
        data class OnLocationPermissionGranted(
            val granted: Boolean,
            val neverAskAgain: Boolean,
        ) : HomeInput()

        /**
         * Internal, so only code inside this module can send this input.
         */
        internal data class OnClosestCampusConfirmed(val brand: ClosestBrand, val confirmed: Boolean, val doNotAskAgain: Boolean) :
            HomeInput()

        data class OnTokenReceived(val token: String) : HomeInput()
        /**
         * Internal, so sign-out can only be requested from inside this module.
         */
        internal object OnSignOutClicked : HomeInput()

    }
}
