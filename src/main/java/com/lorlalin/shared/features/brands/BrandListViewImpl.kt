/*
 * Binds the brand list screen's views and turns user actions into BrandListEvent values sent
 * through the delegated LiveEventSink, while render draws each BrandListContract.Model it
 * receives. The constructor looks up views and wires the recycler, scroll paging, search field and
 * suggestion drop-down, then injects settings and chooses which controls to show. render submits
 * the items, swaps in a shimmer skeleton while an empty list is loading, and saves the pagination
 * status. The scroll listener reads that saved status on its next check, so its paging decisions
 * follow the last rendered model.
 */
package com.lorlalin.shared.features.brands

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.order.details.view.BottomDividerDecoration
import com.lorlalin.shared.features.order.details.view.InsetDividerDecoration
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.presentation.adapter.PredictionAdapter
import com.lorlalin.shared.presentation.adapter.PredictionItem
import com.lorlalin.shared.presentation.adapter.WrapperRecyclerBaseAdapter
import com.lorlalin.shared.util.CustomSkeletonScreen
import com.lorlalin.shared.util.createShownSkeletonScreen
import com.lorlalin.shared.util.getDrawable
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisible
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import kotlinx.coroutines.channels.AppHelpers.Companion.hideKeyboard
import app.wiring.SharedApplication
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import paging.EndlessScrollListener
import paging.LoadStatus
import com.lorlalin.shared.features.brands.BrandListContract.BrandListEvent
import javax.inject.Inject

/**
 * baseContract only receives show and hide loading calls here; everything else on screen is driven
 * by render.
 */
class BrandListViewImpl(
    view: View,
    private val baseContract: BaseView
) : BrandListContract, EventSink<BrandListEvent> by LiveEventSink() {
    internal val context: Context = view.context
    internal val appBarLayout = view.findViewById<AppBarLayout>(R.id.app_bar)
    internal val searchQueryView = view.findViewById<AutoCompleteTextView>(R.id.brands_search_query)
    private val brandsRecycler = view.findViewById<RecyclerView>(R.id.brands_recycler)
    /**
     * May be absent from the layout, which is why render treats it as nullable; without it the
     * skeleton is drawn inside brandsRecycler.
     */
    private val skeletonRecycler = view.findViewById<RecyclerView>(R.id.brands_skeleton_recycler)
    private val brandListAdapter = BrandListAdapter(context)
    private val primaryDivider = InsetDividerDecoration(context.getDrawable(R.drawable.mgn_list_divider_horizontal), true)
    private val secondaryDivider = BottomDividerDecoration(context.getDrawable(R.drawable.mgn_list_divider_horizontal))

    /**
     * Built on the first empty loading render and afterwards only shown or hidden, so the skeleton
     * builder runs once per view instance.
     */
    private var skeletonScreen: CustomSkeletonScreen? = null
    /**
     * Last pagination status passed to render; it stays null until the first render, and the
     * scroll listener treats null as both loading and last page.
     */
    private var loadStatus: LoadStatus? = null
    @Inject
    lateinit var appSettings: AppSettings
    val rootView: View = view
    /**
     * Backs the search field's drop-down and is emptied again after a suggestion is picked.
     */
    internal val suggestionAdapter = WrapperRecyclerBaseAdapter(
        PredictionAdapter()
    )

    init {
        val toolbar = view.findViewById<ToolbarSimple>(R.id.toolbar)
        val btnAddNewAccessCode= view.findViewById<View>(R.id.btn_add_new_access_code)
        val manager = LinearLayoutManager(context)
        // loadMore only sends ListRefreshRequested; whether it fires is decided by the two
        // overrides below, which read loadStatus from the latest render.
        val scrollListener = object : EndlessScrollListener(manager) {
            override fun isLoading(): Boolean {
                // Copied to a local because loadStatus is a mutable var, and the smart cast that
                // lets the Exhausted branch read isFinal needs a stable value.
                val status = loadStatus
                return when (status) {
                    is LoadStatus.Exhausted -> !status.isFinal
                    LoadStatus.Loading -> false
                    LoadStatus.Error, null -> true
                    else -> true
                }
            }

            // Both null and Loading count as the last page, so no further page is requested before
            // the first render or while a load is running.
            override fun isLastPage(): Boolean =
                when (loadStatus) {
                    null -> true
                    is LoadStatus.Loading -> true
                    else -> false
                }

            override fun loadMore(page: Int) {
                send(BrandListEvent.ListRefreshRequested)
            }
        }
        // Has to run before appSettings is read further down, since reading the lateinit field
        // earlier throws UninitializedPropertyAccessException.
        SharedApplication.INSTANCE.appComponent.inject(this)
        brandsRecycler.apply {
            layoutManager = manager
            adapter = brandListAdapter
            addItemDecoration(primaryDivider)
            addItemDecoration(secondaryDivider)
            addOnScrollListener(scrollListener)
            // With change animations off, items that are submitted again update in place without a
            // cross-fade.
            itemAnimator = DefaultItemAnimator().apply { supportsChangeAnimations = false }
        }
        brandListAdapter.onItemClick = {
            send(BrandListEvent.BrandItemSelectedEvent(it.id))
        }
        brandListAdapter.onRetryClick = {
            send(BrandListEvent.ListRefreshRequested)
        }
        toolbar?.setNavigationOnClickListener {
            send(BrandListEvent.BackClicked)
        }
        searchQueryView?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // nothing to do
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // nothing to do
            }

            override fun afterTextChanged(editable: Editable?) {
                // Collapses the app bar without animation on every text change, before the query
                // is sent.
                appBarLayout?.setExpanded(false, false)
                send(BrandListEvent.SearchQueryChangedEvent(editable.toString()))
            }
        })
        // Returning false leaves the touch unconsumed, so the field's own touch handling still
        // runs.
        searchQueryView?.setOnTouchListener { _, _ -> false }
        searchQueryView?.setAdapter(suggestionAdapter)
        suggestionAdapter.setClickListener { item ->
            when (item) {
                is PredictionItem.AddressSuggestion -> {
                    // placeId holds the brand id as a decimal string, written by the transformer's
                    // ShowSearchResults mapping, so toInt recovers the id.
                    send(BrandListEvent.BrandItemSelectedEvent(item.placeId.toInt()))
                    searchQueryView?.dismissDropDown()
                    // Clearing the text triggers afterTextChanged, which collapses the app bar and
                    // sends SearchQueryChangedEvent with an empty query.
                    searchQueryView?.setText("")
                    suggestionAdapter.setCollection(listOf())
                    hideKeyboard(rootView)
                }

                else -> {}
            }
        }
        // The flag shows either the access-code button or the search field, never both.
        if (appSettings.defaultSettings.isAccessCodeEnabled) {
            btnAddNewAccessCode?.setVisible()
            btnAddNewAccessCode?.setOnClickAction {
                send(BrandListEvent.ListRetryRequested)
            }
            searchQueryView.setGone()
        }else{
            btnAddNewAccessCode?.setGone()
            searchQueryView.setVisible()
        }
    }
    override fun render(model: BrandListContract.Model) {
        // The screen-wide progress indicator follows model.isLoading, independent of the list's
        // pagination status.
        if( model.isLoading) baseContract.showLoading() else baseContract.hideLoading()
        with(model.listState) {
            // Items are submitted on every render, including the empty list that sits under the
            // skeleton.
            brandListAdapter.submitList(items)
            val isEmpty = items.isEmpty()
            val isRefreshing = pagination == LoadStatus.Loading
            val recyclerView = when {
                // The skeleton gets its own recycler only if the layout has one. For example, an
                // empty list with pagination Loading hides brandsRecycler and uses
                // skeletonRecycler, while any other combination keeps brandsRecycler.
                isEmpty && isRefreshing && skeletonRecycler != null -> {
                    brandsRecycler.setGone()
                    skeletonRecycler
                }

                else -> brandsRecycler
            }

            when {
                isEmpty && isRefreshing -> {
                    with(recyclerView) {
                        setVisible()

                        removeItemDecoration(primaryDivider)
                        removeItemDecoration(secondaryDivider)
                    }

                    // The first empty loading render builds and shows a five-row shimmer of
                    // list_item_brand_skeleton on the chosen recycler; later ones only show the
                    // existing screen again.
                    if (skeletonScreen == null) {
                        skeletonScreen = createShownSkeletonScreen(
                            RecyclerViewSkeletonScreen
                                .Builder(recyclerView).apply {
                                    load(R.layout.list_item_brand_skeleton)
                                    shimmer(true)
                                    count(5)
                                    color(R.color.shimmer_color)
                                    duration(1500)
                                }.show())
                    } else {
                        skeletonScreen?.show()
                    }
                }

                else -> {
                    // A non-empty list or a status other than Loading hides the skeleton and
                    // brings back brandsRecycler. An Error status is one such case, because its
                    // list carries the placeholder row.
                    skeletonScreen?.hide()
                    skeletonRecycler?.setGone()
                    brandsRecycler.setVisible()
                }
            }
            // Saved last, so the scroll listener's next check sees this render's status.
            loadStatus = pagination
        }
    }

    internal var toast: Toast? = null
}
