/*
 * Shows one menu item's detail and modification screen and the banners that go with it, driven by
 * a MenuItemDetailsViewModel. onCreate reads the flow data from the arguments, sets shared-element
 * transitions when transition names are present, and injects dependencies. onCreateView inflates
 * the layout and wires the banner delegate, so banners can be drawn once states arrive.
 * onViewCreated attaches observers for the view state, the activity's banner list, the toolbar,
 * the modification view and the effects, then asks the view model to load the selected item.
 */
package com.lorlalin.shared.features.order.details_v2

import app.callbacks.ActionCallbacks
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.wiring.SharedApplication
import app.banners.AppBannerStore
import app.banner.BannerActionListener
import app.banner.BannerConfigure
import app.banner.BannerType
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.order.details.BannerMenuItemDetailUiDelegateImpl
import com.lorlalin.shared.features.order.details.MealBalanceState
import com.lorlalin.shared.features.order.details.MenuItemDetailsFlowData
import com.lorlalin.shared.features.order.details.MenuItemDetailsViewModel
import com.lorlalin.shared.features.order.details.MenuItemDetailsEvent
import com.lorlalin.shared.features.order.details.StoreProvider
import com.lorlalin.shared.features.order.details.MenuItemDetailController.Output as OrderDetailsEvent
import com.lorlalin.shared.features.order.details_v2.widget.ModificationItemView
import com.lorlalin.shared.features.order.list.view.BannerContainerImpl
import com.lorlalin.shared.features.toolbar.ToolbarView
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.util.PriceFormatter
import dietary.DietaryIconProvider
import javax.inject.Inject
import com.google.android.material.transition.MaterialContainerTransform
import com.lorlalin.shared.features.order.details_v2.recipe.axis
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemModificationViewRecipeImpl

class MenuItemDetailsFragmentWithFilteringV2(router: StoreProvider) : BaseFragment(),
    BannerActionListener {
    /**
     * Draws and hides every banner on this screen; its context, container and configuration are
     * set in onCreateView, so it must not render before that.
     */
    private val bannerDelegate = BannerMenuItemDetailUiDelegateImpl()
    @Inject
    lateinit var appSettings: AppSettings
    @Inject
    lateinit var numberFormatter: PriceFormatter
    @Inject
    lateinit var dietaryIconProvider: DietaryIconProvider
    @Inject
    lateinit var bannerConfigure: BannerConfigure
    @Inject
    lateinit var allergiesIconProvider: ActionCallbacks
    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var menuItemModificationView: MenuItemModificationViewRecipeImpl
    /**
     * Last first-banner value handled by the state observer, used to skip repeated banner work;
     * reset to null for each new view.
     */
    private var currentBannerType: BannerType.Closed? = null
    /**
     * Last meal balance state handled by the state observer; reset together with
     * currentBannerType.
     */
    private var currentMealBalanceState: MealBalanceState? = null
    private val storeProvider: StoreProvider = router
    private lateinit var binding: MenuItemDetailsFragmentWithFilteringV2.ViewHolder
    /**
     * Built on first use because it needs a context and the injected fields, which are only ready
     * after onCreate has run injection.
     */
    private val transformer by lazy {
        MenuItemDetailsTransformerNew(requireContext().theme, allergiesIconProvider, dietaryIconProvider, requireContext(), appSettings, numberFormatter)
    }

    override val viewModel: MenuItemDetailsViewModel by viewModels {
        FilteringViewModelFactory(
            this
        )
    }

    /**
     * Scoped to the activity, so the banner store is shared with other fragments of the same
     * activity.
     */
    private val activityViewModel by activityViewModels<AppBannerStore> {
        FilteringActivityViewModelFactory(
            this
        )
    }

    /**
     * Delegates closed-mode banners to the banner delegate; the state observer calls it without
     * positive or negative actions.
     */
    override fun onBannerAction(
        bannerType: BannerType.Closed.ClosedMode,
        location: Location?,
        forPreorder: Boolean,
        onPositive: (() -> Unit)?,
        onNegative: (() -> Unit)?
    ) {
        bannerDelegate.onBannerAction(bannerType, location, forPreorder, onPositive, onNegative)
    }


    private fun showBrowseOnlyBanner(
        bannerType: BannerType.Closed.Permanent,
        onPositive: (() -> Unit)?,
        onNegative: (() -> Unit)?
    ) {
        bannerDelegate.renderBrowseOnlyBanner(bannerType, onPositive, onNegative)
    }

    /**
     * Maps the Maintenance banner type to the delegate's insufficient-meal-balance rendering,
     * which showMealStateBanner uses for the Empty state.
     */
    private fun showUnavailableBanner(
        bannerType: BannerType.Closed.Maintenance,
        onPositive: (() -> Unit)?,
        onNegative: (() -> Unit)?
    ) {
        bannerDelegate.renderInsufficientMealBalanceBanner(bannerType, onPositive, onNegative)
    }

    /**
     * Renders the no-meal-balance banner for the Outage type; for Loading, its negative action
     * sends a RetryLoadEvent.
     */
    private fun showNoMealBalanceBanner(
        bannerType: BannerType.Closed.Outage,
        onPositive: (() -> Unit)?,
        onNegative: (() -> Unit)?
    ) {
        bannerDelegate.renderNoMealBalanceBanner(bannerType, onPositive, onNegative)
    }

    /**
     * Ready hides the banner shown before; any other unlisted state shows nothing. Empty shows the
     * Maintenance banner with no actions. Loading shows the Outage banner.
     */
    fun showMealStateBanner(
        mealBalanceState: MealBalanceState){
        when(mealBalanceState){
            MealBalanceState.Ready-> bannerDelegate.hideBanner()
            MealBalanceState.Empty ->{
                showUnavailableBanner(BannerType.Closed.Maintenance, null, null)
            }
            MealBalanceState.Loading ->{
                showNoMealBalanceBanner(BannerType.Closed.Outage, null) {
                    viewModel.handleEvent(MenuItemDetailsEvent.RetryLoadEvent)
                }
            }
            else -> Unit
    }
    }

    /**
     * Reads the arguments again on every access. A missing entry throws IllegalArgumentException
     * with the given message, and a FlowData of another type fails the cast.
     */
    val flowData get() =
        requireNotNull(arguments?.getParcelable<FlowData>("extra_flow_data") as MenuItemDetailsFlowData?) {
            "Flow data required"
        }

    companion object {
        private const val DEFAULT_FLAG = 0
    }

    /**
     * Looks each view up lazily on first access. The two card views become null when the id is
     * missing or holds a view of another type.
     */
    inner class ViewHolder(val root: View) {
        val toolbar: ToolbarSimple by lazy { root.findViewById(R.id.toolbar) }
        val itemModification by lazy { root.findViewById<View>(R.id.item_modification) as? ModifierDetailsView }
        val itemCardInfo by lazy { root.findViewById<View>(R.id.item_card) as? ModificationItemView }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Transitions are set only when the caller passed transition names: 1000 ms to enter, 600
        // ms to return.
        if (flowData.transitionNames.isNotEmpty()) {
            sharedElementEnterTransition = MaterialContainerTransform().apply {
                duration = 1000
                axis = 0
            }

            sharedElementReturnTransition = MaterialContainerTransform().apply {
                duration = 600
                axis = 0
            }
        }
        // Injection runs after the flow data check, so a missing argument fails before any
        // dependency is used.
        SharedApplication.INSTANCE.appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        val root = inflater.inflate(R.layout.fragment_menu_item_details_new, container, false)
        binding = ViewHolder(root)
        // Clearing both fields makes the first state after a view is recreated always redraw the
        // banner, even if it equals the state from before.
        currentBannerType = null
        currentMealBalanceState = null

        // The banner container wraps this new root, so it must be set again each time the view is
        // recreated.
        with(bannerDelegate) {
            context = requireContext()
            bannerContainer = BannerContainerImpl(binding.root)
            bannerUiConfigure = bannerConfigure
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Takes the first transition name that contains the logo transition string. If none
        // matches, the logo's transition name is set to null.
        binding.itemCardInfo?.logo?.transitionName =
            flowData.transitionNames.find { transitionName ->
                transitionName.contains(resources.getString(R.string.mgn_transition_menu_list_logo_to_item_detail)) == true
            }

        val menuItemViewToolbar = ToolbarView.ToolbarViewImpl(
            binding.toolbar
        )

        menuItemModificationView =
            MenuItemModificationViewRecipeImpl(
                binding.root,
                MenuItemModificationViewRecipeImpl.ViewListType.GRID
            )


// Detail State Observer
        with(viewModel.viewState) {
            observe(viewLifecycleOwner, Observer { detailViewState ->
                menuItemModificationView.render(transformer.menuItemDetailsStoreToItemModificationViewModel(detailViewState))
                val bannerType = detailViewState.banners?.firstOrNull()
                val mealBalanceStateS = detailViewState.mealBalanceState
                // The banner section below runs only when the first banner or the meal balance
                // state differs from the last one handled, so a repeated state does not redraw the
                // banner. The modification view above is still rebound on every state.
                if (bannerType == currentBannerType && mealBalanceStateS == currentMealBalanceState) return@Observer
                currentBannerType = bannerType
                currentMealBalanceState = mealBalanceStateS
                // True only with exactly one price that is meal-plan eligible. With two prices the
                // size check fails, and the banner type decides instead of the meal balance.
                val isSingleItemCurrency = detailViewState.itemDetails?.prices?.size == 1 &&
                        detailViewState.itemDetails?.prices?.firstOrNull()?.isEligibleForMealPlanFlag == true
                if (isSingleItemCurrency && mealBalanceStateS != null) {
                    showMealStateBanner(mealBalanceStateS)
                } else {
                    // Scheduled and Hidden leave the current banner as it is, and null hides it.
                    when (bannerType) {
                        is BannerType.Closed.Scheduled -> Unit
                        BannerType.Closed.Permanent ->
                            showBrowseOnlyBanner(BannerType.Closed.Permanent, null, null)
                        is BannerType.Closed.ClosedMode -> onBannerAction(
                            bannerType,
                            detailViewState.location,
                            detailViewState.preorderEnabled
                        )
                        BannerType.Closed.Hidden -> Unit
                        null -> bannerDelegate.hideBanner()
                        else -> Unit
                    }
                }
            })
        }

// Banner
        activityViewModel.banners.observe(
            viewLifecycleOwner, Observer {
                // A null list sends no event; any other list, even an empty one, is passed to the
                // view model as the dismissed banners.
                it?.let { banners ->
                    val event = MenuItemDetailsEvent.DismissedBannersChangedEvent(banners)
                    viewModel.handleEvent(event)
                }
            })

// Toolbar
        with(menuItemViewToolbar) {
            observe(viewLifecycleOwner) {
                when (it) {
                    // The navigation icon only navigates up; other toolbar events are ignored.
                    ToolbarView.ToolbarEvent.NavigationClicked -> findNavController().navigateUp()
                    else -> Unit
                }
            }
        }

// Item Modification
        with(menuItemModificationView) {
            observe(viewLifecycleOwner) {
                // The view's events (ModifierDetailsView.ViewEvent), handled as the recipe item
                // handles them: add, pick an option, special instructions, next group, back.
                when (it) {
                    // The view's dismiss event is treated as adding a single item (isCombo =
                    // false).
                    ModifierDetailsView.ViewEvent.OnDismissEvent ->
                        viewModel.handleEvent(MenuItemDetailsEvent.AddItemEvent(isCombo = false))
                    is ModifierDetailsView.ViewEvent.OnSelectOptionEvent ->
                        viewModel.handleEvent(MenuItemDetailsEvent.OnSelectOptionEvent(it.node, it.selectedOption))
                    is ModifierDetailsView.ViewEvent.OnChangeSpecialInstructionsEvent ->
                        viewModel.handleEvent(MenuItemDetailsEvent.OnChangeSpecialInstructionsEvent(it.node, it.instructions))
                    is ModifierDetailsView.ViewEvent.OnNextClickedEvent ->
                        viewModel.handleEvent(MenuItemDetailsEvent.NextClickEvent(it.node))
                    // Refresh and back both go to storeProvider as a BackEvent(false) instead of
                    // to the view model.
                    ModifierDetailsView.ViewEvent.OnRefreshEvent, ModifierDetailsView.ViewEvent.OnBackEvent ->
                        storeProvider.store(OrderDetailsEvent.BackEvent(false))
                    else -> Unit
                }
            }
        }

// Effects
        with(viewModel.effects) {
            // Effects are observed, but every effect falls to the empty branch.
            observe(viewLifecycleOwner) {
                when (it) {
                    else -> Unit
                }
            }
        }

        // Sent last, after all observers are attached, to load the item for the restaurant and
        // flow data from the arguments.
        viewModel.handleEvent(
            MenuItemDetailsEvent.ItemSelectedEvent(
                flowData.restaurantId,
                flowData
            )
        )
    }
}
