/*
 * Shows the recipe variant of a menu item's detail screen and wires it to a fragment-scoped
 * MenuItemDetailsViewModel and an activity-scoped banner store. Dependencies are injected in
 * onCreate, the layout is bound in onCreateView, and onViewCreated builds the modification view,
 * attaches observers and then sends the selected item to the view model. Each view state renders
 * the modification grid, while banners are re-rendered only when they change. A meal balance
 * banner for an item with one meal-plan-eligible price wins over the menu banner, and dismissed
 * banners from the activity store flow back into the view model as events.
 */
package com.lorlalin.shared.features.order.details_v2.recipe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.banners.AppBannerStore
import app.callbacks.ActionCallbacks
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.ui.Location
import app.banner.BannerActionListener
import app.banner.BannerConfigure
import app.banner.BannerType
import com.lorlalin.shared.features.order.details.BannerMenuItemDetailUiDelegateImpl
import com.lorlalin.shared.features.order.details.MealBalanceState
import com.lorlalin.shared.features.order.details.MenuItemDetailsFlowData
import com.lorlalin.shared.features.order.details.MenuItemDetailsViewModel
import com.lorlalin.shared.features.order.details.MenuItemDetailsEvent
import com.lorlalin.shared.features.order.details.StoreProvider
import com.lorlalin.shared.features.order.details_v2.recipe.inject
import mvi.observe3
import com.lorlalin.shared.features.order.details_v2.MenuItemDetailsTransformerNew
import com.lorlalin.shared.features.order.details_v2.ModifierDetailsView
import com.lorlalin.shared.features.order.details_v2.widget.ModificationItemView
import com.lorlalin.shared.features.order.list.view.BannerContainerImpl
import com.lorlalin.shared.features.toolbar.ToolbarView
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.util.NumberFormatter
import dietary.DietaryIconProvider
import javax.inject.Inject
import com.google.android.material.transition.MaterialContainerTransform
import app.wiring.SharedApplication

/**
 * The given storeProvider is the store that CustomizeStoreProvider forwards its non-navigation
 * outputs to.
 */
class MenuItemDetailsFragmentRecipeItem constructor(val storeProvider: StoreProvider) : BaseFragment(), BannerActionListener {

    private val bannerUiDelegate: BannerMenuItemDetailUiDelegateImpl = BannerMenuItemDetailUiDelegateImpl()

    /**
     * Assigned in onCreateView and read in onViewCreated; reading it before the view exists
     * throws.
     */
    private lateinit var binding: ViewHolder

    /**
     * Together with shownMealBalanceState, this holds the last rendered banner inputs; both are
     * reset for every new view so the first state is compared against a view with no banner.
     */
    private var bannerType: BannerType.Closed? = null

    private var shownMealBalanceState: MealBalanceState? = null

    /**
     * Created in onViewCreated, so it must not be touched before the view exists.
     */
    lateinit var menuItemModificationView: MenuItemModificationRecipePreselect

    /**
     * The injected fields are filled by the inject call in onCreate and must be set before the
     * transformer is first read.
     */
    @Inject
    lateinit var appSettings: AppSettings
    @Inject
    lateinit var numberFormatter: NumberFormatter
    @Inject
    lateinit var dietaryIconProvider: DietaryIconProvider
    @Inject
    lateinit var bannerConfigure: BannerConfigure
    @Inject
    lateinit var allergiesIconProvider: ActionCallbacks

    override val viewModel: MenuItemDetailsViewModel by viewModels(factoryProducer = {
        FragmentViewModelFactory(this)
    })

    /**
     * Activity-scoped, so the dismissed-banner list is shared with other fragments of the same
     * activity.
     */
    private val bannerStore: AppBannerStore by activityViewModels(factoryProducer = {
        ActivityViewModelFactory2(this)
    })

    /**
     * Built on the first view state render, when the fragment is attached and injection has run;
     * requireContext would throw earlier.
     */
    private val transformer by lazy {
        MenuItemDetailsTransformerNew(
                requireContext().theme,
                allergiesIconProvider,
                dietaryIconProvider,
                requireContext(),
                appSettings,
                numberFormatter,
        )
    }

    /**
     * Read from the arguments on every access; null when there are no arguments or no entry under
     * this key.
     */
    private val flowData: MenuItemDetailsFlowData?
        get() = arguments?.getParcelable<FlowData>("extra_flow_data") as MenuItemDetailsFlowData?


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shared-element transitions are set only when the flow data carries transition names:
        // 1000 ms on enter, 600 ms on return.
        if ((flowData?.transitionNames ?: emptyList()).isNotEmpty()) {
            sharedElementEnterTransition = MaterialContainerTransform().apply {
                duration = 1000
                axis = 0
            }
            sharedElementReturnTransition = MaterialContainerTransform().apply {
                duration = 600
                axis = 0
            }
        }

        // Runs after super.onCreate and before any view is created, so every injected field is
        // ready for onCreateView.
        SharedApplication.INSTANCE.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_menu_item_details_recipe, container, false)
        binding = ViewHolder(v)
        bannerType = null
        shownMealBalanceState = null
        bannerUiDelegate.run {
            context = requireContext()
            bannerContainer = BannerContainerImpl(binding.itemView)
            bannerUiConfigure = bannerConfigure
        }
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses the first transition name containing the logo transition string; if none matches,
        // the logo's transition name becomes null.
        binding.itemCardInfo?.logo?.transitionName = flowData?.transitionNames?.firstOrNull {
            it.contains(resources.getString(R.string.mgn_transition_menu_list_logo_to_item_detail))
        }

        val toolbarView = ToolbarView.ToolbarViewImpl(binding.toolbar)

        binding.apply {
            menuItemModificationView = MenuItemModificationRecipePreselect(itemView, MenuItemModificationRecipePreselect.ViewListType.GRID)
        }

        viewModel.run {

            // The modification view is rendered for every state; only the banner part below is
            // guarded by the change check.
            viewState.observe(viewLifecycleOwner) { viewState ->
                menuItemModificationView.render(transformer.modificationViewModelMapper(viewState))
                val banner = viewState.banners?.firstOrNull()

                // Banners are re-rendered only when the first banner or the meal balance state
                // changes.
                if (banner != bannerType || viewState.mealBalanceState != shownMealBalanceState) {
                    bannerType = banner
                    shownMealBalanceState = viewState.mealBalanceState

                    //if one price option && eligible for pay with meal plan
                    val balanceResult = viewState.itemDetails?.let {
                        // Example: one eligible price gives true; two prices give false; no
                        // itemDetails gives null, which also falls through to the menu banner
                        // branch.
                        it.prices.size == 1 && it.prices.firstOrNull()?.isEligibleForMealPlanFlag == true
                    }
                    val mealBalanceState = viewState.mealBalanceState

                    // A meal balance banner takes precedence over whatever menu banner was
                    // received; a Ready balance clears the banner shown before.
                    if (balanceResult == true && mealBalanceState != null) {
                        // Ready only hides the banner here; handleMealBalanceState does nothing
                        // further for it.
                        if (mealBalanceState == MealBalanceState.Ready) bannerUiDelegate.hideBanner()
                        handleMealBalanceState(mealBalanceState)
                    } else {
                        // Scheduled and Hidden leave whatever banner is shown; null hides it.
                        when (banner) {
                            is BannerType.Closed.Scheduled -> {
                            }

                            BannerType.Closed.Permanent -> {
                                // The explicit cast is needed because a match by equality against
                                // an object does not smart-cast banner.
                                showPermanentBanner(banner as BannerType.Closed.Permanent)
                            }
                            is BannerType.Closed.ClosedMode -> {
                                onBannerAction(banner, viewState.location, viewState.preorderEnabled)
                            }

                            BannerType.Closed.Hidden -> {
                            }

                            null -> {
                                bannerUiDelegate.hideBanner()
                            }
                            else -> Unit
                        }
                    }
                }


            }

            // Only a non-null dismissed-banner list is passed on to the view model.
            bannerStore.banners.observe(viewLifecycleOwner) {
                if (it != null) {
                    viewModel.handleEvent(
                            MenuItemDetailsEvent.DismissedBannersChangedEvent(it))
                }
            }

            toolbarView.observe3(viewLifecycleOwner, RecipeToolbarEventObserver(this@MenuItemDetailsFragmentRecipeItem))

            menuItemModificationView.observe3(viewLifecycleOwner, RecipeModificationEventObserver(this@MenuItemDetailsFragmentRecipeItem))
            viewModel.effects.observe(viewLifecycleOwner, RecipeEffectObserver(this@MenuItemDetailsFragmentRecipeItem))

            // Sent after every observer is attached, on each view creation, including a return
            // from the back stack.
            this@MenuItemDetailsFragmentRecipeItem.flowData?.let {
                viewModel.handleEvent(MenuItemDetailsEvent.ItemSelectedEvent(it.restaurantId, it))
            }
        }
    }

    /**
     * Empty maps to the maintenance banner and Loading to the outage banner with a retry that
     * sends RetryLoadEvent; Ready and null show nothing.
     */
    fun handleMealBalanceState(mealBalanceState: MealBalanceState?) {
        if (mealBalanceState != MealBalanceState.Ready) {
            when (mealBalanceState) {
                MealBalanceState.Empty -> {
                    showMaintenanceBanner(BannerType.Closed.Maintenance)
                }
                MealBalanceState.Loading -> {
                    showOutageBanner(BannerType.Closed.Outage) {
                        viewModel.handleEvent(MenuItemDetailsEvent.RetryLoadEvent)
                    }
                }
                else -> {}
            }

        }
    }

    override fun onBannerAction(
            bannerType: BannerType.Closed.ClosedMode,
            location: Location?,
            preOrderEnabled: Boolean,
            action1: (() -> Unit)?,
            action2: (() -> Unit)?) {
        bannerUiDelegate.onBannerAction(bannerType, location, preOrderEnabled, action1, action2)
    }

    private inner class ViewHolder(val itemView: View) {
        val toolbar by lazy { itemView.findViewById<ToolbarSimple>(R.id.toolbar) }
        /**
         * The safe casts yield null when the id is missing or the view has another type.
         */
        private val itemModification by lazy { itemView.findViewById<View>(R.id.item_modification) as? ModifierDetailsView? }
        val itemCardInfo by lazy { itemView.findViewById<View>(R.id.item_card) as? ModificationItemView? }
    }

    /**
     * Renders a browse-only banner; the two optional actions go to the delegate unchanged.
     */
    fun showPermanentBanner(bannerType: BannerType.Closed.Permanent, function: (() -> Unit)? = null, function2: (() -> Unit)? = null) {
        bannerUiDelegate.renderBrowseOnlyBanner(bannerType, function, function2)
    }

    /**
     * A Maintenance type is rendered by the delegate's insufficient meal balance banner.
     */
    fun showMaintenanceBanner(bannerType: BannerType.Closed.Maintenance, function: (() -> Unit)? = null, function2: (() -> Unit)? = null) {
        bannerUiDelegate.renderInsufficientMealBalanceBanner(bannerType, function, function2)
    }

    /**
     * An Outage type is rendered by the delegate's no meal balance banner; the first action is the
     * retry given by handleMealBalanceState.
     */
    fun showOutageBanner(bannerType: BannerType.Closed.Outage, function: (() -> Unit)? = null, function2: (() -> Unit)? = null) {
        bannerUiDelegate.renderNoMealBalanceBanner(bannerType, function, function2)
    }
}

// The shared-element transform's axis setting names its direction (0: chosen from the views).
internal var MaterialContainerTransform.axis: Int
    get() = transitionDirection
    set(value) { transitionDirection = value }
