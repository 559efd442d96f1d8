/*
 * Drives a location picker view that shows the same locations either as a horizontal carousel or
 * as a vertical list, each with its own row of four filter chips and its own message view.
 * Construction injects dependencies, inflates a layout chosen from attributes, builds two
 * LocationAdapter instances with shimmer skeletons, and wires chip, scroll and touch listeners.
 * Callers push LocationListViewState into render and commands into input, while user actions leave
 * as ViewEvent values through one LiveData that observe exposes. Chip pairs are kept in step:
 * selecting either chip of a filter checks both copies and emits one FilterChangedEvent.
 */
package com.lorlalin.shared.features.location.pickup.views.location_list

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.LocationFilter
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesView
import com.lorlalin.shared.util.DateFormatter
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.setVisible
import app.wiring.SharedApplication
import javax.inject.Inject
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import attributes.AttributeReader

/**
 * The styleable read in init is R.styleable.LocationListView, whose name differs from this class
 * name, which is what this lint suppression covers.
 */
@SuppressLint("CustomViewStyleable")
class LocationListViewImpl(
    context: Context,
    attrs: AttributeSet?
) :
    ConstraintLayout(context, attrs, 0, R.style.Widget_Maegan_LocationListView),
    LocationListView,
    CompoundButton.OnCheckedChangeListener {
    /**
     * Injected in init before any use; it supplies the vertical adapter type, the per-item bind
     * hook and the hook run when the horizontal RecyclerView is created.
     */
    @Inject
    lateinit var locationListConfigure: LocationListListener

    @Inject
    lateinit var appSettings: AppSettings

    /**
     * Single outlet for every ViewEvent: chip selection and message button clicks go through
     * emitState into this, and observe attaches callers to it.
     */
    private val stateLiveData =
        SingleEventLiveData<LocationListView.ViewEvent>()

    /**
     * Callers send commands through this function reference, so handleInputEvent stays private.
     */
    override val input: (LocationListView.InputEvent) -> Unit = ::handleInputEvent

    /**
     * Starts true and is overwritten by attribute index 0 in init and by each render; true shows
     * bottomListLayout and hides the listMode container.
     */
    private var isListMode = true
    /**
     * Read from attribute index 1 and copied once into the vertical adapter; later changes are not
     * forwarded.
     */
    private var showLogos = true
    /**
     * Set by a loading render so that the first non-loading render hides the skeletons once
     * instead of on every render.
     */
    private var viewStateStartedPreparing = false
    /**
     * Raised only for the duration of a RemoveFilterInputEvent so onCheckedChanged ignores the
     * unchecks it causes.
     */
    private var isRemovingFilter = false
    /** Set when a touch on a list ends; the next idle scroll highlights the first visible card. */
    var hasPendingScroll = false
    /** The vertical list reports whether it is scrolled to the top. */
    var isTrackingScroll = true

    /**
     * Assigned in init right after inflation; every view it holds may be null because the inflated
     * layout can come from attributes.
     */
    lateinit var binding: Binding
    private val dateFormatter: DateFormatter
    /**
     * Used for smooth scrolling of the horizontal list, both from render and from
     * LocationScrollTask.
     */
    val presenter: LocationListPresenter
    /**
     * Both message views are cast with as?, so they are null when the layout lacks the view or it
     * is another type, and every use is null-safe.
     */
    private val topMessageView: LocationMessagesView?
    private val bottomMessageView: LocationMessagesView?
    val horizontalAdapter: LocationAdapter
    /**
     * Feeds binding.locationsInList and is built with the injected adapter type instead of
     * HORIZONTAL_WITHOUT_PIC.
     */
    private val verticalAdapter: LocationAdapter
    /**
     * Kept after init so a loading render can show the shimmer again; null when the matching
     * RecyclerView is missing.
     */
    private var horizontalSkeleton: RecyclerViewSkeletonScreen? = null
    private var verticalSkeleton: RecyclerViewSkeletonScreen? = null

    /**
     * Looks up each view by id in the inflated tree; the last four lookups go through listMode, so
     * they are null whenever listMode is absent even if the ids exist elsewhere.
     */
    inner class Binding(view: View) {
        val bottomSearchTitleLayout = view.findViewById<View>(R.id.bottom_search_title_layout)
        val bottomListLayout = view.findViewById<View>(R.id.bottom_list_layout)
        val locations = view.findViewById<RecyclerView>(R.id.locations)

        // 4 options of chips group
        val horizontalChipsGroup = view.findViewById<ViewGroup>(R.id.horizontal_chips_group)
        val horizontalChipsSkeleton = view.findViewById<View>(R.id.horizontal_chips_skeleton)
        val allChip = view.findViewById<Chip>(R.id.all_chip)
        val closestChip = view.findViewById<Chip>(R.id.closest_chip)
        val favoriteChip = view.findViewById<Chip>(R.id.favorite_chip)
        val previousChip = view.findViewById<Chip>(R.id.previous_chip)

        // Messages
        val locationMessageView = view.findViewById<View>(R.id.location_message_view)

        val campusName = view.findViewById<TextView>(R.id.campusName)
        val listSearchTitleLayout = view.findViewById<View>(R.id.list_search_title_layout)
        val listMode = view.findViewById<View>(R.id.listMode)
        val verticalChipsSkeleton = view.findViewById<View>(R.id.vertical_chips_skeleton)
        val verticalChipsGroupBackgroundShadow =
            view.findViewById<View>(R.id.vertical_chips_group_background_shadow)
        val verticalChipsGroup = view.findViewById<ViewGroup>(R.id.vertical_chips_group)
        val allChipInList = view.findViewById<Chip>(R.id.all_chip_in_list)
        val closestChipInList = view.findViewById<Chip>(R.id.closest_chip_in_list)
        val favoriteChipInList = view.findViewById<Chip>(R.id.favorite_chip_in_list)
        val previousChipInList = view.findViewById<Chip>(R.id.previous_chip_in_list)
        val locationsInList = listMode?.findViewById<RecyclerView>(R.id.locationsInList)
        val locationMessageViewInList =
            listMode?.findViewById<View>(R.id.location_message_view_in_list)
        val verticalListBottomShadow =
            listMode?.findViewById<View>(R.id.vertical_list_bottom_shadow)
        val verticalListBottomShadowCut =
            listMode?.findViewById<View>(R.id.vertical_list_bottom_shadow_cut)
    }

    init {
        // Must run first: locationListConfigure and appSettings are lateinit and are read below
        // when the adapters are built.
        SharedApplication.INSTANCE.appComponent.inject(this)

        val serviceFactory = SharedApplication.INSTANCE.serviceFactory
        val analyticsSender = serviceFactory.createAnalyticsModule()
        // The DateFormatter comes from the service factory and is shared by both adapters.
        dateFormatter = serviceFactory.createLocaleProvider(context)

        // A null layout from the attributes falls back to the horizontal list layout.
        val layout = AttributeReader.readLayout(this, attrs) ?: R.layout.view_horizontal_location_list
        // With this as root, View.inflate attaches the layout and returns this view, so Binding
        // searches the whole widget.
        val view = View.inflate(this.context, layout, this)
        binding = Binding(view)

        //get the attributes specified in attrs.xml using the name we included
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.LocationListView, 0, R.style.Widget_Maegan_LocationListView
        )

        // Reads the styleable by index: 0 sets isListMode, 1 sets showLogos, 2 is read into a
        // local; recycle in finally releases the TypedArray even if a read throws.
        try {
            val isOrderTrackingAtThePage =
                typedArray.getBoolean(2, true)
            isListMode = typedArray.getBoolean(0, isListMode)
            showLogos = typedArray.getBoolean(1, true)
        } finally {
            typedArray.recycle()
        }

        // Applies the attribute value to the views before any state has been rendered.
        setListMode(isListMode)

        presenter = LocationListPresenter(
            context
        )
        topMessageView = binding.locationMessageView as? LocationMessagesView
        bottomMessageView = binding.locationMessageViewInList as? LocationMessagesView

        // Listeners go on all eight chips now; setChipSelectedState removes and restores them
        // around every programmatic change.
        bindChipListeners()

        // One listener instance is shared by both adapters.
        val actionListener = LocationListAdapterListener(this)

        // Only the horizontal adapter receives this bind hook; the vertical adapter is built
        // without it.
        val onItemViewBound: (View) -> Unit = { holder ->
            locationListConfigure.onItemViewBound(holder)
        }
        horizontalAdapter = LocationAdapter(
            LocationAdapter.AdapterType.HORIZONTAL_WITHOUT_PIC,
            onItemViewBound,
            appSettings.isPreorderEnabled,
            analyticsSender,
            dateFormatter,
            actionListener,
        )
        verticalAdapter = LocationAdapter(
            locationListConfigure.adapterType,
            allowDelivery = appSettings.isPreorderEnabled,
            availabilityFormatter = analyticsSender,
            dateFormatter = dateFormatter,
            actionListener = actionListener,
        ).apply { showLogos = this@LocationListViewImpl.showLogos }
        binding.locations?.let {
            // The hook sees the horizontal RecyclerView before its adapter is attached.
            locationListConfigure.onHorizontalListCreated(it)
            it.adapter = horizontalAdapter
        }
        binding.locationsInList?.let {
            it.adapter = verticalAdapter
        }

        // Scroll and touch listeners get this view so they can read and set hasPendingScroll,
        // isTrackingScroll and the adapters; horizontal and vertical lists use separate listener
        // classes.
        binding.locations?.addOnScrollListener(LocationScrollListener(this))
        binding.locations?.addOnItemTouchListener(LocationTouchListener(this))
        binding.locationsInList?.addOnScrollListener(LocationListScrollListener(this))
        binding.locationsInList?.addOnItemTouchListener(LocationListTouchListener(this))

        binding.locations?.let {
            // Builds the horizontal skeleton with one placeholder item, a 1500 ms shimmer at angle
            // 0; show() puts the skeleton in place of horizontalAdapter until hide().
            horizontalSkeleton = RecyclerViewSkeletonScreen.Builder(
                it
            ).apply {
                adapter(horizontalAdapter)
                load(R.layout.skeleton_item_location)
                duration(1500)
                angle(0)
                color(R.color.shimmer_color_20)
                count(1)
            }.show()
        }

        binding.locationsInList?.let {
            // Same shimmer setup for the vertical list, but without count, so the library default
            // number of placeholders is used.
            verticalSkeleton = RecyclerViewSkeletonScreen.Builder(
                it
            ).apply {
                adapter(verticalAdapter)
                load(R.layout.skeleton_item_location_list)
                duration(1500)
                angle(0)
                color(R.color.shimmer_color_20)
            }.show()
        }
        // Both skeletons are hidden at once, so the real adapters are attached until a render with
        // isLoading shows them again.
        hideSkeletons()
    }

    /**
     * Detaches all chip listeners first so the isChecked writes below do not call onCheckedChanged
     * again and recurse. Every chip is cleared, then both copies of the matching filter are
     * checked and a FilterChangedEvent with that single filter is emitted. A null argument clears
     * all chips and emits nothing. Example: tapping closestChipInList checks closestChip and
     * closestChipInList and emits setOf(Closest).
     */
    private fun setChipSelectedState(chip2Select: CompoundButton?) {
        binding.allChip?.setOnCheckedChangeListener(null)
        binding.closestChip?.setOnCheckedChangeListener(null)
        binding.favoriteChip?.setOnCheckedChangeListener(null)
        binding.previousChip?.setOnCheckedChangeListener(null)
        binding.allChipInList?.setOnCheckedChangeListener(null)
        binding.closestChipInList?.setOnCheckedChangeListener(null)
        binding.favoriteChipInList?.setOnCheckedChangeListener(null)
        binding.previousChipInList?.setOnCheckedChangeListener(null)

        binding.allChip?.isChecked = false
        binding.closestChip?.isChecked = false
        binding.favoriteChip?.isChecked = false
        binding.previousChip?.isChecked = false
        binding.allChipInList?.isChecked = false
        binding.closestChipInList?.isChecked = false
        binding.favoriteChipInList?.isChecked = false
        binding.previousChipInList?.isChecked = false

        when (chip2Select) {
            null -> {}

            // Matching is by reference against both chip copies, so either the horizontal or the
            // in-list chip selects the same branch.
            binding.allChip,
            binding.allChipInList,
            -> {
                binding.allChip?.isChecked = true
                binding.allChipInList?.isChecked = true
                emitState(
                    LocationListView.ViewEvent.FilterChangedEvent(
                        setOf(LocationFilter.All)
                    )
                )
            }

            binding.closestChip,
            binding.closestChipInList,
            -> {
                binding.closestChip?.isChecked = true
                binding.closestChipInList?.isChecked = true
                emitState(
                    LocationListView.ViewEvent.FilterChangedEvent(
                        setOf(LocationFilter.Closest)
                    )
                )
            }

            binding.favoriteChip,
            binding.favoriteChipInList,
            -> {
                binding.favoriteChip?.isChecked = true
                binding.favoriteChipInList?.isChecked = true
                emitState(
                    LocationListView.ViewEvent.FilterChangedEvent(
                        setOf(LocationFilter.Favourite)
                    )
                )
            }

            binding.previousChip,
            binding.previousChipInList,
            -> {
                binding.previousChip?.isChecked = true
                binding.previousChipInList?.isChecked = true
                emitState(
                    LocationListView.ViewEvent.FilterChangedEvent(
                        setOf(LocationFilter.Previous)
                    )
                )
            }
        }

        // Listeners are restored only after all writes, so later user taps reach onCheckedChanged
        // again.
        bindChipListeners()
    }

    /**
     * Each chip and its in-list copy get the same condition, whether that filter is in
     * availableFilters, with GONE as the fallback visibility passed to setVisibilityOr.
     */
    private fun setupFilters(availableFilters: Set<LocationFilter>) {
        binding.allChip?.setVisibilityOr(View.GONE, LocationFilter.All in availableFilters)
        binding.allChipInList?.setVisibilityOr(
            View.GONE,
            LocationFilter.All in availableFilters
        )

        binding.closestChip?.setVisibilityOr(
            View.GONE,
            LocationFilter.Closest in availableFilters
        )
        binding.closestChipInList?.setVisibilityOr(
            View.GONE,
            LocationFilter.Closest in availableFilters
        )

        binding.favoriteChip?.setVisibilityOr(
            View.GONE,
            LocationFilter.Favourite in availableFilters
        )
        binding.favoriteChipInList?.setVisibilityOr(
            View.GONE,
            LocationFilter.Favourite in availableFilters
        )

        binding.previousChip?.setVisibilityOr(
            View.GONE,
            LocationFilter.Previous in availableFilters
        )
        binding.previousChipInList?.setVisibilityOr(
            View.GONE,
            LocationFilter.Previous in availableFilters
        )
    }

    /**
     * The two message views' button clicks are forwarded as MsgButtonClickedEvent.
     */
    override fun observeLifecycle(lifecycleOwner: LifecycleOwner) {
        // Both message views report their button events as MsgButtonClickedEvent, so observers
        // cannot tell top from bottom.
        topMessageView?.observe(lifecycleOwner) { event ->
            emitState(LocationListView.ViewEvent.MsgButtonClickedEvent(event))
        }
        bottomMessageView?.observe(lifecycleOwner) { event ->
            emitState(LocationListView.ViewEvent.MsgButtonClickedEvent(event))
        }
    }

    private fun handleInputEvent(input: LocationListView.InputEvent) {
        when (input) {
            is LocationListView.InputEvent.SmoothMoveToLocationInputEvent -> {
                // indexOf uses equality on the adapter's current list; a location not in the list
                // gives -1, equal to NO_POSITION, and no scroll is posted.
                val position = horizontalAdapter.currentList.indexOf(input.location)
                if (position != RecyclerView.NO_POSITION) {
                    // Posted to the RecyclerView so the scroll runs after pending layout work on
                    // the main thread.
                    binding.locations?.post(LocationScrollTask(this, position))
                }
            }

            is LocationListView.InputEvent.RemoveFilterInputEvent -> {
                // Listeners stay attached here, but onCheckedChanged returns early while
                // isRemovingFilter is set, so the chip stays unchecked. A chip that is already
                // unchecked does not fire, because CompoundButton only notifies on a real change.
                isRemovingFilter = true
                when (input.filter) {
                    LocationFilter.All -> {
                        binding.allChip?.setChecked(false)
                        binding.allChipInList?.setChecked(false)
                    }

                    LocationFilter.Closest -> {
                        binding.closestChip?.setChecked(false)
                        binding.closestChipInList?.setChecked(false)
                    }

                    LocationFilter.Favourite -> {
                        binding.favoriteChip?.setChecked(false)
                        binding.favoriteChipInList?.setChecked(false)
                    }

                    LocationFilter.Previous -> {
                        binding.previousChip?.setChecked(false)
                        binding.previousChipInList?.setChecked(false)
                    }

                    else -> {}
                }
                // Cleared right after the unchecks so later user taps are handled again.
                isRemovingFilter = false
            }

            is LocationListView.InputEvent.ShowDirectionInputEvent -> {}
        }
    }

    /**
     * Registers this view as the listener on every chip that exists; missing chips are skipped by
     * the safe calls.
     */
    fun bindChipListeners() {
        binding.allChip?.setOnCheckedChangeListener(this)
        binding.closestChip?.setOnCheckedChangeListener(this)
        binding.favoriteChip?.setOnCheckedChangeListener(this)
        binding.previousChip?.setOnCheckedChangeListener(this)
        binding.allChipInList?.setOnCheckedChangeListener(this)
        binding.closestChipInList?.setOnCheckedChangeListener(this)
        binding.favoriteChipInList?.setOnCheckedChangeListener(this)
        binding.previousChipInList?.setOnCheckedChangeListener(this)
    }

    /**
     * Records the mode and swaps containers: true hides listMode and shows bottomListLayout, false
     * does the opposite.
     */
    fun setListMode(isEnabled: Boolean) {
        isListMode = isEnabled
        if (isEnabled) {
            binding.listMode?.setGone()
            binding.bottomListLayout?.setVisible()
        } else {
            binding.listMode?.setVisible()
            binding.bottomListLayout?.setGone()
        }
    }

    /**
     * Every ViewEvent passes through here into stateLiveData.
     */
    fun emitState(sideEffect: LocationListView.ViewEvent) {
        stateLiveData.value = sideEffect
    }

    /**
     * Hides both skeletons, which restores the real adapters, and removes both chip placeholders.
     */
    fun hideSkeletons() {
        horizontalSkeleton?.hide()
        verticalSkeleton?.hide()
        binding.horizontalChipsSkeleton?.setGone()
        binding.verticalChipsSkeleton?.setGone()
    }

    /**
     * Returns early during a filter removal. Otherwise it posts a scroll of the vertical list to
     * its top and hands the chip to setChipSelectedState, whatever isChecked is. Tapping an
     * already checked chip unchecks it, but setChipSelectedState checks it again and emits its
     * filter once more, so a filter cannot be turned off by tapping.
     */
    override fun onCheckedChanged(chip: CompoundButton, isChecked: Boolean) {
        if (isRemovingFilter) return
        binding.locationsInList?.post {
            binding.locationsInList?.scrollToPosition(0)
        }
        setChipSelectedState(chip)
    }

    /**
     * Each of the three shadow views is given the negated flag, so they follow the opposite of
     * isVisible.
     */
    fun setFooterVisible(isVisible: Boolean) {
        binding.verticalListBottomShadowCut?.setVisibilityOr(View.GONE, !isVisible)
        binding.verticalListBottomShadow?.setVisibilityOr(View.GONE, !isVisible)
        binding.verticalChipsGroupBackgroundShadow?.setVisibilityOr(View.GONE, !isVisible)
    }

    /**
     * Order matters: visibility and mode first, then either the loading branch or the content
     * branch. Loading shows skeletons and hides messages and chips. Content ends any skeleton,
     * updates the brand, submits locations to the adapter of the current mode, scrolls to the
     * highlighted location, swaps messages and lists, then shows chips and the single selected
     * filter.
     */
    override fun render(state: LocationListView.LocationListViewState) {
        setVisibilityOr(View.GONE, state.isVisible)

        val isHorizontalListMode = state.isShownHorizontalLocationList
        setListMode(isHorizontalListMode)

        val isLoading = state.isLoading
        if (isLoading) {
            // Only a loading render sets this, so hideSkeletons below runs once per loading
            // period.
            viewStateStartedPreparing = true
            horizontalSkeleton?.show()
            verticalSkeleton?.show()
            binding.horizontalChipsSkeleton?.setVisible()
            binding.verticalChipsSkeleton?.setVisible()
            binding.locationMessageView?.setGone()
            binding.locationMessageViewInList?.setGone()

            binding.horizontalChipsGroup?.setGone()
            binding.verticalChipsGroup?.setGone()
        } else {
            if (viewStateStartedPreparing) {
                viewStateStartedPreparing = false
                hideSkeletons()
            }

            val brandName = binding.campusName
            val selectedBrand = state.brand
            // A null brand hides the name view; otherwise it shows the brand name.
            if (selectedBrand == null) {
                brandName?.setGone()
            } else {
                brandName?.setVisible()
                brandName?.text = selectedBrand.name
            }

            val highLightedLocation = state.highLightedLocation
            val locations = state.locations
            if (isHorizontalListMode) {
                // List and highlight are posted together so the adapter sees both on the next
                // main-thread pass.
                binding.locations?.post {
                    horizontalAdapter.highlightedLocation = state.highLightedLocation
                    horizontalAdapter.submitList(locations)
                }

                // Matches by id; with no highlighted location the compare is against null and
                // gives -1 unless some item id is null. If a layout manager exists but the list
                // has no items, the first visible position is NO_POSITION; the zero fallback
                // applies only when the layout manager is missing.
                val smoothScrollToPosition = locations.indexOfFirst {
                    it.id == highLightedLocation?.id
                }
                val layoutManager = binding.locations?.layoutManager as? LinearLayoutManager
                val currentItemInCenter = layoutManager?.findFirstVisibleItemPosition() ?: 0
                // Example: five locations, highlighted at index 3, first visible at 1, so a smooth
                // scroll to 3 is queued 100 ms later, after the submitList post. If index 3 is
                // already first visible, nothing is queued.
                if (smoothScrollToPosition != RecyclerView.NO_POSITION
                    && smoothScrollToPosition != currentItemInCenter
                ) {
                    binding.locations?.postDelayed({
                        presenter.smoothDirectScrollToPosition(
                            layoutManager,
                            smoothScrollToPosition,
                        )
                    }, 100L)
                }
            } else {
                // The vertical path mirrors the horizontal one, but with a delayed jump via
                // scrollToPosition instead of the presenter's smooth scroll.
                binding.locationsInList?.post {
                    verticalAdapter.highlightedLocation = state.highLightedLocation
                    verticalAdapter.submitList(locations)
                }

                val smoothScrollToPosition = locations.indexOfFirst {
                    it.id == highLightedLocation?.id
                }
                val layoutManager = binding.locationsInList?.layoutManager as? LinearLayoutManager
                val currentItemInCenter = layoutManager?.findFirstVisibleItemPosition() ?: 0
                if (smoothScrollToPosition != RecyclerView.NO_POSITION
                    && smoothScrollToPosition != currentItemInCenter
                ) {
                    binding.locationsInList?.postDelayed({
                        layoutManager?.scrollToPosition(smoothScrollToPosition)
                    }, 100L)
                }
            }

            // Message views
            val showMsg = state.showMsg
            val showMsgType = state.messageType
            // Both message views receive the same type and customer position; the lists are then
            // hidden, horizontal as INVISIBLE and vertical as GONE.
            if (showMsg) {
                binding.locationMessageView?.setVisible()
                binding.locationMessageViewInList?.setVisible()
                val customerPosition = state.customerPosition
                topMessageView?.render(
                    LocationMessagesView.LocationState(
                        showMsgType,
                        customerPosition
                    )
                )
                bottomMessageView?.render(
                    LocationMessagesView.LocationState(
                        showMsgType,
                        customerPosition
                    )
                )
                binding.locations?.visibility = View.INVISIBLE
                binding.locationsInList?.setGone()
            } else {
                binding.locationMessageView?.setGone()
                binding.locationMessageViewInList?.setGone()
                binding.locations?.setVisible()
                binding.locationsInList?.setVisible()
            }

            // Search title visibility
            val isSearchResults = state.isSearchResults
            // The search title in each mode gets isSearchResults as its condition, with GONE as
            // the fallback.
            binding.listSearchTitleLayout?.setVisibilityOr(
                View.GONE,
                isSearchResults
            )

            binding.bottomSearchTitleLayout?.setVisibilityOr(
                View.GONE,
                isSearchResults
            )

            // Chips are refreshed only when there is a message or at least one location. They
            // appear only for a non-empty availableFilters set outside search results.
            if ((showMsgType != LocationMessagesView.MessageType.NO_MESSAGE || locations.isNotEmpty()) && !isLoading) {
                val availableFilters = state.availableFilters
                val isFiltersShown =
                    !availableFilters.isNullOrEmpty() && !isSearchResults
                binding.horizontalChipsGroup?.setVisibilityOr(
                    View.GONE,
                    isFiltersShown,
                )

                binding.verticalChipsGroup?.setVisibilityOr(
                    View.GONE,
                    isFiltersShown,
                )
                if (isFiltersShown) setupFilters(availableFilters ?: emptySet())
                // Only exactly one selected filter checks a chip; a null, empty or multi-filter
                // set leaves the chips as they are. The horizontal chip is preferred with the
                // in-list chip as fallback, and both copies end up checked. Going through
                // setChipSelectedState also emits a FilterChangedEvent on every such render.
                when (state.filters?.singleOrNull()) {
                    LocationFilter.All -> setChipSelectedState(binding.allChip ?: binding.allChipInList)
                    LocationFilter.Closest -> setChipSelectedState(binding.closestChip ?: binding.closestChipInList)
                    LocationFilter.Favourite -> setChipSelectedState(binding.favoriteChip ?: binding.favoriteChipInList)
                    LocationFilter.Previous -> setChipSelectedState(binding.previousChip ?: binding.previousChipInList)
                    else -> {}
                }
            }
        }
    }

    /**
     * Callers receive all ViewEvents here, tied to the given lifecycle owner.
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<LocationListView.ViewEvent>) {
        stateLiveData.observe(owner, observer)
    }

    /**
     * Runs on the horizontal RecyclerView's queue and does nothing without a LinearLayoutManager.
     * It stores the current first visible position in the presenter, then asks it to
     * smooth-scroll, but only when the target differs from that position.
     */
    private class LocationScrollTask(private val locationListView: LocationListViewImpl, private val position: Int) : Runnable {
        override fun run() {
            val layoutManager =
                locationListView.binding.locations?.layoutManager as? LinearLayoutManager
            if (layoutManager != null) {
                val currentItemInCenter = layoutManager.findFirstVisibleItemPosition()
                if (position != currentItemInCenter) {
                    locationListView.presenter.currentPosition = currentItemInCenter
                    locationListView.presenter.smoothDirectScrollToPosition(
                        layoutManager,
                        position
                    )
                }
            }
        }
    }

    companion object {
        const val ZERO = 0
    }
}
