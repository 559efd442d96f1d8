/*
 * Shows the customer's payment cards in a pager, with balances, details and per-card settings
 * actions. It forwards what the user and other dialogs do to a controller as inputs, and turns the
 * controller's outputs into dialogs, navigation and a first-open snackbar. The flow data read from
 * the arguments picks the layout, the toolbar title, whether the snackbar may appear and how "add
 * card" is routed. Results from other screens arrive through router interceptors registered in
 * onAttach and become controller inputs. Injection in onAttach must happen before the lazy
 * controller is first used, and the controller is bound to the views in onViewCreated.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import com.lorlalin.shared.features.scan_and_pay.card_list.ScanAndPayController as GiftCardListController
import actions.Action
import actions.ActionInterceptor
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import app.wiring.SharedApplication
import app.wiring.create
import com.google.android.material.snackbar.Snackbar
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.base.WebViewActivity
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.features.landing.home.terms_and_cond.AcceptTermsAndConditionsDialog
import com.lorlalin.shared.features.payments.PaymentFilterType
import com.lorlalin.shared.features.payments.cards.CustomerCardsFlowData
import com.lorlalin.shared.features.payments.confirmation.ConfirmPaymentMethodActionDialog
import com.lorlalin.shared.features.payments.confirmation.ConfirmPaymentMethodActionFlowData
import com.lorlalin.shared.features.payments.confirmation.PaymentMethodActionConfirmedResult
import com.lorlalin.shared.features.rewards.rewards_and_offers.RewardsAndOffersNavigator
import com.lorlalin.shared.features.scan_and_pay.add_money.AddMoneyDialog
import com.lorlalin.shared.features.scan_and_pay.add_money.AddMoneyDialogLauncher
import com.lorlalin.shared.features.scan_and_pay.add_money.AddMoneyResult
import com.lorlalin.shared.features.scan_and_pay.auto_reload.SetupAutoReloadResult
import com.lorlalin.shared.features.scan_and_pay.auto_reload.SetupAutoReloadDialog
import com.lorlalin.shared.features.scan_and_pay.auto_reload.show
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardSettingsContract2.CardSettingsEvent
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardSettingsViewHolder
import com.lorlalin.shared.features.scan_and_pay.card_settings.EditGiftCardDialog
import com.lorlalin.shared.features.scan_and_pay.card_settings.EditGiftCardResult
import com.lorlalin.shared.features.scan_and_pay.card_settings.GiftCardDetailsInvokedSource
import com.lorlalin.shared.features.scan_and_pay.card_settings.show
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyDialog
import com.lorlalin.shared.features.scan_and_pay.transfer_money.show
import com.lorlalin.shared.features.transaction.CardTransactionListBottomSheetDialogFragment
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.viewModelDelegate
import javax.inject.Inject
import kotlinx.parcelize.Parcelize

class ScanAndPayFragment : BaseFragment() {

    /**
     * Built by a factory that receives this fragment. The same instance is exposed as viewModel to
     * the base class and is handed to the controller, so both work on one state.
     */
    private val giftCardListViewModel: GiftCardListViewModel by viewModelDelegate {
        ScanAndPayViewModelFactory(this)
    }

    /**
     * Built on first access from the view model, a transformer wrapping the injected mapper, and
     * an output source. Because paymentCardInfoConverter is lateinit, reading controller before
     * the inject call in onAttach throws UninitializedPropertyAccessException.
     */
    private val controller: GiftCardListController by lazy {
        ScanAndPayControllerImpl(
            giftCardListViewModel,
            ScanAndPayTransformer(paymentCardInfoConverter),
            object : GiftCardListController.OutputSource {
                // A reference bound to this fragment, so every Output the controller emits runs
                // handleOutput on this instance.
                override val output: (GiftCardListController.Output) -> Unit = ::handleOutput
            }
        )
    }

    /**
     * Assigned only in onViewCreated, and only when activity is non-null. That is why onDetach
     * checks isInitialized before dismissing it.
     */
    private lateinit var firstOpenSnackbar: Snackbar

    /**
     * Null when the inflated layout has no toolbar view or that view is not a ToolbarSimple; every
     * use goes through a safe call.
     */
    private var toolbar: ToolbarSimple? = null

    /**
     * Selects the screen's behaviour. Wrapped uses the alternate layout and suppresses the
     * first-open snackbar. FilterByProgram sets the title and routes add-card to direct
     * registration for its program. OnlyGiftCards routes add-card to a for-result flow limited to
     * gift cards. Any other value, or none, takes the default paths. Parcelize lets them travel in
     * the fragment arguments.
     */
    sealed class ScanAndPayFlowData : FlowData {

        @Parcelize
        object FirstAvailableProgramFlowData : ScanAndPayFlowData()

        @Parcelize
        data class OnlyGiftCardsFlowData(val hasCardActions: Boolean) : ScanAndPayFlowData()

        @Parcelize
        data class FilterByProgramFlowData(val program: PaymentCardProgram) : ScanAndPayFlowData()

        @Parcelize
        object WrappedLayoutFlowData : ScanAndPayFlowData()
    }

    /**
     * Read once in onCreateView. It stays null when there are no arguments or no value under the
     * key, and null follows the default branch of every check below.
     */
    private var flowData: ScanAndPayFlowData? = null

    @Inject
    lateinit var paymentCardInfoConverter: CardInfoMapper

    @Inject
    lateinit var rewardAndOffersRoute: RewardsAndOffersNavigator

    override val viewModel: BaseViewModel<*, *, *> get() = giftCardListViewModel

    private fun navigationSource() = navigator

    /**
     * Handles results sent under request code 132, the code both navigateForResult calls use. Only
     * RESULT_OK with a card in "extra_customer_card" does anything: ScrollToCardInput is posted on
     * the view 300 ms later. If the view is already gone, nothing is posted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 132) {
            val customerCard =
                data?.getParcelableExtra<CustomerCard>("extra_customer_card")
            if (resultCode == Activity.RESULT_OK) {
                customerCard?.let {
                    view?.postDelayed({
                        controller.input(GiftCardListController.Input.ScrollToCardInput(it))
                    }, 300L)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must run before anything touches controller, since the lazy initializer reads
        // paymentCardInfoConverter.
        SharedApplication.INSTANCE.appComponent.inject(this)
        // Each interceptor is keyed to one result class and casts to it. An edit result re-sends
        // ViewAppeared only when cardChanged is true, so an unchanged edit sends nothing.
        router.addHandler(object : ActionInterceptor<EditGiftCardResult>(EditGiftCardResult::class.java) {
            override fun handle(action: Action) {
                if ((action as EditGiftCardResult).cardChanged) {
                    controller.input(GiftCardListController.Input.ViewAppeared)
                }
            }
        })
        router.addHandler(object :
            ActionInterceptor<PaymentMethodActionConfirmedResult>(PaymentMethodActionConfirmedResult::class.java) {
            override fun handle(action: Action) {
                // Only actionId 1 is forwarded, as ViewDestroyed; any other id is ignored.
                if ((action as PaymentMethodActionConfirmedResult).actionId == 1) {
                    controller.input(GiftCardListController.Input.ViewDestroyed)
                }
            }
        })
        router.addHandler(object : ActionInterceptor<AddMoneyResult>(AddMoneyResult::class.java) {
            override fun handle(action: Action) {
                // Every add-money result is forwarded without a check, carrying the returned
                // customer card.
                controller.input(
                    GiftCardListController.Input.CardChanged(
                        (action as AddMoneyResult).customerCard
                    ))
            }
        })
        router.addHandler(object : ActionInterceptor<SetupAutoReloadResult>(SetupAutoReloadResult::class.java) {
            override fun handle(action: Action) {
                (action as SetupAutoReloadResult).let { signal ->
                    controller.input(
                        GiftCardListController.Input
                            .AutoReloadStateChanged(signal.cardId,
                                signal.autoReloadEnabled,
                                signal.autoReloadAmount,
                                signal.balanceThreshold,
                                signal.vaultId)
                    )
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // If the arguments hold a FlowData that is not a ScanAndPayFlowData, this cast throws
        // ClassCastException.
        flowData = arguments?.getParcelable<FlowData>("extra_flow_data") as ScanAndPayFlowData?
        return if (flowData is ScanAndPayFlowData.WrappedLayoutFlowData) {
            inflater.inflate(R.layout.fragment_scan_and_pay_wrapped,
                container,
                false)
        } else {
            inflater.inflate(R.layout.fragment_scan_and_pay,
                container,
                false)
        }.also {
            // Looked up in whichever layout was inflated; the safe cast leaves toolbar null
            // instead of failing.
            toolbar = it.findViewById<View>(R.id.toolbar) as? ToolbarSimple
        }
    }

    override fun onDetach() {
        if (::firstOpenSnackbar.isInitialized) {
            firstOpenSnackbar.dismiss()
        }
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        toolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        val giftCardRecyclerAdapter = GiftCardRecyclerAdapter(view.context)
        val giftCards = view.findViewById<ViewPager2>(R.id.cards)
        val giftCardListView = ViewPagerGiftCardListView(giftCardRecyclerAdapter, giftCards, this)

        // Null when the layout lacks card_balances or that view does not implement
        // GiftCardListContract; it is passed to bind as is.
        val balancesView = view.findViewById<View>(R.id.card_balances) as? GiftCardListContract

        // Maps settings events to screens. Add-card and history need the card's program and
        // silently do nothing when it is null.
        val cardActionHandler: (CardSettingsEvent) -> Unit = { event ->
            when (event) {
                is CardSettingsEvent.AddCardActionClickedEvent -> {
                    event.card.paymentCardProgram?.let {
                        // Uses request code 132, matching onActivityResult, so a successful result
                        // carrying a card comes back as ScrollToCardInput.
                        router.navigateForResult(navigationSource(),
                            132,
                            NavigationRequest(CustomerCardsFlowData.DirectRegisterCardsFlowData::class.java,
                                CustomerCardsFlowData.DirectRegisterCardsFlowData(it)))
                    }
                }
                is CardSettingsEvent.CardHistoryActionClickedEvent -> {
                    event.card.paymentCardProgram?.let {
                        // The same creation and tag as the OpenCardTransactions output below, so
                        // both paths open the same transactions sheet for the card's program.
                        val dialog = SharedApplication
                            .INSTANCE
                            .dialogFactory
                            .create(CardTransactionListBottomSheetDialogFragment.CardTransactionListFlowData.TransactionsByProgramIdFlowData(it),
                                true)
                        dialog.show(childFragmentManager,
                            "CardTransactionListBottomSheetDialogFragment_Tag")
                    }
                }
                is CardSettingsEvent.DeleteActionClickedEvent -> {
                    // Carries the card converted by the injected mapper plus the title, message,
                    // confirm label and cancel label, in that order.
                    val confirmFlowData = ConfirmPaymentMethodActionFlowData(
                        paymentCardInfoConverter.toCardInfo(event.card),
                        getString(R.string.mgn_navigation_title_delete_card),
                        getString(R.string.mgn_msg_delete_gift_card_confirmation),
                        getString(R.string.mgn_button_delete_profile_yes),
                        getString(R.string.mgn_cancel_delete_card_title))
                    ConfirmPaymentMethodActionDialog()
                        .apply {
                            // Uses the same "extra_flow_data" key this fragment reads its own flow
                            // data from.
                            arguments = Bundle().apply {
                                putParcelable("extra_flow_data", confirmFlowData)
                            }
                        }
                        .show(childFragmentManager,
                            "fragment_confirm_delete_card")
                }
                is CardSettingsEvent.LoadMoneyActionClicked -> {
                    AddMoneyDialogLauncher.show(AddMoneyDialog(), childFragmentManager, event.card)
                }
                is CardSettingsEvent.TransferMoneyActionClicked -> {
                    TransferMoneyDialog().show(childFragmentManager,
                        event.card)
                }
                is CardSettingsEvent.SetupAutoLoadActionClicked -> {
                    SetupAutoReloadDialog().show(childFragmentManager,
                        event.card)
                }
            }
        }
        val cardSettingsView = CardSettingsViewHolder(view, cardActionHandler)

        val giftCardsDetailsView = GiftCardListDetailViewImpl(view, viewLifecycleOwner)

        // Only the program-filtered flow overrides the title; every other flow keeps the title the
        // layout provides.
        if (flowData is ScanAndPayFlowData.FilterByProgramFlowData) {
            toolbar?.setTitleText(getString(R.string.mgn_title_payment_cards))
        }
        // Bound to viewLifecycleOwner, so the binding follows the view's lifetime rather than the
        // fragment's.
        controller.bind(viewLifecycleOwner,
            flowData,
            giftCardListView,
            balancesView,
            giftCardsDetailsView,
            cardSettingsView)

        super.onViewCreated(view, savedInstanceState)

        //Show coach mark
        activity?.let {
            val contentView: View = it.findViewById(android.R.id.content)
            // LENGTH_INDEFINITE keeps it visible until the OK action or onDetach dismisses it. It
            // is only built here; it is shown when the controller emits ShowFirstOpenMessage.
            firstOpenSnackbar = Snackbar
                .make(contentView,
                    R.string.mgn_msg_scan_and_pay_first_open_message,
                    Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.mgn_button_okay) {
                    // The OK marks the message seen (ClickDispatcherUnselected kind 5), so later openings skip it.
                    controller.input(GiftCardListController.Input.BackPressed)
                    firstOpenSnackbar.dismiss()
                }
        }
    }

    private fun handleOutput(output: GiftCardListController.Output) {
        when (output) {
            GiftCardListController.Output.ShowFirstOpenMessage -> {
                // Two guards: it is not shown again while already visible, and never in the
                // wrapped layout. Comparing with the object variant matches only that singleton,
                // so null or any other flow passes.
                if (!firstOpenSnackbar.isShown && flowData != ScanAndPayFlowData.WrappedLayoutFlowData) {
                    firstOpenSnackbar.show()
                }
            }
            is GiftCardListController.Output.ShowError -> {
                // The controller's message is shown with a warning icon and a single OK label; the
                // last argument is passed as null.
                showMessageDialog(IconType.WARNING,
                    output.message,
                    getString(R.string.mgn_label_ok),
                    null)
            }
            GiftCardListController.Output.ShowTerms -> {
                AcceptTermsAndConditionsDialog.newInstance()
                    .show(childFragmentManager,
                        "AcceptTermsAndConditionsDialogTag")
            }
            GiftCardListController.Output.ShowNoConnection -> showNoInternetDialog()
            GiftCardListController.Output.CloseScreen -> {
                // Closes the screen by the same back press the toolbar's navigation button uses.
                activity?.onBackPressed()
            }
            is GiftCardListController.Output.OpenCardSettings -> {
                EditGiftCardDialog()
                    .show(childFragmentManager,
                        output.card,
                        GiftCardDetailsInvokedSource.ScanAndPayInvokedSource)
            }
            is GiftCardListController.Output.OpenCardTransactions -> {
                // As with the settings history action, a card without a program opens nothing.
                output.card.paymentCardProgram?.let {
                    val dialog = SharedApplication
                        .INSTANCE
                        .dialogFactory
                        .create(CardTransactionListBottomSheetDialogFragment.CardTransactionListFlowData.TransactionsByProgramIdFlowData(it),
                            true)
                    dialog.show(childFragmentManager,
                        "CardTransactionListBottomSheetDialogFragment_Tag")
                }
            }

            is GiftCardListController.Output.ShowLoyaltyProgramExplanation -> {
                // The URL comes from the output; -1 is passed through unchanged.
                router.navigate(navigationSource(), NavigationRequest(
                    WebViewActivity.WebViewFlow.LoyaltyProgramExplanation::class.java,
                    WebViewActivity.WebViewFlow.LoyaltyProgramExplanation(
                        output.url,
                        -1
                    ), NavigationFlags.DefaultFlags))
            }
            is GiftCardListController.Output.AddCard -> {
                // Copied to a local val so the is-checks can smart-cast; the mutable property
                // could not be smart-cast.
                val data = flowData
                if (data is ScanAndPayFlowData.FilterByProgramFlowData) {
                    // The program-filtered flow opens direct registration for that program with
                    // plain navigation, so no result returns to this fragment.
                    router.navigate(navigationSource(),
                        NavigationRequest(CustomerCardsFlowData.DirectRegisterCardsFlowData::class.java,
                            CustomerCardsFlowData.DirectRegisterCardsFlowData(data.program),
                            NavigationFlags.DefaultFlags))
                } else if (data is ScanAndPayFlowData.OnlyGiftCardsFlowData) {
                    // The gift-card-only flow asks for a result under request code 132, with the
                    // filter limited to GIFT.
                    router.navigateForResult(navigationSource(),
                        132,
                        NavigationRequest(CustomerCardsFlowData.AddCustomerCardForResultFlowData::class.java,
                            CustomerCardsFlowData.AddCustomerCardForResultFlowData(
                                listOf(PaymentFilterType.GIFT),
                                false)))
                } else {
                    // Every other case (null, FirstAvailableProgram, WrappedLayout) opens the card
                    // list with the programs and cards supplied in the output.
                    router.navigate(navigationSource(),
                        NavigationRequest(CustomerCardsFlowData.ViewCustomerCardsFlowData::class.java,
                            CustomerCardsFlowData.ViewCustomerCardsFlowData(output.programs,
                                output.customerCards),
                            NavigationFlags.DefaultFlags))
                }
            }
            is GiftCardListController.Output.ShowOfferDetails -> {
                // findNavController throws IllegalStateException when this fragment is not hosted
                // within a NavHostFragment; the reward branch below has the same requirement.
                val navController = findNavController()
                rewardAndOffersRoute.openOffer(navController, output.offer)
            }
            is GiftCardListController.Output.ShowRewardDetails -> {
                val navController = findNavController()
                rewardAndOffersRoute.openReward(navController, output.reward)
            }
        }
    }
}
