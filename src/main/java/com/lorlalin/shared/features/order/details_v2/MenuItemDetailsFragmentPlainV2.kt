/*
 * Runs a menu item details screen: it inflates the layout, hands banner rendering to a delegate,
 * and routes view-model state, view-model effects, banner, toolbar, modification and combo events
 * to separate observer classes. Dependencies are injected in onCreate and the view holder and
 * banner delegate are wired in onCreateView. onViewCreated then registers observers, pushes the
 * modification and combo views below the toolbar and banner, and, last of all, sends the
 * item-selected event built from the flow data in the arguments. Meal balance states become
 * banners through the show*Banner methods, and the view state's showCombo flag picks the active
 * item view.
 */
package com.lorlalin.shared.features.order.details_v2

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.banner.BannerActionListener
import app.banner.BannerConfigure
import app.banner.BannerType.Closed
import app.banners.AppBannerStore
import app.callbacks.ActionCallbacks
import dietary.DietaryIconProvider
import kotlin.Function0
import kotlin.Unit
import app.wiring.SharedApplication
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
import com.lorlalin.shared.features.order.details.getBannerHeight
import com.lorlalin.shared.features.order.details.inject
import mvi.observe3
import com.lorlalin.shared.features.order.list.view.BannerContainerImpl
import com.lorlalin.shared.features.toolbar.ToolbarView
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.util.NumberFormatter
import javax.inject.Inject

class MenuItemDetailsFragmentPlainV2(val storeProvider: StoreProvider) : BaseFragment(),
    BannerActionListener {

    @Inject
    lateinit var numberFormatter: NumberFormatter

    @Inject
    lateinit var appSettings: AppSettings

    @Inject lateinit var allergiesIconProvider: ActionCallbacks

    @Inject
    lateinit var dietaryIconProvider: DietaryIconProvider

    @Inject
    lateinit var bannerConfigure: BannerConfigure

    /**
     * Created with the fragment, but its context, container and configuration are only assigned in
     * onCreateView, so banners must not be rendered before the view exists.
     */
    val bannerDelegate = BannerMenuItemDetailUiDelegateImpl()

    var pendingBannerType: Closed? = null

    var pendingText = ""

    /**
     * Built on first access and needs both an attached context and the fields injected in
     * onCreate; used too early, requireContext throws IllegalStateException or a lateinit field
     * throws UninitializedPropertyAccessException.
     */
    val transformer: MenuItemDetailsTransformerNew by lazy {
        MenuItemDetailsTransformerNew(
            requireContext().theme,
            allergiesIconProvider,
            dietaryIconProvider,
            requireContext(),
            appSettings,
            numberFormatter
        )
    }

    /**
     * Created lazily on first access by a factory that receives this fragment, and scoped to the
     * fragment.
     */
    override val viewModel: MenuItemDetailsViewModel by viewModels {
        MenuItemDetailsViewModelFactory(this)
    }

    // Activity-scoped view model
    private val activityViewModel: AppBannerStore by activityViewModels {
        // Scoped to the activity, so other fragments of the same activity that ask for
        // AppBannerStore get this same instance; the factory is only used when the instance is
        // first created.
        ActivityViewModelFactory(fragment = this)
    }

    var isDirty: Boolean = false

    val flowData: MenuItemDetailsFlowData
        get() {
            // Reads the arguments again on every access with no caching; a missing bundle or
            // "extra_flow_data" entry throws IllegalArgumentException, so the fragment must be
            // created with these arguments.
            return arguments?.getParcelable<MenuItemDetailsFlowData>("extra_flow_data")
                ?: throw IllegalArgumentException("Flow data required")
        }

    fun showStateBanner(
        bannerType: Closed.Permanent,
        leftAction: Function0<Unit>?,
        rightAction: Function0<Unit>?
    ) {
        bannerDelegate.renderBrowseOnlyBanner(bannerType, leftAction, rightAction)
    }

    // The form the view-state renderer calls: a browse-only banner has no actions.
    fun showStateBanner(stateBanner: Closed.Permanent, restaurantTimeZone: String?, staffNote: String?) =
        showStateBanner(stateBanner, leftAction = null, rightAction = null)

    fun showDismissBanner(
        bannerType: Closed.Maintenance,
        leftAction: Function0<Unit>?,
        rightAction: Function0<Unit>?
    ) {
        bannerDelegate.renderInsufficientMealBalanceBanner(bannerType,leftAction,rightAction)
    }

    fun showHintBanner(
        bannerType: Closed.Outage,
        leftAction: Function0<Unit>?,
        rightAction: Function0<Unit>?
    ) {
        bannerDelegate.renderNoMealBalanceBanner(bannerType, leftAction, rightAction)
    }


    /**
     * Maps a meal balance state to a banner: Loading shows the outage hint with a retry action,
     * Empty shows the maintenance banner with no actions, while Ready, null and any other state
     * leave the banners unchanged.
     */
    fun handleItemState(state: MealBalanceState?) {
        when(state){
      MealBalanceState.Loading -> {
                // The trailing lambda is the rightAction and the leftAction is null, so only the
                // right action exists; it sends RetryLoadEvent back to the view model.
                showHintBanner(Closed.Outage, null) { viewModel.handleEvent(
                    MenuItemDetailsEvent.RetryLoadEvent)
                }
            }
            MealBalanceState.Ready -> {

            }
            MealBalanceState.Empty -> {
                showDismissBanner(Closed.Maintenance, null, null)
            }
            else -> {
            }
        }
    }


    /**
     * Assigned in onCreateView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ViewHolder

    /**
     * Local holder class which initialize the view components once.
     */
    inner class ViewHolder(val rootView: View) {

        /**
         * Each lookup runs once on first access; the declared type is non-null, so a layout
         * without R.id.toolbar fails with an exception when this is first read.
         */
        val toolbar: ToolbarSimple by lazy {
            rootView.findViewById(R.id.toolbar)
        }

        /**
         * Null both when the view is missing and when it is not a ModifierDetailsView, whereas
         * itemModificationView below returns the same view untyped for layout changes.
         */
        val itemModification: ModifierDetailsView? by lazy {
            rootView.findViewById<View>(R.id.item_modification) as? ModifierDetailsView
        }

        val name: View? by lazy {
            rootView.findViewById(R.id.name)
        }

        val itemModificationView: View? by lazy {
            rootView.findViewById(R.id.item_modification)
        }

        val itemCombo: ModifierDetailsView? by lazy {
            rootView.findViewById<View>(R.id.item_combo) as? ModifierDetailsView
        }

        val itemComboView: View? by lazy {
            rootView.findViewById(R.id.item_combo)
        }
    }

    /**
     * Forwards the banner action to the banner delegate.
     */
    override fun onBannerAction(bannerType: Closed.ClosedMode, location: Location?, isLeftIcon: Boolean, leftAction: Function0<Unit>?, rightAction: Function0<Unit>?) {
        bannerDelegate.onBannerAction(bannerType, location, isLeftIcon, leftAction, rightAction)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, and every @Inject field above is only usable from this point
        // on.
        SharedApplication.INSTANCE.appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_menu_item_details_plain_new, container, false)
            .also {
                binding = ViewHolder(it)
                // The container wraps the inflated root, which is what getBannerHeight measures
                // later, so this wiring must happen before onViewCreated.
                bannerDelegate.context = requireContext()
                bannerDelegate.bannerContainer = BannerContainerImpl(binding.rootView)
                bannerDelegate.bannerUiConfigure = bannerConfigure
            }
    }

    companion object {
        const val DEFAULT_OFFSET = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)



        // Toolbar wrapper
        val toolbarView = ToolbarView.ToolbarViewImpl(binding.toolbar)

        // Every observer is bound to viewLifecycleOwner, so the observers stop when the view is
        // destroyed, even though the fragment itself may live on.
        viewModel.viewState.observe(
            viewLifecycleOwner,
            MenuItemDetailsChangeObserver(toolbarView, this)
        )

        // Observe the banners
        activityViewModel.banners.observe(viewLifecycleOwner, DismissedBannersObserver(this))

        // Observe the toolbar
        toolbarView.observe3(viewLifecycleOwner, ToolbarEventObserver(this))

        // Observe the modification view
        binding.itemModification?.observe3(viewLifecycleOwner, ModificationEventObserver(this))

        // Observe the combo view

        binding.itemCombo?.observe3(viewLifecycleOwner, ComboEventObserver(this))

        //ViewModel for effects
        viewModel.effects.observe(viewLifecycleOwner, MenuItemDetailsEventObserver(this))

        // Adjust margins of the modification and combo view after height of toolbar and banner available

        this.view?.let { rootView ->

            // Banner view
            rootView.findViewById<View>(R.id.banner)?.let { bannerView ->

                // Conditionally add the listener when the height is not available
                if (!ViewCompat.isLaidOut(bannerView) || bannerView.isLayoutRequested) {
                    // The banner height is not yet known here, so the margin update is left to a
                    // layout-change listener.
                    bannerView.addOnLayoutChangeListener(ToolbarLayoutListener(this, toolbarView))
                } else {

                    // Adjust margin if the height are available
                    binding.itemModificationView?.let { view ->
                        val layoutParams =
                            (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                // Top margin is the banner height plus the toolbar's measured
                                // height; for example, a 48px banner and a 56px toolbar give a
                                // 104px top margin, while left, right and bottom are kept. The
                                // layout params must be MarginLayoutParams, because the cast
                                // throws otherwise.
                                val top = getBannerHeight().plus(toolbarView.view.measuredHeight)
                                setMargins(
                                    leftMargin,
                                    top,
                                    rightMargin,
                                    bottomMargin
                                )
                            }
                        // Setting layoutParams again requests a new layout, so the changed margin
                        // takes effect.
                        view.layoutParams = layoutParams
                    }

                    // ComboView margin update
                    binding.itemComboView?.let { view ->
                        val layoutParams =
                            (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                val top = getBannerHeight().plus(toolbarView.view.measuredHeight)
                                setMargins(
                                    leftMargin,
                                    top,
                                    rightMargin,
                                    bottomMargin
                                )
                            }
                        view.layoutParams = layoutParams
                    }
                }
            }
        }

        //Observer for scroll

        val rect = Rect()
        // Only the scroll_view inside the modification view gets a scroll listener, and no
        // listener is added when that view is absent. The single Rect created above is passed in
        // with it.
        binding.itemModificationView?.findViewById<NestedScrollView>(R.id.scroll_view)
            ?.let { scrollView ->
                scrollView.setOnScrollChangeListener(
                    ToolbarScrollListener(
                        scrollView,
                        rect,
                        this,
                        toolbarView
                    )
                )
            }

        // Initial event for view state
        viewModel.handleEvent(
            MenuItemDetailsEvent.ItemSelectedEvent(
                restaurantId = flowData.restaurantId,
                flowData =  flowData
            )
        )
    }

    /**
     * Valid only after onCreateView has set bannerDelegate.bannerContainer.
     */
    fun getBannerHeight(): Int =
        bannerDelegate.bannerContainer.getBannerHeight()

    val activeItemView: ModifierDetailsView?
        get() =
            if (viewModel.viewState.value?.showCombo == true)
                binding.itemCombo
            else
                binding.itemModification
}
