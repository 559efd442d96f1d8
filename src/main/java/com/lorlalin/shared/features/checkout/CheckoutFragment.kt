/*
 * Runs the checkout screen: it builds a CheckoutFlow controller from the view model, a set of view
 * transformers and a callback into handleOutput. Every dialog and view callback this fragment
 * receives is turned into a CheckoutInput and passed to the controller. The controller answers
 * with CheckoutOutput values, which handleOutput either hands to checkoutRouter or applies itself
 * to the banner, snackbar, scroll position or camera flow. The calls must come in lifecycle order:
 * onAttach registers the camera permission launcher, onCreate injects fields and creates the
 * router (which builds the controller), and onViewCreated creates the view, starts the controller
 * and then binds the view.
 */
package com.lorlalin.shared.features.checkout

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.transition.Slide
import android.transition.TransitionManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import app.wiring.SharedApplication
import com.google.android.material.snackbar.Snackbar
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.app.settings.OrderingPage
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.features.checkout.CheckoutFlow.CheckoutInput as Input
import com.lorlalin.shared.features.checkout.CheckoutFlow.CheckoutOutput as Output
import com.lorlalin.shared.features.checkout.dialogs.OrderTimePickerContract
import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog
import com.lorlalin.shared.features.checkout.donation.DonationDialog
import com.lorlalin.shared.features.checkout.transformer.CheckoutAdditionalNotesViewTransformer
import com.lorlalin.shared.features.checkout.transformer.CheckoutBrowseMenuViewTransformer
import com.lorlalin.shared.features.checkout.transformer.CheckoutDeliveryLocationViewTransformer
import com.lorlalin.shared.features.checkout.transformer.CheckoutDonationViewTransformer
import com.lorlalin.shared.features.checkout.transformer.CheckoutLocationViewTransformer
import com.lorlalin.shared.features.checkout.transformer.CheckoutLoyaltyTransformer
import com.lorlalin.shared.features.checkout.transformer.CheckoutOrderItemListViewTransformer
import com.lorlalin.shared.features.checkout.transformer.CheckoutOrderTypeSwitchTransformer
import com.lorlalin.shared.features.checkout.transformer.CheckoutOrderTypeViewTransformer
import com.lorlalin.shared.features.checkout.transformer.CheckoutPairingListViewTransformer
import com.lorlalin.shared.features.checkout.transformer.CheckoutTimeViewTransformer
import com.lorlalin.shared.features.checkout.transformer.CheckoutViewTransformer
import com.lorlalin.shared.features.checkout.transformer.CheckoutPaymentMethodViewTransformer
import com.lorlalin.shared.features.checkout.transformer.CheckoutPaymentSummaryViewTransformer
import com.lorlalin.shared.features.checkout.usecases.ChangeOrderTypeUseCase
import com.lorlalin.shared.features.checkout.usecases.OrderSummaryFlowMapper
import com.lorlalin.shared.features.cutlery.CutleryListDialog
import com.lorlalin.shared.features.location.curbside.dialogs.CurbsideInfoDialog
import com.lorlalin.shared.features.location.time_slot.SelectDeliveryTimeSlotDialog
import com.lorlalin.shared.features.order.TimeSlotOrderData
import com.lorlalin.shared.features.order.list.dialogs.AvailabilityListContract
import com.lorlalin.shared.features.rewards.order.OrderOffersView
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.presentation.widget.BannerView
import com.lorlalin.shared.util.PermissionManager
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import javax.inject.Inject
import org.joda.time.DateTime
import org.joda.time.LocalTime
import app.payment.PaymentFlow
import app.scanner.ui.ScannerDialogFragment

open class CheckoutFragment : BaseFragment(), OrderOffersView, CurbsideInfoDialog.CurbsideInfoListener,
    OrderTimePickerContract.OnTimeSelectedListener, SelectDeliveryTimeSlotDialog.TimeSlotSelectionListener,
    MessageDialog.Listener, AvailabilityListContract, CutleryListDialog.Listener, ScannerDialogFragment.ResultListener,
    DonationDialog.DonationListener {

    /**
     * The view model is scoped to this fragment and built through CheckoutViewModelFactory, so it
     * outlives view re-creation but not the fragment.
     */
    private val checkoutViewModel by viewModels<CheckoutViewModel> {
        CheckoutViewModelFactory(this)
    }

    /**
     * Exposes the same instance to BaseFragment under the contract's event, state and effect
     * types; the controller casts it back to CheckoutViewModel.
     */
    override val viewModel: BaseViewModel<CheckoutContract.CheckoutEvent, CheckoutContract.CheckoutState, CheckoutContract.CheckoutEffect>
        get() = checkoutViewModel

    /**
     * Open so a subclass can supply another layout; the view_container and banner lookups in
     * onCreateView return null if that layout lacks those ids, and the banner code then does
     * nothing.
     */
    open fun getLayoutResId(): Int {
        return R.layout.fragment_checkout
    }

    @Inject
    lateinit var tokenCardProvider: PaymentFlow

    @Inject
    lateinit var paymentCardInfoConverter: CardInfoMapper

    @Inject
    lateinit var checkoutTimeFormatter: RelativeTimeFormatter

    @Inject
    lateinit var permissionManager: PermissionManager

    @Inject
    lateinit var appSettings: AppSettings

    /**
     * Must be registered in onAttach rather than later, because activity result launchers have to
     * be registered before the fragment is created.
     */
    private lateinit var requestCameraPermission: ActivityResultLauncher<String>

    /**
     * Set once from the arguments in onCreate, and replaced whenever an order type change maps to
     * new flow data.
     */
    lateinit var initialFlowData: OrderSummaryFlowData

    /**
     * Built lazily on first access, which happens in onCreate when CheckoutNavigator receives it;
     * appSettings and checkoutTimeFormatter are read here, so injection in onCreate has to run
     * first. handleOutput is passed as the output callback, so every controller result comes back
     * into this fragment.
     */
    val controller: CheckoutFlow by lazy {
        val component = SharedApplication.INSTANCE.appComponent
        val loyaltyFormatter = component.loyaltyFormatter()
        CheckoutControllerImpl(viewModel as CheckoutViewModel,
            CheckoutViewTransformer(requireContext()),
            CheckoutBrowseMenuViewTransformer(),
            CheckoutOrderTypeViewTransformer(appSettings),
            CheckoutTimeViewTransformer(requireContext(), checkoutTimeFormatter),
            CheckoutPairingListViewTransformer(resources),
            CheckoutLocationViewTransformer(resources),
            CheckoutDeliveryLocationViewTransformer(resources),
            CheckoutOrderItemListViewTransformer(resources, loyaltyFormatter),
            CheckoutDonationViewTransformer(),
            CheckoutPaymentSummaryViewTransformer(resources, paymentCardInfoConverter, loyaltyFormatter),
            CheckoutPaymentMethodViewTransformer(resources, paymentCardInfoConverter, loyaltyFormatter),
            CheckoutAdditionalNotesViewTransformer(),
            CheckoutLoyaltyTransformer(resources, loyaltyFormatter),
            CheckoutOrderTypeSwitchTransformer(appSettings),
            this::handleOutput

        )
    }

    /**
     * Assigned in onCreate; any output, permission result or back press that arrives before then
     * would hit an uninitialised lateinit.
     */
    lateinit var checkoutRouter: CheckoutView

    private lateinit var checkoutView: CheckoutViewImpl

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Nothing happens when the permission is denied; when it is granted the scanner opens with
        // whatever cameraRequestCode was set just before the request was launched.
        requestCameraPermission = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) {
                checkoutRouter.openScanner(cameraRequestCode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SharedApplication.INSTANCE.appComponent.inject(this)

        // The cast is checked: a FlowData argument of another subtype throws ClassCastException
        // here, and a missing argument gives null.
        val data = arguments?.getParcelable<FlowData>("extra_flow_data") as OrderSummaryFlowData?
        if (data != null) {
            initialFlowData = data
            checkoutRouter = CheckoutNavigator(this, controller)
        } else {
            // Checkout cannot run without its starting data, so a missing argument stops creation
            // here instead of failing later in the controller.
            throw IllegalStateException("Flow data not provided")
        }


        (activity as? BaseActivity)?.onBackPressedDispatcher?.addCallback(this) { checkoutRouter.navigateBack() }
    }

    /**
     * Nullable because findViewById returns null when the inflated layout has no such id.
     */
    private var viewContainer: ViewGroup? = null

    private var banner: BannerView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(getLayoutResId(), container, false)
        viewContainer = view.findViewById(R.id.view_container)
        banner = view.findViewById(R.id.banner)
        return view
    }

    /**
     * Dismissing here stops a snackbar made by ShowProcessingOutput from staying on screen after
     * the fragment leaves its host.
     */
    override fun onDetach() {
        super.onDetach()
        snackbar?.dismiss()
    }

    private var snackbar: Snackbar? = null

    override fun onResume() {
        super.onResume()
        // Records checkout as the current ordering page every time the screen comes back to the
        // foreground.
        appSettings.customerSettings.orderingPage = OrderingPage.Checkout
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The view needs the inflated root and a context, so it is created here and not in
        // onCreate.
        checkoutView = CheckoutViewImpl(view, requireContext(), this)
        // The controller is started with the starting data before the view is bound, so binding
        // sees a flow that is already running; both are tied to the view lifecycle.
        controller.start(viewLifecycleOwner, initialFlowData)
        controller.bindView(checkoutView, viewLifecycleOwner)
    }

    /**
     * A null offer is passed on as it is.
     */
    override fun showOffer(offer: Discount?) {
        controller.input(Input.OnRewardAndOfferSelected(offer))
    }

    override fun showTableOrder(tableOrder: TableOrder) {
        controller.input(Input.OnOfferAppliedEvent(tableOrder))
    }

    override fun onSubmit(curbsideData: CurbsideData) {
        controller.input(Input.CurbsideDataIsChanged(curbsideData))
    }

    /**
     * Cancelling the curbside dialog clears the curbside data by sending null, unlike onSubmit,
     * which sends the entered data.
     */
    override fun onCancelled2() {
        controller.input(Input.CurbsideDataIsChanged(null))
    }

    override fun onConfirmed() {

    }

    override fun onDismissed() {

    }

    override fun onCancelled() {

    }

    override fun onTimeSlotSelected(data: TimeSlotOrderData) {
        controller.input(Input.OnDeliveryTimeSlotChanged(data))
    }

    override fun onTimeSelected(time: DateTime) {
        controller.input(Input.OnOrderPickupTimeChanged(time))
    }

    /**
     * Confirming the message dialog sends StartEvent to the controller.
     */
    override fun onConfirm() {
        controller.input(Input.StartEvent)
    }

    /**
     * Closing the message dialog sends CloseEvent, and finishing the availability flow sends
     * BackEvent below.
     */
    override fun onClose() {
        controller.input(Input.CloseEvent)
    }

    override fun onFlowComplete() {
        controller.input(Input.BackEvent)
    }

    /**
     * Open so a subclass can override or extend the dispatch; outputs not listed fall through to
     * the else branch and are ignored.
     */
    open fun handleOutput(output: Output) {
        when (output) {
            is Output.ShowAvailabilityOutput -> checkoutRouter.showUnavailableItems(output.times, output.timeZone)
            is Output.GotoLocationOutput -> checkoutRouter.openOrderSummary(
                initialFlowData,
                output.location
            )
            is Output.ShowPaymentOutput -> {
                // Passes the basket, the predefined discounts, the chosen discount and the
                // auto-apply flag on to the router as they are.
                checkoutRouter.updateBasket(
                    output.basket,
                    output.predefinedDiscounts,
                    output.discount,
                    output.autoApply
                )
            }
            is Output.EmptyOutput -> {
                // An empty result only ends the progress state shown for an earlier request.
                checkoutRouter.hideProgress()
            }
            is Output.ToggleOrderItemOutput -> checkoutRouter.toggleOrderItem(
                output.quantity,
                output.orderItem,
                output.selected
            )
            is Output.RemoveOrderItemOutput -> checkoutRouter.removeOrderItem(
                output.quantity,
                output.orderItem
            )
            is Output.UpdateOrderItemOutput -> checkoutRouter.updateOrderItem(
                output.quantity,
                output.orderItem
            )
            is Output.AddOrderItemOutput -> checkoutRouter.addOrderItem(
                output.quantity,
                output.orderItem,
                output.pairingMenuItemGroupId
            )
            is Output.ShowLoyaltyOutput -> {
                checkoutRouter.showLoyalty()
            }
            // DismissOutput is an object, so it is matched by equality rather than with is.
            Output.DismissOutput -> {
                checkoutRouter.showDeliveryOptions()
            }
            is Output.GotoPaymentMethodsOutput -> checkoutRouter.showPaymentOptions(
                output.locationId,
                output.orderType,
                output.types,
                output.calcPaymentsData,
                output.orderParams
            )
            is Output.SelectPaymentMethodOutput -> checkoutRouter.selectPaymentMethod(output.paymentMethod)
            is Output.GotoTableOrderOutput -> checkoutRouter.openTableOrder(
                output.location,
                output.tableOrder
            )
            is Output.GotoAddCutlery -> checkoutRouter.showCutleryList(
                output.location,
                output.groups
            )
            is Output.GotoAddDonations -> checkoutRouter.showAddDonations(output.groups)
            is Output.GotoModifyDonations -> checkoutRouter.showModifyDonations(
                output.groups,
                output.donationSelectedMenuItemIds
            )
            is Output.ShowLocationDetailOutput -> checkoutRouter.showLocation(output.location)
            // Going home uses the same back navigation as the system back callback registered in
            // onCreate.
            Output.GotoHomeOutput -> checkoutRouter.navigateBack()
            is Output.GotoSelectTimeSlot -> checkoutRouter.showTimeSlotPicker(
                output.locationId,
                output.filter
            )
            is Output.PlaceOrderReservationErrorOutput -> {
                checkoutRouter.showReservationError(output.reservationException)
            }
            is Output.ShowCurbsideOutput -> {
                checkoutRouter.showCurbsideData(
                    initialFlowData.restaurantId,
                    output.curbsideData
                )
            }
            is Output.PlaceOrderUpdateErrorOutput -> checkoutRouter.showUpdateAppError(output.exception)
            is Output.ShowMessageOutput -> {
                checkoutRouter.showCouponError(output.message)
            }
            is Output.ShowOrderItemOutput -> {
                // Looks for the item row by a tag equal to the item's description and falls back
                // to the order summary section, then scrolls there if a scroll view exists.
                val orderItem = output.orderItem
                val view: View =
                    checkoutView.rootView.findViewWithTag<View>(orderItem.description)
                        ?: checkoutView.rootView.findViewById(R.id.order_summary)
                checkoutView.nestedScrollView?.let { scrollView ->
                    CheckoutViewImpl.scrollToView(scrollView, view)
                }
                // Also tells the close view, if present, which item to show.
                checkoutView.closeView?.navigateToItem(orderItem)
            }
            is Output.ShowSuccessOutput -> {
                // Scrolls to the payment method section only when that section is in the layout;
                // the loading view is refreshed either way.
                val view =
                    checkoutView.rootView.findViewById<View>(R.id.order_payment_method)
                if (view != null) {
                    checkoutView.nestedScrollView?.let { scrollView ->
                        CheckoutViewImpl.scrollToView(scrollView, view)
                    }
                }
                checkoutView.loadingView?.refresh()
            }
            is Output.ShowRewardsOutput -> {
                val view =
                    checkoutView.rootView.findViewById<View>(R.id.order_payment_method)
                if (view != null) {
                    checkoutView.nestedScrollView?.let { scrollView ->
                        CheckoutViewImpl.scrollToView(scrollView, view)
                    }
                }
                checkoutView.loadingView?.refresh()
                // Same scroll and refresh as a success, followed by opening the delivery options.
                checkoutRouter.showDeliveryOptions()
            }
            is Output.ShowProcessingOutput -> {
                // Skipped when the fragment has no view; the previous snackbar is dismissed first,
                // so at most one is on screen.
                view?.let {
                    snackbar?.dismiss()
                    val snackbar = Snackbar.make(
                        it, output.processingMessage,
                        Snackbar.LENGTH_LONG
                    )
                    snackbar.show()
                    // The field keeps the new snackbar so the next processing message and onDetach
                    // can dismiss it.
                    this.snackbar = snackbar
                }
            }
            is Output.ShowLoyaltyProgramExplanation -> {
                checkoutRouter.showLoyaltyProgramExplanation()
            }
            is Output.Show3dSecureForm -> {
                checkoutRouter.show3dSecureForm(output.htmlForm)
            }
            is Output.CloseOutput -> {
                // The dialog offers two actions: the first sends a refresh event straight to the
                // view model, bypassing the controller, and the second shows the empty basket.
                val dialog = SharedApplication.INSTANCE.dialogFactory.createLocationClosedDialog(
                    requireContext(),
                    output.closeType,
                    output.locationName,
                    {
                        checkoutViewModel.handleEvent(CheckoutContract.CheckoutEvent.OnRefreshEvent)
                    }, {
                        checkoutRouter.showEmptyBasket()
                    })
                dialog.show()
            }
            is Output.GotoAddPairingMenuGroup -> checkoutRouter.openPairingMenuGroup(
                output.menuItemGroupId,
                initialFlowData,
                output.location
            )
            is Output.GotoAddPairingMenuItem -> checkoutRouter.openPairingMenuItem(
                output.menuItemId,
                initialFlowData,
                output.location,
                output.parentItemGroupId
            )
            is Output.ShowPlacedOrderOutput -> {
                checkoutRouter.showPlacedOrder()
            }
            is Output.ShowOrderNotesOutput -> {
                checkoutRouter.showOrderNotes(output.notes)
            }
            Output.ScanTableCodeOutput -> {
                // The code is set before the permission check so that both the permission callback
                // and onResult treat the scan as a table reference.
                cameraRequestCode = 1
                checkCameraPermission()
            }
            Output.ShowNoMealBalanceOutput -> {
                // Two buttons are shown: the negative one only hides the banner, and the positive
                // one sends StopEvent to the controller.
                banner?.let { banner ->
                    banner.setIcon(R.drawable.ic_error_outline_40, R.color.color_error)
                    banner.message = TextMessage.ResourceTextMessage(R.string.mgn_banner_msg_no_meal_plan_balance)
                    banner.positiveButtonText = TextMessage.ResourceTextMessage(R.string.mgn_btn_register_card)
                    banner.negativeButtonText = TextMessage.ResourceTextMessage(R.string.mgn_label_got_it)
                    banner.setNegativeClickListener {
                        setBannerVisible(false)
                    }
                    banner.setPositiveClickListener {
                        controller.input(Input.StopEvent)
                    }
                    setBannerVisible(true)
                }
            }
            Output.ShowInsufficientMealBalanceOutput -> {
                banner?.let { banner ->
                    banner.setIcon(R.drawable.ic_error_outline_40, R.color.color_error)
                    // Unlike the no-balance banner, this one has a single button that only hides
                    // the banner.
                    banner.message = TextMessage.ResourceTextMessage(R.string.mgn_banner_msg_no_sufficiant_meal_plan_balance)
                    banner.positiveButtonText =
                        TextMessage.ResourceTextMessage(R.string.mgn_label_got_it)
                    // Clearing the negative text hides the second button that may remain from an
                    // earlier no-balance banner.
                    banner.negativeButtonText = null
                    banner.setPositiveClickListener {
                        setBannerVisible(false)
                    }
                    setBannerVisible(true)
                }
            }
            Output.HideBannerOutput -> {
                setBannerVisible(false)
            }
            is Output.OpenMenuOutput -> {
                checkoutRouter.navigateBack()
            }
            is Output.IdleOutput -> Unit
            is Output.ScanAndEarnOutput -> {
                // Code 2 marks the scan as a promotion code.
                cameraRequestCode = 2
                checkCameraPermission()
            }
            is Output.ChangeOrderTypeOutput -> {
                // The router shows the change first, and the starting data is replaced only when
                // the mapper returns non-null; otherwise the old data is kept.
                val result = output.result
                checkoutRouter.showOrderTypeChanged(result)
                OrderSummaryFlowMapper.toOrderSummaryFlowData(result)?.let {
                    this.initialFlowData = it
                    // Writing back into the arguments means a re-created fragment reads the new
                    // flow data in onCreate instead of the original data.
                    arguments?.putParcelable("extra_flow_data", it)
                }
            }
            is Output.ChangeDeliveryAddressOutput -> {
                checkoutRouter.showOrderTypeChanged(
                    ChangeOrderTypeUseCase.ChangeOrderTypeResult.ChangeDeliveryAddressResult(
                        output.deliveryAddressId
                    )
                )
            }
            is Output.VerifyPaymentByExternalProviderOutput -> {
                // Verification runs only when the host is a BaseActivity; otherwise the output is
                // dropped.
                val activity = (activity as? BaseActivity)
                activity?.let {
                    tokenCardProvider.verifyPayment(it, output.verifyPaymentData) { result ->
                        when (result) {
                            is PaymentFlow.VerificationResult.PaymentVerificationError -> {

                            }
                            is PaymentFlow.VerificationResult.PaymentVerificationSuccess -> {
                                // On success the controller gets both the original verification
                                // data and the provider's token, so it can match the two.
                                controller.input(
                                    Input.OnPaymentVerifiedByExternalProviderInput(
                                        output.verifyPaymentData,
                                        result.verificationToken
                                    )
                                )
                            }
                        }
                    }
                }
            }
            is Output.ResetOutput -> {
                // A reset shows progress, and the matching EmptyOutput hides it again.
                checkoutRouter.showProgress()
            }
            is Output.ClearOutput -> {
                checkoutRouter.refreshBasket()
            }
            is Output.GotoRegisterCustomerCardOutput -> checkoutRouter.showCardProgram(output.paymentCardProgram)
            Output.FinishOutput -> {
                checkoutRouter.finishCheckout()
            }
            else -> Unit
        }
    }

    /**
     * Does nothing without a banner. The slide animation is started only when the visibility
     * actually changes, so repeated calls do not replay it.
     */
    fun setBannerVisible(isVisible: Boolean) {
        val banner = banner ?: return
        if (isVisible) {
            if (banner.visibility != View.VISIBLE) {
                val slide = Slide(Gravity.TOP).apply {
                    addTarget(banner)
                }
                // beginDelayedTransition animates the next layout change inside the container, so
                // it has to be called before the visibility is changed.
                TransitionManager.beginDelayedTransition(viewContainer, slide)
                banner.setVisible()
            }
        } else {
            // The positive listener is cleared on every hide, so a hidden banner cannot fire an
            // old StopEvent or hide action.
            banner.setPositiveClickListener(null)
            if (banner.visibility != View.GONE) {
                val slide = Slide(Gravity.TOP).apply {
                    addTarget(banner)
                }
                TransitionManager.beginDelayedTransition(viewContainer, slide)
                banner.setGone()
            }
        }
    }

    /**
     * Only the value 1 leads anywhere, to the delivery options; null and other values are ignored.
     */
    override fun onAction(value: Int?) {
        if (value == 1) {
            checkoutRouter.showDeliveryOptions()
        }
    }

    override fun onItemsSelected(items: List<MenuItem>) {
        // The selected donation items are passed to the controller unchanged.
        controller.input(Input.OnDonationAdded(items))
    }

    // 1 scans a table reference, 2 a promotion code
    private var cameraRequestCode = 1

    /**
     * With the permission already granted the scanner opens at once; otherwise the system prompt
     * is shown, and the launcher registered in onAttach continues from there.
     */
    fun checkCameraPermission() {
        if (permissionManager.hasPermissions(
                requireContext(),
                arrayOf(Manifest.permission.CAMERA)
            )
        ) {
            checkoutRouter.openScanner(cameraRequestCode)
        } else {
            requestCameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // All activity results are also handed to the router, which decides by request code what
        // they mean.
        super.onActivityResult(requestCode, resultCode, data)
        checkoutRouter.onFlowResult(requestCode, resultCode, data)
    }

    /**
     * Maps the scanner's request code back to an input using the same codes as cameraRequestCode;
     * any other code is ignored.
     */
    override fun onResult(requestCode: Int, data: String) {
        when (requestCode) {
            1 -> controller.input(
                Input.OnTableReferenceScannedEvent(
                    data
                )
            )
            2 -> controller.input(
                Input.OnPromoCodeScannedEvent(
                    data
                )
            )
        }
    }

    /**
     * Entering a reservation code cancels the reservation through the controller.
     */
    override fun onReservationCodeEntered(reservationCode: String) {
        controller.input(Input.CancelOrderReservationEvent(reservationCode))
    }

    /**
     * A null time is passed on as it is, together with the reservation code.
     */
    override fun onReservationTimeSelected(reservationCode: String, time: LocalTime?) {
        controller.input(Input.PlaceOrderWithReservationEvent(reservationCode, time))
    }
}
