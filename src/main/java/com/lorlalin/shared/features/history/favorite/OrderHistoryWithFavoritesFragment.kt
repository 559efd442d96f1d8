/*
 * Hosts a two-way switch between an all-orders list and a favorites-only list, each shown as a
 * child OrderHistoryFragment in the same container. The fragment resolves its HistoryFlowData when
 * the view is created, wires the switch listener in onViewCreated, and then picks the first tab.
 * It picks from selectedTab if an earlier view set it, and from the flow data otherwise. Child
 * fragments are looked up by tag before a new one is built, so a list already held by the child
 * manager is reused.
 */
package com.lorlalin.shared.features.history.favorite

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.history.HistoryFlowData
import com.lorlalin.shared.features.history.OrderHistoryFragment
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.widget.CustomSwitchView
import com.lorlalin.shared.util.setVisibilityOr

class OrderHistoryWithFavoritesFragment : BaseFragment(), Refreshable {
    val favoritesViewModel: FavoritesViewModel by viewModels {
        FavoritesViewModelFactory(this)
    }

    private lateinit var flowData: HistoryFlowData

    /**
     * Remembers the last tab shown for this fragment instance, so a recreated view reopens that
     * tab instead of re-reading the flow data; it starts null, which sends the first pass to the
     * flow-data branch.
     */
    private var selectedTab: String? = null

    override val viewModel: BaseViewModel<*, *, *> get() = favoritesViewModel

    fun showAllOrders() {
        selectedTab = KEY_SELECTED_TAB_ALL

        // The all-orders list gets a favorites icon when the host flow offers favorites, or when
        // an all-orders flow asks for it: ShowFavoritesOrdersFlowData gives true,
        // ShowAllOrdersFlowData(showFavoritesIcon = false) gives false.
        val listFlowData = OrderHistoryFragment.HistoryListFlowData.AllOrdersFlowData(
            flowData is HistoryFlowData.ShowFavoritesOrdersFlowData ||
                    (flowData as? HistoryFlowData.ShowAllOrdersFlowData)?.showFavoritesIcon == true
        )

        val currentFragment = childFragmentManager.findFragmentByTag(KEY_ALL_ORDERS_FRAGMENT_NAME)
        // A reused child keeps its own arguments, so the icon flag computed above only reaches a
        // newly created list.
        val fragment = currentFragment ?: OrderHistoryFragment().apply {
            arguments = Bundle().apply {
                putParcelable("extra_flow_data", listFlowData)
            }
        }

        // replace removes whichever list currently occupies the container, so only one tab's
        // fragment is attached at a time.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_container,
                fragment,
                KEY_ALL_ORDERS_FRAGMENT_NAME
            )
            .commit()
    }

    override fun onAttach(context: Context) {
        SharedApplication.INSTANCE.appComponent.inject(this)
        super.onAttach(context)
    }

    lateinit var binding: ViewHolder

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_history_selector, container, false)
        val viewGroup = rootView as ViewGroup
        binding = ViewHolder(viewGroup)
        binding.toolbar?.setNavigationOnClickListener { activity?.onBackPressed() }

        // Looks for the flow data first in the fragment arguments, then in the host activity's
        // intent, and otherwise defaults to all orders without the favorites icon. The arguments
        // use a hard cast, so any FlowData stored there must be a HistoryFlowData.
        flowData = arguments
            ?.getParcelable<FlowData>("extra_flow_data") as HistoryFlowData?
            ?: activity?.intent
                ?.getParcelableExtra<FlowData>("extra_flow_data") as? HistoryFlowData
            ?: HistoryFlowData.ShowAllOrdersFlowData(showFavoritesIcon = false)

        favoritesViewModel.state.observe(viewLifecycleOwner) {
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.switchView?.setOnChangeStateListener(object :
            CustomSwitchView.OnStateChangeListener {
            override fun onStateChanged(isFavorite: Boolean) {
                // A true switch state shows all orders and a false state shows favorites;
                // onRefresh relies on this mapping.
                if (isFavorite) {
                    showAllOrders()
                } else {
                    selectedTab = KEY_SELECTED_TAB_FAVORITES
                    val currentFragment = childFragmentManager.findFragmentByTag(KEY_FAVORITES_FRAGMENT_NAME)
                    val fragment = currentFragment
                        ?: OrderHistoryFragment().apply {
                            arguments = Bundle().apply {
                                putParcelable(
                                    "extra_flow_data",
                                    OrderHistoryFragment.HistoryListFlowData.FavoritesOrdersFlowData
                                )
                            }
                        }

                    childFragmentManager.beginTransaction()
                        .replace(
                            R.id.fragment_container,
                            fragment,
                            KEY_FAVORITES_FRAGMENT_NAME
                        )
                        .commit()
                }
            }
        })

        binding.switchView?.apply {
            setVisibilityOr(View.GONE, flowData is HistoryFlowData.ShowFavoritesOrdersFlowData)
        }

        // The flow-data branch only applies before any tab has been chosen on this instance. A
        // favorites flow opens favorites when showFavoritesFirst is set and all orders otherwise.
        when (selectedTab) {
            KEY_SELECTED_TAB_ALL -> {
                showAllOrders()
            }
            KEY_SELECTED_TAB_FAVORITES -> {
                onRefresh()
            }
            else -> {
                when (val currentFlowData = flowData) {
                    is HistoryFlowData.ShowFavoritesOrdersFlowData -> {
                        if (currentFlowData.showFavoritesFirst) {
                            onRefresh()
                        } else {
                            showAllOrders()
                        }
                    }
                    is HistoryFlowData.ShowAllOrdersFlowData -> {
                        showAllOrders()
                    }
                }
            }
        }
    }

    override fun onRefresh() {
        // Pushes the switch to false through setStateWithAction, the value the listener maps to
        // the favorites list, so refreshing means showing favorites.
        binding.switchView?.setStateWithAction(false)
    }

    /**
     * Each view is looked up once on first access and cached. A view missing from the layout
     * yields null, which the callers skip with safe calls.
     */
    class ViewHolder(val root: ViewGroup) {
        val switchView: CustomSwitchView? by lazy { root.findViewById(R.id.switch_view) }
        val fragmentContainer: ViewGroup? by lazy { root.findViewById(R.id.fragment_container) }
        val toolbar: ToolbarSimple? by lazy { root.findViewById(R.id.toolbar) }
    }

    companion object {
        const val DEFAULT_TAB = 0

        const val KEY_FAVORITES_FRAGMENT_NAME = "OnlyFavorites"
        const val KEY_ALL_ORDERS_FRAGMENT_NAME = "AllOrders"

        const val KEY_SELECTED_TAB_ALL = "selected_tab_all"
        const val KEY_SELECTED_TAB_FAVORITES = "selected_tab_favorites"
    }
}
