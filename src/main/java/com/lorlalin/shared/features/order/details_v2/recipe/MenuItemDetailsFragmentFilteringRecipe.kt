/*
 * Shows a recipe-style customize step for a menu item. It inflates the layout, builds a grid
 * modification view, and renders each view state from the view model it shares with the parent
 * fragment. Banner changes are compared with the last banner and meal balance state seen, then
 * sent either to the meal balance handling or, by banner type, to the banner delegate. Toolbar
 * events, option events and view model effects go either to that view model or to the
 * StoreProvider passed in, which receives the back and opened outputs. onCreate must inject the
 * dependencies before onCreateView reads bannerConfigure and before the transformer is first read.
 */
package com.lorlalin.shared.features.order.details_v2.recipe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.callbacks.ActionCallbacks
import app.wiring.SharedApplication
import app.banners.AppBannerStore
import app.banner.BannerActionListener
import app.banner.BannerConfigure
import app.banner.BannerType
import com.lorlalin.shared.features.order.details.MenuItemDetailController.Output as OrderDetailsEvent
import com.lorlalin.shared.features.order.details.OrderDetailsEffect
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.order.details.BannerMenuItemDetailUiDelegateImpl
import com.lorlalin.shared.features.order.details.MealBalanceState
import com.lorlalin.shared.features.order.details.MenuItemDetailsViewModel
import com.lorlalin.shared.features.order.details.MenuItemDetailsEvent
import com.lorlalin.shared.features.order.details.StoreProvider
import com.lorlalin.shared.features.order.details_v2.MenuItemDetailsTransformerNew
import com.lorlalin.shared.features.order.details_v2.ModifierDetailsView
import com.lorlalin.shared.features.order.details_v2.widget.ModificationItemView
import com.lorlalin.shared.features.order.list.view.BannerContainerImpl
import com.lorlalin.shared.features.toolbar.ToolbarView
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.util.NumberFormatter
import dietary.DietaryIconProvider

/**
 * The constructor's StoreProvider is the only route by which this step sends back and opened
 * outputs to its host.
 */
class MenuItemDetailsFragmentFilteringRecipe(val customizeItem: StoreProvider) : BaseFragment(), BannerActionListener {

    /**
     * These lateinit fields are filled by the component injection in onCreate, and reading one
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var appSettings: AppSettings

    lateinit var binding: ViewHolder
    lateinit var numberFormatter: NumberFormatter
    lateinit var allergiesIconProvider: ActionCallbacks
    lateinit var dietaryIconProvider: DietaryIconProvider

    lateinit var bannerConfigure: BannerConfigure
    val bannerUiDelegate = BannerMenuItemDetailUiDelegateImpl()
    /**
     * These hold the first banner and the meal balance state last seen by the view state observer.
     * onCreateView resets them to null, so a recreated view renders its banner again.
     */
    var lastBannerType: BannerType.Closed? = null
    var lastMealBalanceState: MealBalanceState? = null

    inner class ViewHolder(
        val rootView: View
    ) {
        /**
         * The lookups are lazy, and the safe casts give null when the layout's view has another
         * type, so callers get nullable values.
         */
        val itemCardInfo by lazy { rootView.findViewById<View>(R.id.item_card) as? ModificationItemView }
        val toolbar by lazy { rootView.findViewById<ToolbarSimple>(R.id.toolbar) }
        val menuItemPersonalisation by lazy { rootView.findViewById<View>(R.id.item_modification) as? ModifierDetailsView }
    }

    /**
     * ownerProducer scopes the view model to the parent fragment, so this step shares selection
     * state with it. The factory lambda is used only when the parent holds no such view model yet.
     */
    override val viewModel: MenuItemDetailsViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    ) {
        ParentFragmentViewModelFactory(this)
    }

    /**
     * Because this is scoped to the activity, every fragment in that activity that asks for it
     * this way gets the same store instance.
     */
    private val activityViewModel: AppBannerStore by activityViewModels {
        ActivityViewModelFactory(this)
    }

    /**
     * The transformer is built on first use, which needs an attached context and the injected
     * fields, so its first read happens inside the view state observer.
     */
    private val transformer by lazy {
        MenuItemDetailsTransformerNew(
            requireContext().theme,
            allergiesIconProvider,
            dietaryIconProvider,
            requireContext(),
            appSettings,
            numberFormatter
        )
    }
    lateinit var menuItemModificationView: MenuItemModificationViewRecipeImpl

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs after super.onCreate and before onCreateView, which reads
        // bannerConfigure.
        SharedApplication.INSTANCE.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_menu_item_customize_recipe, container, false)

        // A new ViewHolder is made for each created view, so its lazy lookups resolve against the
        // current root.
        binding = ViewHolder(root)
        lastBannerType = null
        lastMealBalanceState = null

        // The delegate is rewired to the new root every time, so banners are placed in the
        // container of the view now shown.
        bannerUiDelegate.context = requireContext()
        bannerUiDelegate.bannerContainer =
            BannerContainerImpl(binding.rootView)
        bannerUiDelegate.bannerUiConfigure = bannerConfigure

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val menuItemInfoCard = binding.itemCardInfo
        val toolbar = ToolbarView.ToolbarViewImpl(binding.toolbar)

        // This is recreated for each view with the GRID layout. The effect observer calls
        // showError and showErrors on it, so it must be assigned before the observers are
        // registered.
        menuItemModificationView = MenuItemModificationViewRecipeImpl(
            binding.rootView,
            MenuItemModificationViewRecipeImpl.ViewListType.GRID
        )

        // The observers use viewLifecycleOwner, so they stop at onDestroyView and are added again
        // for each new view.
        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            menuItemModificationView.render(
                transformer.modificationViewModelMapper(state)
            )

            // Need to check changes in banner state
            val bannerType = state.banners?.firstOrNull()

            // Banner work runs only when the first banner or the meal balance state changes, so
            // repeated states with the same banner do not re-render it.
            if (bannerType != lastBannerType || state.mealBalanceState != lastMealBalanceState) {
                lastBannerType = bannerType
                lastMealBalanceState = state.mealBalanceState

                // Meal balance handling applies only when the item has exactly one price and that
                // price is flagged eligible. For example, with two prices hasSingleItem is false,
                // and with null itemDetails the comparison null == 1 is false, so in both cases
                // the banner type decides.
                val hasSingleItem = state.itemDetails?.prices?.size == 1
                val isEligible = hasSingleItem && state.itemDetails?.prices?.firstOrNull()?.isEligibleForMealPlanFlag == true
                val mealState = state.mealBalanceState

                // If the item is eligible but the meal state is null, the code falls through to
                // the banner type switch.
                if (isEligible && mealState != null) {
                    handleDetailState(mealState)
                }
                else {
                    when (bannerType) {
                        is BannerType.Closed.Scheduled -> { // Nothing to add
                        }
                        // A permanent closure is shown as the browse-only banner, with no dismiss
                        // or action callbacks.
                        BannerType.Closed.Permanent -> showBrowseOnlyBanner(
                            bannerType as BannerType.Closed.Permanent,
                            null,
                            null
                        )
                        is BannerType.Closed.ClosedMode -> onBannerAction(
                            bannerType,
                            state.location,
                            state.preorderEnabled,
                        )
                        BannerType.Closed.Hidden -> { // Nothing to do here
                        }
                        // When there is no banner at all, any banner shown before is hidden.
                        null -> bannerUiDelegate.hideBanner()
                        else -> Unit
                    }
                }
            }


        }

        // This is banner dismissal handling
        activityViewModel.banners.observe(viewLifecycleOwner) { banners ->
            banners?.let { viewModel.handleEvent(MenuItemDetailsEvent.DismissedBannersChangedEvent(it)) }
        }

        toolbar.observe(viewLifecycleOwner) { event ->
            onToolbarInteraction(event)
        }

        menuItemModificationView.observe(viewLifecycleOwner) { event: ModifierDetailsView.ViewEvent? ->
            onDetailInteraction(event)
        }

        viewModel.effects.observe(viewLifecycleOwner) { effect: OrderDetailsEffect? ->
            onEvent(effect)
        }
    }



    /**
     * The call is forwarded to the delegate unchanged. The view state observer passes only three
     * arguments, so the callbacks take the defaults declared by BannerActionListener.
     */
    override fun onBannerAction(
        bannerType: BannerType.Closed.ClosedMode,
        location: Location?,
        preorderEnabled: Boolean,
        onDismiss: (() -> Unit)?,
        onAction: (() -> Unit)?
    ) {
        bannerUiDelegate.onBannerAction(
            bannerType, location, preorderEnabled, onDismiss, onAction
        )
    }

    fun showBrowseOnlyBanner(bannerType: BannerType.Closed.Permanent, onDismiss: (() -> Unit)?, onAction: (() -> Unit)?) {
        bannerUiDelegate.renderBrowseOnlyBanner(bannerType, onDismiss, onAction)
    }

    fun showUnavailableBanner(bannerType: BannerType.Closed.Maintenance, onDismiss: (() -> Unit)?, onAction: (() -> Unit)?) {
        bannerUiDelegate.renderInsufficientMealBalanceBanner(bannerType, onDismiss, onAction)
    }

    fun showMealStateBanner(bannerType: BannerType.Closed.Outage, onDismiss: (() -> Unit)?, onAction: (() -> Unit)?) {
        bannerUiDelegate.renderNoMealBalanceBanner(bannerType, onDismiss, onAction)
    }

    /**
     * Ready hides the banner shown before; null shows nothing. Empty shows the insufficient-balance
     * banner. Loading shows the no-balance banner, whose action retries the load.
     */
    fun handleDetailState(mealBalanceState: MealBalanceState?) {
        // Any state other than Ready, Empty or Loading also leaves the current banner in place.
        if (mealBalanceState != MealBalanceState.Ready) {
            if (mealBalanceState == MealBalanceState.Empty) {
                showUnavailableBanner(BannerType.Closed.Maintenance, null, null)
            }
            if (mealBalanceState == MealBalanceState.Loading) {
                // The retry action sends RetryLoadEvent, and the reloaded meal balance state
                // arrives again through the view state or effect observers.
                showMealStateBanner(
                    BannerType.Closed.Outage,
                    null,
                    { viewModel.handleEvent(MenuItemDetailsEvent.RetryLoadEvent) }
                )
            }
        } else {
            bannerUiDelegate.hideBanner()
        }
    }

    // The screen's own handlers, as the recipe item's observers do for it: the toolbar closes
    // this customize step, the option events go to the shared view model, and its effects close
    // the step (added to the basket, or the selection cleared) or show what they carry. Its add
    // button closes the step (Opened, as the first commit's body for it): the item is added from
    // the recipe item screen, whose add goes back to the list.
    fun onToolbarInteraction(event: ToolbarView.ToolbarEvent) {
        // Every toolbar event, whatever its kind, sends the same BackEvent(false) output to the
        // host.
        customizeItem.store(OrderDetailsEvent.BackEvent(false))
    }

    fun onDetailInteraction(event: ModifierDetailsView.ViewEvent?) {
        // A null event and any kind not listed here are ignored.
        when (event) {
            // Dismiss sends Opened, while refresh and back both send BackEvent(false).
            ModifierDetailsView.ViewEvent.OnDismissEvent -> customizeItem.store(OrderDetailsEvent.Opened)
            ModifierDetailsView.ViewEvent.OnRefreshEvent, ModifierDetailsView.ViewEvent.OnBackEvent -> customizeItem.store(OrderDetailsEvent.BackEvent(false))
            is ModifierDetailsView.ViewEvent.OnSelectOptionEvent -> viewModel.handleEvent(MenuItemDetailsEvent.OnSelectOptionEvent(event.node, event.selectedOption))
            is ModifierDetailsView.ViewEvent.OnChangeSpecialInstructionsEvent -> viewModel.handleEvent(MenuItemDetailsEvent.OnChangeSpecialInstructionsEvent(event.node, event.instructions))
            is ModifierDetailsView.ViewEvent.OnNextClickedEvent -> viewModel.handleEvent(MenuItemDetailsEvent.NextClickEvent(event.node))
            else -> Unit
        }
    }

    fun onEvent(effect: OrderDetailsEffect?) {
        when (effect) {
            is OrderDetailsEffect.AddedToBasketEffect, OrderDetailsEffect.ClearSelectionEffect -> customizeItem.store(OrderDetailsEvent.BackEvent(false))
            is OrderDetailsEffect.ShowSelectionErrorEffect -> menuItemModificationView.showError(effect.error)
            is OrderDetailsEffect.ShowValidationErrorEffect -> menuItemModificationView.showErrors(effect.errors)
            is OrderDetailsEffect.ShowMealBalanceStateBannerEffect -> handleDetailState(effect.mealBalanceState)
            else -> Unit
        }
    }
}
