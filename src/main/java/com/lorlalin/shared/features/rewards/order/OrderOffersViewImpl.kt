/*
 * Shows a toolbar-based screen where the user picks at most one order offer from a list, with
 * loading, error, empty and reload states. render receives a ViewState and switches which child
 * views are visible, filling the private adapter when discounts arrive. User input from the
 * buttons, the two ErrorViews and the list becomes OfferSelectionEvent values on one
 * SingleEventLiveData, which callers subscribe to through observe. The selection lives in the
 * adapter as an id plus a position and is read back by id when the use-offers button is tapped.
 */
package com.lorlalin.shared.features.rewards.order

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import attributes.AttributeReader
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.features.scan_and_earn.error.ErrorView
import com.lorlalin.shared.util.CustomSkeletonScreen
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.createShownSkeletonScreen
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.setVisibilityOr
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen

class OrderOffersViewImpl(context: Context, attrs: AttributeSet?) : Toolbar(context, attrs, 0),
    OfferSelectionContract {

    /**
     * Every user action is pushed here; observe is the only way outside code subscribes to it.
     */
    val actions = SingleEventLiveData<OfferSelectionContract.OfferSelectionEvent>()

    /**
     * Set only when offers_list is found; render calls it only once it is set.
     */
    private lateinit var skeletonRecyclerScreen: CustomSkeletonScreen

    /**
     * Inflates the layout named by the attribute set, or view_order_offers when none is given,
     * straight into this toolbar. Every child lookup below goes through this holder.
     */
    private val views = ViewHolder(
        inflate(context, AttributeReader.layoutRes(this, attrs) ?: R.layout.view_order_offers, this)
    )
    /**
     * The callback ignores its argument, so the chosen offer reaches callers only through
     * selectedOffer when use-offers is tapped.
     */
    private val offersAdapter = OffersAdapter(context, onOfferSelected = { discount: Discount? -> })

    /**
     * Runs after views and offersAdapter above are initialised, because property initialisers and
     * init blocks execute in declaration order.
     */
    init {
        views.list.value?.let {
            it.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

            it.adapter = offersAdapter
            // The skeleton is shown at once, so the list looks like it is loading until render
            // first receives a state that is not loading. It uses five placeholder rows, a 1500
            // duration and angle 0.
            skeletonRecyclerScreen = RecyclerViewSkeletonScreen.Builder(it).apply {
                adapter(offersAdapter)
                load(R.layout.list_item_order_offer_skeleton)
                duration(1500)
                angle(0)
                count(5)
            }.show().createShownSkeletonScreen()
        }
        views.btnNoThanks.value?.let {
            it.setOnClickAction {
                actions.value = OfferSelectionContract.OfferSelectionEvent.NoneEvent
            }
        }
        views.btnUseOffers.value?.let {
            it.setOnClickAction {
                // Sends the current selection, which is null when no row is checked.
                actions.value = OfferSelectionContract.OfferSelectionEvent.OnSelectOffersEvent(selectedOffer())
            }
        }
        (views.viewReloadOffer.value as? ErrorView)?.setOutputListener { output ->
            when (output) {
                // The reload view maps Retry to a retry request and Dismiss to declining offers,
                // and ignores any other output.
                ErrorView.Output.Retry -> actions.value = OfferSelectionContract.OfferSelectionEvent.OnRetryEvent
                ErrorView.Output.Dismiss -> actions.value = OfferSelectionContract.OfferSelectionEvent.NoneEvent
                else -> {

                }
            }
        }

        (views.viewEmptyOffer.value as? ErrorView)?.setOutputListener { output ->
            when (output) {
                // On the empty view, Retry only declines offers, and Dismiss sends nothing.
                ErrorView.Output.Retry -> actions.value = OfferSelectionContract.OfferSelectionEvent.NoneEvent
                ErrorView.Output.Dismiss -> {}
                else -> {

                }
            }
        }

    }

    /**
     * The cases are checked in order: loading first, then a non-blank server error, then the
     * discount list with the reload flag. The first case that matches decides which views are
     * visible.
     */
    override fun render(state: OfferSelectionContract.ViewState) {
        if (state.isLoading) {
            if (::skeletonRecyclerScreen.isInitialized) skeletonRecyclerScreen.show()
            // A true flag keeps the offers layout in place under the skeleton, and a false flag
            // sets the empty and reload views to GONE.
            views.layoutOffers.value?.let { it.setVisibilityOr(GONE, true) }
            views.viewEmptyOffer.value?.let { it.setVisibilityOr(GONE, false) }
            views.viewReloadOffer.value?.let { it.setVisibilityOr(GONE, false) }
            views.layoutBtn.value?.let { it.setGone() }
            views.title.value?.let { it.setGone() }
        } else {
            if (::skeletonRecyclerScreen.isInitialized) skeletonRecyclerScreen.hide()
            views.title.value?.let { it.setVisible() }

            // A server error wins over any discounts in the same state. The empty view is reused
            // to show the message text.
            if (!state.specificServerError.isNullOrBlank()) {
                views.layoutOffers.value?.let { it.setGone() }
                views.layoutBtn.value?.let { it.setGone() }
                views.viewReloadOffer.value?.let { it.setGone() }
                views.viewEmptyOffer.value?.let { it.setVisible() }
                (views.viewEmptyOffer.value as? ErrorView)?.setMessage(state.specificServerError)

            } else {
                val offers = state.discounts
                val hasOffers = !offers.isNullOrEmpty()

                // An empty or null list leaves the adapter's previous offers untouched; only the
                // visibility flags below hide them.
                if (!offers.isNullOrEmpty()) {
                    offersAdapter.run {
                        this.offers = offers

                        // The state's preselected id is applied only while nothing is selected, so
                        // a user's choice survives later renders. For example, with offers [A, B]
                        // and selectedOfferId equal to B's externalId, selectedPosition becomes 1.
                        // An id that matches no offer leaves selectedPosition at -1 while keeping
                        // selectedId set.
                        if (selectedPosition == -1 && selectedId == null) {
                            selectedId = state.selectedOfferId

                            if (offers.isNotEmpty()) {
                                selectedPosition = offers.indexOfFirst { it.externalId == selectedId }
                            } else {
                                selectedPosition = -1
                            }
                        }

                        // Rebinds every row so each checkbox reflects the new list and selection.
                        notifyDataSetChanged()
                    }
                }

                // Example: with offers present and no reload flag, the list and buttons are
                // visible and the empty and reload views are GONE. With no offers and no reload
                // flag, only the empty view shows.
                val showReloadButton = state.isShowReload
                // The reload flag hides the list and buttons even when offers exist, and the empty
                // view too.
                views.layoutOffers.value?.let { it.setVisibilityOr(GONE, hasOffers && !showReloadButton) }
                views.layoutBtn.value?.let { it.setVisibilityOr(GONE, hasOffers && !showReloadButton) }
                views.viewEmptyOffer.value?.let { it.setVisibilityOr(GONE, !hasOffers && !showReloadButton) }
                views.viewReloadOffer.value?.let { it.setVisibilityOr(GONE, showReloadButton) }
            }
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<OfferSelectionContract.OfferSelectionEvent>) {
        // Events are delivered only while the owner's lifecycle allows it, as LiveData defines.
        actions.observe(owner, observer)
    }

    /**
     * Matches by externalId rather than by selectedPosition. It returns null when no id is set or
     * no offer carries it.
     */
    private fun selectedOffer(): Discount? = offersAdapter.run {
        offers.find { it.externalId == selectedId }
    }

    //region Inner

    private class ViewHolder(val rootView: View) {

        /**
         * Each lookup runs on first access and gives null when the inflated layout lacks that id,
         * which is why every use goes through a safe call.
         */
        val list = lazy { rootView.findViewById<RecyclerView>(R.id.offers_list) }
        val layoutOffers = lazy { rootView.findViewById<View>(R.id.layout_offers) }
        val layoutBtn = lazy { rootView.findViewById<View>(R.id.layout_btn) }
        val btnNoThanks = lazy { rootView.findViewById<View>(R.id.btn_no_thanks) }
        val btnUseOffers = lazy { rootView.findViewById<View>(R.id.btn_use_offers) }
        val viewEmptyOffer = lazy { rootView.findViewById<View>(R.id.view_empty_offer) }
        val viewReloadOffer = lazy { rootView.findViewById<View>(R.id.view_reload_offer) }
        val title = lazy { rootView.findViewById<TextView>(R.id.title) }
    }

    /**
     * Holds the offers and a single selection, stored both as an externalId and as an adapter
     * position. A null id and position -1 together mean nothing is selected.
     */
    private class OffersAdapter(
        context: Context,
        private val onOfferSelected: (Discount?) -> Unit
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val inflater = LayoutInflater.from(context)

        var offers = listOf<Discount>()

        var selectedId: String? = null

        var selectedPosition = -1

        private inner class OfferViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
            val nameView: TextView? = root.findViewById(R.id.name)
            val descriptionView: TextView? = root.findViewById(R.id.description)
            val checkBox: CheckBox? = root.findViewById(R.id.checkbox)

            /**
             * Tapping the row that is already selected clears the selection and reports null.
             * Tapping any other row moves the selection there, so at most one offer is ever
             * selected. The full rebind unchecks the previously selected row.
             */
            fun toggleSelection(offer: Discount) = this@OffersAdapter.run {
                if (selectedPosition == adapterPosition) {
                    onOfferSelected(null)

                    selectedId = null
                    selectedPosition = -1
                } else {
                    selectedId = offer.externalId
                    selectedPosition = adapterPosition

                    onOfferSelected(offer)
                }

                notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int = offers.size

        @Suppress("IMPLICIT_CAST_TO_ANY")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is OfferViewHolder -> {
                    val offer = offers[position]

                    holder.root.setOnClickListener {
                        onOfferSelected(offer)
                    }
                    // The whole row toggles selection, just as the checkbox does.
                    holder.root.setOnClickListener {
                        holder.toggleSelection(offer)
                    }

                    holder.nameView?.run {
                        this.text = offer.name.let {
                            when {
                                // Only a non-empty name with a quantity above 1 uses the format
                                // string; for example, quantity 3 formats the name with 3, while
                                // quantity 1 shows the plain name.
                                it.isNotEmpty() && offer.quantity > 1 -> {
                                    holder.itemView.resources.getString(
                                        R.string.mgn_rewards_offers_name_quantity_format,
                                        it,
                                        offer.quantity
                                    )
                                }
                                else -> it
                            }
                        }
                    }

                    val descriptionRect = offer.description
                    holder.descriptionView?.run {
                        when {
                            // setVisible is needed in the other branch because a recycled row may
                            // have been hidden for an earlier offer.
                            descriptionRect.isNullOrBlank() -> setGone()
                            else -> {
                                setVisible()
                                this.text = descriptionRect
                            }
                        }
                    }

                    // The checked state comes from selectedPosition, not from selectedId.
                    holder.checkBox?.isChecked = selectedPosition == holder.adapterPosition
                    holder.checkBox?.setOnClickListener {
                        holder.toggleSelection(offer)
                    }

                }
            }
        }

        /**
         * The adapter has one view type, so every row is inflated from list_item_order_offer.
         */
        override fun onCreateViewHolder(parent: ViewGroup, itemViewType: Int): RecyclerView.ViewHolder {
            return OfferViewHolder(
                inflater.inflate(
                    R.layout.list_item_order_offer,
                    parent,
                    false
                )
            )
        }
    }

    //endregion
}
