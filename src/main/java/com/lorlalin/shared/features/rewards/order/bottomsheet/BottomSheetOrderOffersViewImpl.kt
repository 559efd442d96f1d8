/*
 * Shows a bottom sheet that lists order discount offers, lets the user check at most one, and
 * reports the user's choice as events. The constructor inflates the layout and wires the list
 * adapter, a skeleton placeholder, the two buttons and two error views; each listener writes an
 * OfferSelectionEvent into one LiveData that callers subscribe to through observe. render takes
 * the ViewState. On its first call it finds and configures the sheet behaviour, then on every call
 * it switches between the skeleton, the offer list, the empty panel and the reload panel. The
 * adapter keeps the selection as both a row position and a discount id, and the "use offers"
 * button reads the id.
 */
package com.lorlalin.shared.features.rewards.order.bottomsheet

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ethanhua.skeleton.Skeleton
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.features.rewards.order.OfferSelectionContract
import com.lorlalin.shared.features.scan_and_earn.error.ErrorView
import com.lorlalin.shared.util.CustomSkeletonScreen
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.createShownSkeletonScreen
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.totalWidth
import attributes.readLayoutRes

/**
 * Must sit, directly or through ancestors, inside a CoordinatorLayout before render is first
 * called, because render walks up the parents to find the sheet.
 */
class BottomSheetOrderOffersViewImpl(
    context: Context,
    attrs: AttributeSet?

) :
    LinearLayout( context, attrs, 0),
    OfferSelectionContract {

    /**
     * Assigned in the first render and not at construction, since the view has no parents while
     * its constructor runs.
     */
    private lateinit var bsbRewards: BottomSheetBehavior<View>
    private val state =
        SingleEventLiveData<OfferSelectionContract.OfferSelectionEvent>()

    // The chosen offer is only reported when the "use offers" button is pressed.
    private fun onOfferSelected(discount: Discount?) {
    }

    val holder: ViewHolder
    private val offersAdapter: OffersAdapter
    private val skeletonScreen: CustomSkeletonScreen

    init {
        orientation = VERTICAL

        // A layout given through attrs takes precedence; the default sheet layout is used when
        // readLayoutRes returns null.
        val layoutId = readLayoutRes(attrs) ?: R.layout.view_order_offers_bottom_sheet

        val view = inflate(context, layoutId, this)

        holder = ViewHolder(view)

        offersAdapter = OffersAdapter(
            context,
            ::onOfferSelected
        )

        holder.list.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = offersAdapter
        }

        // Draws 5 rows of the skeleton item layout over the list, with a 1500 ms animation at
        // angle 0, until render hides it.
        skeletonScreen =
            createShownSkeletonScreen(
                Skeleton.bind(holder.list)
                    .adapter(offersAdapter)
                    .load(R.layout.list_item_order_offer_skeleton)
                    .duration(1500)
                    .angle(0)
                    .count(5)
                    .show()
            )

        holder.btnNoThanks?.onClick {
            state.value = OfferSelectionContract.OfferSelectionEvent.NoneEvent
        }
        holder.btnUseOffers?.onClick {
            val e = OfferSelectionContract.OfferSelectionEvent.OnSelectOffersEvent(
                offersAdapter.getSelectedOffer()
            )
            // Carries the discount whose externalId matches the adapter's selectedDiscountId, or
            // null when no row is checked.
            state.value = e
            offersAdapter.getSelectedOffer()
        }

        (holder.viewReloadOffer as? ErrorView)?.setOutputListener { output ->
            when (output) {
                // On the reload panel, Retry asks for the offers again and Dismiss counts as
                // declining; any other output is ignored.
                ErrorView.Output.Retry -> state.value = OfferSelectionContract.OfferSelectionEvent.OnRetryEvent
                ErrorView.Output.Dismiss -> state.value = OfferSelectionContract.OfferSelectionEvent.NoneEvent
                else -> {

                }
            }
        }

        (holder.viewEmptyOffer as? ErrorView)?.setOutputListener { output ->
            when (output) {
                // On the empty panel, Retry is reported as NoneEvent, the same event as "no
                // thanks".
                ErrorView.Output.Retry -> state.value = OfferSelectionContract.OfferSelectionEvent.NoneEvent
                else -> {

                }
            }
        }
    }

    override fun render(viewState: OfferSelectionContract.ViewState) {
        // The isInitialized check makes this setup run once per view instance.
        if (!::bsbRewards.isInitialized) {
            val screenHeight = Resources.getSystem().displayMetrics.heightPixels
            // 50%
            val peekHeight = screenHeight / 2
            // the behavior belongs to the ancestor that is a direct child of the CoordinatorLayout
            var view: View = this
            // Throws if no ancestor's parent is a CoordinatorLayout, because the cast fails once
            // the walk reaches the top of the hierarchy.
            while (true) {
                val parent = view.parent
                if (parent is CoordinatorLayout) {
                    bsbRewards = BottomSheetBehavior.from(view)
                    break
                } else {
                    view = parent as View
                }
            }

            bsbRewards.addBottomSheetCallback(
                OrderOffersSheetCallback(
                    this,
                    peekHeight
                )
            )
            // Peeks at half the screen and cannot be swiped away, so the user must leave through
            // one of the buttons or error views.
            bsbRewards.setPeekHeight(peekHeight, true)
            bsbRewards.setHideable(false)

            // Sets the minimum height to the full screen height, so the expanded sheet can cover
            // the whole screen.
            this.minimumHeight = screenHeight

            holder.rewardsTitle?.let { textView ->
                val layoutParams = textView.layoutParams as ViewGroup.MarginLayoutParams
                // Makes the title's end margin as wide as the arrow; the existing margin is kept
                // when the layout has no arrow.
                layoutParams.marginEnd =
                    if (holder.arrow != null) holder.arrow!!.totalWidth else layoutParams.marginEnd

                textView.layoutParams = layoutParams
            }

            // Moves the button bar up by the peek height, for example by 1200 px on a 2400 px
            // screen.
            holder.layoutBtn?.translationY = -peekHeight.toFloat()
            bsbRewards.state =
                BottomSheetBehavior.STATE_COLLAPSED
        }

        val isLoading = viewState.isLoading

        if (isLoading) {
            // The skeleton rows stand in for the list while loading (they were shown once loaded, hiding the offers: mended).
            skeletonScreen.show()

            // While loading, the offers container gets flag true and both error panels get false.
            holder.layoutOffers?.setVisibilityOr(View.GONE, true)
            holder.viewEmptyOffer?.setVisibilityOr(View.GONE, false)
            holder.viewReloadOffer?.setVisibilityOr(View.GONE, false)
        } else {
            skeletonScreen.hide()

            val offers = viewState.discounts

            if (!offers.isNullOrEmpty()) {
                offersAdapter.offers = offers

                // restore selected offer id
                if (offersAdapter.selectedPosition == RecyclerView.NO_POSITION && offersAdapter.selectedDiscountId == null) {
                    offersAdapter.selectedDiscountId = viewState.selectedOfferId

                    if (offers.isNotEmpty()) {
                        // Finds the row whose externalId matches selectedOfferId; with ids [a, b,
                        // c] and "b" the position is 1, and an unknown id gives -1, which equals
                        // NO_POSITION.
                        offersAdapter.selectedPosition = offersAdapter.offers.indexOfFirst { it.externalId == viewState.selectedOfferId }
                    } else {
                        offersAdapter.selectedPosition = -1
                    }
                }

                // Rebinds every row, so the checkboxes show the new list and the restored
                // selection.
                offersAdapter.notifyDataSetChanged()
            }

            val isOfferUnavailable = viewState.isShowReload

            // isShowReload outranks the list: the offers and empty panels both require it to be
            // false, so at most one of the three panels gets flag true.
            holder.layoutOffers?.setVisibilityOr(View.GONE, !offers.isNullOrEmpty() && !isOfferUnavailable)

            holder.viewEmptyOffer?.setVisibilityOr(View.GONE, offers.isNullOrEmpty() && !isOfferUnavailable)
            holder.viewReloadOffer?.setVisibilityOr(View.GONE, isOfferUnavailable)
        }

        // The buttons get flag true only once loading has finished.
        holder.layoutBtn?.setVisibilityOr(View.GONE, !isLoading)
    }

    override fun observe(
        owner: LifecycleOwner,
        observer: Observer<OfferSelectionContract.OfferSelectionEvent>
    ) {
        // Events are delivered only within the owner's lifecycle, as LiveData does.
        state.observe(owner, observer)
    }

    /**
     * Offers adapter with single selection; clicking the checked row clears the selection, and
     * clicking any other row moves the selection there.
     */
    class OffersAdapter(
        context: Context,
        private val onOfferClick: (Discount?) -> Unit
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val inflater = LayoutInflater.from(context)

        var offers: List<Discount> = emptyList()

        /**
         * Used to draw the checkmarks; selectedDiscountId is used to read the selected offer back,
         * and toggleSelection updates both together.
         */
        var selectedPosition = RecyclerView.NO_POSITION

        var selectedDiscountId: String? = null

        /**
         * Returns null when no offer is selected or when the selected id no longer appears in
         * offers.
         */
        fun getSelectedOffer(): Discount? = offers.find { it.externalId == selectedDiscountId }

        override fun getItemCount(): Int = offers.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is OfferViewHolder) {
                val offer = offers[position]
                // bind replaces this listener with one that calls toggleSelection.
                holder.itemView.setOnClickListener { onOfferClick(offer) }
                holder.bind(offer)
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return OfferViewHolder(inflater.inflate(R.layout.list_item_order_offer, parent, false))
        }

        /**
         * Inner class, so it reads and writes the adapter's selection fields directly.
         */
        inner class OfferViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {

            private val nameView: TextView? = itemView.findViewById(R.id.name)
            private val descriptionView: TextView? = itemView.findViewById(R.id.description)
            private val checkBox: CheckBox? = itemView.findViewById(R.id.checkbox)

            fun bind(offer: Discount) {
                itemView.setOnClickListener {
                    toggleSelection(offer)
                }
                checkBox?.setOnClickListener {
                    toggleSelection(offer)
                }

                // A name of "Coffee" with quantity 3 goes through the quantity format string;
                // quantity 1 or an empty name shows the name alone.
                nameView?.text =
                    with(offer) { if (this.name.isNotEmpty() && this.quantity > 1) itemView.resources.getString(R.string.mgn_rewards_offers_name_quantity_format, this.name, quantity) else name }

                (offer.description ?: "").let { desc ->
                    if (desc.isBlank()) {
                        descriptionView?.setGone()
                    } else {
                        descriptionView?.setVisible()
                        descriptionView?.text = desc
                    }
                }

                // Exactly one row is checked when selectedPosition is set, and none when it is
                // NO_POSITION.
                checkBox?.isChecked = selectedPosition == adapterPosition
            }

            @SuppressLint("NotifyDataSetChanged")
            fun toggleSelection(
                offer: Discount
            ) {
                // Clicking the row that is already checked deselects it and reports null.
                if (selectedPosition == adapterPosition) {
                    onOfferClick(null)
                    selectedDiscountId = null
                    selectedPosition = RecyclerView.NO_POSITION
                } else {
                    selectedDiscountId = offer.externalId
                    selectedPosition = adapterPosition
                    onOfferClick(offer)
                }

                // Rebinds every row so that the previously checked row is unchecked as well.
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Looks each child view up once, on first access; the nullable types let a custom layout leave
     * out any view except the list.
     */
    class ViewHolder(val root: View) {

        val arrow by lazy { root.findViewById<ImageView?>(R.id.order_offers_arrow) }
        val rewardsTitle by lazy { root.findViewById<TextView?>(R.id.order_offers_title) }
        val list: RecyclerView by lazy { root.findViewById<RecyclerView>(R.id.offers_list) }
        val btnNoThanks: View?  by lazy { root.findViewById<View?>(R.id.btn_no_thanks) }
        val btnUseOffers: View?  by lazy { root.findViewById<View?>(R.id.btn_use_offers) }

        val viewEmptyOffer: View?  by lazy { root.findViewById<View?>(R.id.view_empty_offer) }
        val viewReloadOffer: View?  by lazy { root.findViewById<View?>(R.id.view_reload_offer) }

        val layoutOffers: View?  by lazy { root.findViewById<View?>(R.id.layout_offers) }

        val layoutBtn: View?  by lazy { root.findViewById<View?>(R.id.layout_btn) }
    }
}
