/*
 * Shows an order's promotions and rewards as a selectable list and reports the user's choices as
 * events. A caller pushes a ViewState through render, which rebuilds the adapter's rows, restores
 * the selection from selectedOfferId and switches between the loading skeleton, the list, the
 * empty view and the reload view. Taps flow from OfferViewHolder.onItemClicked through the
 * adapter's onOfferClick lambda into selectedOffer, and the buttons and error views turn them into
 * OfferSelectionEvent values on stateLiveData, which callers read through observe. The click
 * handler reads the orderType stored by render, so clicks before the first render see a null order
 * type.
 */
package com.lorlalin.shared.features.rewards.order

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.wiring.SharedApplication
import attributes.readLayoutAttribute
import com.bumptech.glide.Glide
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.DiscountType
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.features.content.NoContentView
import com.lorlalin.shared.features.scan_and_earn.error.ErrorView
import com.lorlalin.shared.presentation.widget.SectionTitleView
import com.lorlalin.shared.util.CustomSkeletonScreen
import com.lorlalin.shared.util.DateFormatter
import com.lorlalin.shared.util.PriceFormatter
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.formatDateTime
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.toCustomSkeletonScreen
import javax.inject.Inject
import ordertype.requiresOfferConfirmation

class OrderOffersAndRewardsViewImpl(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, 0),
    OfferSelectionContract {

    /**
     * Every event from emitAction is written here. Nothing is sent until a caller registers
     * through observe.
     */
    private val stateLiveData = SingleEventLiveData<OfferSelectionContract.OfferSelectionEvent>()

    @Inject
    lateinit var appSettings: AppSettings

    private val viewHolder: ViewHolder

    private val adapter: OrderOffersAdapter

    /**
     * Set only when the layout has offers_list; render calls show/hide on it only once it is set.
     */
    private lateinit var skeletonRecyclerScreen: CustomSkeletonScreen

    /**
     * The offer the user currently has chosen, or null. Both the adapter click lambda and render
     * write it, and it drives whether btnUseOffer is enabled.
     */
    private var selectedOffer: Discount? = null
    /**
     * Cached from the last ViewState so that the adapter click lambda can ask
     * requiresOfferConfirmation without holding the state itself.
     */
    private var orderType: OrderType? = null

    // The setting is read, but the bottom buttons are always kept
    private val hideBottomBtns: Boolean
        get() {
            appSettings.hideBottomButtons()
            return false
        }

    init {
        // Injection must come first, because hideBottomBtns and the click lambda read appSettings,
        // which is lateinit and would throw if it were read earlier.
        SharedApplication.INSTANCE.appComponent.inject(this)

        // The layout can be swapped through an XML attribute. ViewHolder looks up every child
        // lazily and may return null, so each use below guards with ?. so that layouts can leave
        // views out.
        val layout = readLayoutAttribute(attrs) ?: R.layout.view_order_offers_rewards

        viewHolder = ViewHolder(View.inflate(context, layout, this))

        adapter = OrderOffersAdapter(context) {
            // Tapping the offer that is already selected clears it. Tapping any other offer
            // selects it. The comparison uses Discount equality, not list position.
            selectedOffer = if (selectedOffer == it) null else it

            // A cleared selection sends OnInitOfferSelectionEvent. If the layout has a use-offer
            // button, choosing an offer waits for that button. If it has none and the order type
            // needs no confirmation, the choice is sent at once as OnSelectOffersEvent.
            if (selectedOffer == null) {
                emitAction(OfferSelectionContract.OfferSelectionEvent.OnInitOfferSelectionEvent)
            } else {
                if (viewHolder.btnUseOffer.value != null) {
                    appSettings.hideBottomButtons()
                } else if (!requiresOfferConfirmation(orderType)) {
                    val event = OfferSelectionContract.OfferSelectionEvent.OnSelectOffersEvent(
                        selectedOffer
                    )
                    emitAction(event)
                }
            }

            viewHolder.btnUseOffer.value?.isEnabled = selectedOffer != null
        }

        viewHolder.list.value?.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter

            // Skeleton rows shown while the offers are loading
            val builder = com.ethanhua.skeleton.RecyclerViewSkeletonScreen.Builder(it)
            builder.adapter(adapter)
            builder.load(R.layout.list_item_order_offer_skeleton)
            builder.duration(1500)
            builder.angle(0)
            builder.count(5)
            // builder.show() starts five shimmering skeleton rows, each with a 1500 ms cycle and a
            // flat angle, right away. The list therefore starts out looking like it is loading
            // until render hides the skeleton. This only runs when the layout has offers_list.
            skeletonRecyclerScreen = toCustomSkeletonScreen(builder.show())
        }

        viewHolder.viewReloadOffer.value.let { view ->
            if (view is ErrorView) {
                // In the reload slot, Retry asks for the offers to be loaded again and Dismiss
                // sends NoneEvent.
                view.setOutputListener {
                    if (it == ErrorView.Output.Retry) {
                        emitAction(OfferSelectionContract.OfferSelectionEvent.OnRetryEvent)
                    } else if (it == ErrorView.Output.Dismiss) {
                        emitAction(OfferSelectionContract.OfferSelectionEvent.NoneEvent)
                    }
                }
            }
        }

        viewHolder.viewEmptyOffer.value.let { view ->

            if (view is ErrorView) {
                // The empty slot may hold either an ErrorView or a NoContentView. Both paths send
                // NoneEvent, and a Dismiss from the ErrorView is ignored.
                view.setOutputListener {
                    if (it == ErrorView.Output.Retry) {
                        emitAction(OfferSelectionContract.OfferSelectionEvent.NoneEvent)
                    } else if (it == ErrorView.Output.Dismiss) {
                        /* no op */
                    }
                }
            } else if (view is NoContentView) {
                view.setOutputListener {
                    if (it == NoContentView.NoContentOutput.ButtonClicked) {
                        emitAction(OfferSelectionContract.OfferSelectionEvent.NoneEvent)
                    }
                }
            }
        }

        // "No thanks" always confirms with no offer, whatever selectedOffer holds.
        viewHolder.noThanksButton.value?.setOnClickAction {
            emitAction(
                OfferSelectionContract.OfferSelectionEvent.OnSelectOffersEvent(
                    null
                )
            )
        }
        // Confirms the current selection. The button is only enabled while selectedOffer is
        // non-null, so this normally sends a real offer.
        viewHolder.btnUseOffer.value?.setOnClickAction {
            val event = OfferSelectionContract.OfferSelectionEvent.OnSelectOffersEvent(
                selectedOffer
            )
            emitAction(event)
        }
    }

    /**
     * Writes straight to the live data's value, so call it from the main thread like any LiveData
     * setValue.
     */
    fun emitAction(action: OfferSelectionContract.OfferSelectionEvent) {
        stateLiveData.value = action
    }

    override fun render(state: OfferSelectionContract.ViewState) {
        orderType = state.orderType
        val isLoading = state.isLoading
        // With hideBottomBtns returning false, the first term is always true, so the button bar
        // shows exactly when the state is not loading.
        viewHolder.layoutBtn.value?.setVisibilityOr(View.GONE, (!hideBottomBtns || requiresOfferConfirmation(orderType)) && !isLoading)

        if (isLoading) {
            // skeletonRecyclerScreen is set only when offers_list exists, so the isInitialized
            // check stops lateinit from throwing on layouts without a list.
            if (::skeletonRecyclerScreen.isInitialized) skeletonRecyclerScreen.show()
            adapter.notifyDataSetChanged()

            // While loading, the offers container stays visible so that the skeleton rows can be
            // seen, and the empty and reload views are hidden.
            viewHolder.layoutOffers.value?.setVisibilityOr(View.GONE, true)
            viewHolder.viewEmptyOffer.value?.setVisibilityOr(View.GONE, false)
            viewHolder.viewReloadOffer.value?.setVisibilityOr(View.GONE, false)
        } else {
            if (::skeletonRecyclerScreen.isInitialized) skeletonRecyclerScreen.hide()

            // Promotions are placed before rewards, each group keeping its source order. For
            // example, discounts [Promo A, Reward B, Promo C] become rows [Offer A, Offer C,
            // Reward B]. Discounts of any other type are dropped.
            val newList = ArrayList<OrderOffersAdapter.ListItem>()
            val rewards = state.discounts.filter { it.type == DiscountType.Reward }
            val offers = state.discounts.filter { it.type == DiscountType.Promotion }

            if (offers.isNotEmpty()) {
                val items = offers.map { OrderOffersAdapter.ListItem.Offer(discount = it) }
                newList.addAll(items)
            }

            if (rewards.isNotEmpty()) {
                val items = rewards.map { OrderOffersAdapter.ListItem.Reward(discount = it) }
                newList.addAll(items)
            }

            // This tests the raw discount list, not newList. If every discount has some other
            // type, the adapter gets an empty list but the container is still shown.
            val areNewListItemsConsistent = state.discounts.isNotEmpty()
            val selectedOfferId = state.selectedOfferId

            if (areNewListItemsConsistent) {
                adapter.items = newList

                if (newList.isNotEmpty() && selectedOfferId != null) {
                    // indexOfFirst returns -1 when no row matches. In the example above, selecting
                    // B's externalId gives position 2.
                    adapter.selectedPosition = adapter.items.indexOfFirst {
                        it.discount?.externalId == selectedOfferId
                    }
                } else {
                    adapter.selectedPosition = -1
                }

                // The adapter has no diffing, so every row is rebound. This also refreshes each
                // checkbox against selectedPosition.
                adapter.notifyDataSetChanged()
            }

            if (selectedOfferId != null) {
                // Rebuilds selectedOffer from the new rows, so a selected id that is no longer
                // listed clears the selection and disables the use button.
                selectedOffer = newList.firstOrNull { it.discount?.externalId == selectedOfferId }?.discount
            } else {
                selectedOffer = null
            }

            val showReloadView = state.isShowReload

            // A reload request hides both the list and the empty view. The empty view appears only
            // when there are no discounts and no reload request.
            viewHolder.layoutOffers.value?.setVisibilityOr(View.GONE, areNewListItemsConsistent && !showReloadView)
            viewHolder.viewEmptyOffer.value?.setVisibilityOr(View.GONE, state.discounts.isEmpty() && !showReloadView)
            viewHolder.noThanksButton.value?.setVisibilityOr(View.GONE, areNewListItemsConsistent)
            viewHolder.btnUseOffer.value?.setVisibilityOr(View.GONE, areNewListItemsConsistent)
            viewHolder.viewReloadOffer.value?.setVisibilityOr(View.GONE, showReloadView)
        }

        viewHolder.btnUseOffer.value?.isEnabled = selectedOffer != null

        // The title is hidden while loading and shown again once the data has arrived.
        viewHolder.title.value?.setVisibilityOr(View.GONE, !isLoading)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<OfferSelectionContract.OfferSelectionEvent>) {
        stateLiveData.observe(owner, observer)
    }


    /**
     * Keeps the row models and the selected position. Selection lives in selectedPosition, and
     * each row's checkbox compares it with its own bindingAdapterPosition.
     */
    class OrderOffersAdapter(
        context: Context,
        private val onOfferClick: (Discount?) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * viewType travels with each item, so getItemViewType just reads it. Offer and Reward
         * default to their TYPE constants, while Header and Placeholder must be given one.
         */
        sealed class ListItem(open val viewType: Int, open val discount: Discount?) {

            data class Offer(override val viewType: Int = TYPE_OFFER, override val discount: Discount) :
                ListItem(viewType, discount)

            data class Reward(override val viewType: Int = TYPE_REWARD, override val discount: Discount) :
                ListItem(viewType, discount)

            data class Header(override val viewType: Int, val title: String) :
                ListItem(viewType, null)

            data class Placeholder(override val viewType: Int, val title: String) :
                ListItem(viewType, null)
        }

        private val inflater = LayoutInflater.from(context)

        /**
         * -1 means nothing is selected. Both render and onItemClicked write this value.
         */
        var selectedPosition: Int = -1
        var items: List<ListItem> = emptyList()

        override fun getItemViewType(position: Int) = items[position].viewType

        override fun getItemCount(): Int = items.size

        /**
         * Each branch checks the holder's class as well, so a row whose viewType does not match
         * its item kind is left unbound.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]

            if (item is ListItem.Header) {
                if (holder is HeaderViewHolder) {
                    holder.bind(item.title)
                }

            } else if (item is ListItem.Offer) {
                if (holder is OfferViewHolder) {
                    val offer = item.discount
                    holder.rootView.setOnClickListener {
                        onOfferClick.invoke(offer)
                    }
                    // bind registers its own click listener on rootView, which replaces the one
                    // set just above. Row taps therefore go through onItemClicked.
                    holder.bind(offer)
                }

            } else if (item is ListItem.Reward) {
                if (holder is RewardViewHolder) {
                    val offer = item.discount
                    holder.rootView.setOnClickListener {
                        onOfferClick.invoke(offer)
                    }
                    holder.bind(offer)
                }

            } else if (item is ListItem.Placeholder) {
                if (holder is PlaceholderViewHolder) {
                    holder.bind(item.title)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            // Offers and rewards share one row layout and differ only in their holder class. Any
            // unknown viewType falls back to an offer row.
            return when (viewType) {
                TYPE_OFFER -> {
                    val view = inflater.inflate(R.layout.list_item_order_offer_reward, parent, false)
                    OfferViewHolder(view)
                }

                TYPE_REWARD -> {
                    val view = inflater.inflate(R.layout.list_item_order_offer_reward, parent, false)
                    RewardViewHolder(view)
                }

                TYPE_HEADER -> {
                    val view = inflater.inflate(R.layout.list_item_order_offer_reward_header, parent, false)
                    HeaderViewHolder(view)
                }

                TYPE_PLACEHOLDER -> {
                    val view = inflater.inflate(R.layout.list_item_order_offer_reward_placeholder, parent, false)
                    PlaceholderViewHolder(view)
                }

                else -> {
                    val view = inflater.inflate(R.layout.list_item_order_offer_reward, parent, false)
                    OfferViewHolder(view)
                }
            }
        }

        inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            private val titleView: SectionTitleView

            init {
                titleView = view.findViewById(R.id.title)
            }

            fun bind(title: String) {
                titleView.text = title
                // Makes the title visible each time, in case a recycled view had hidden it.
                titleView.setVisibilityOr(View.GONE, true)
            }
        }


        open inner class OfferViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {

            protected val formatter: PriceFormatter =
                SharedApplication.INSTANCE.serviceFactory.createSystemHelper(rootView.context)
            protected val dateFormatter: DateFormatter = rootView.context.getDateFormatter()

            protected val nameView: TextView? = rootView.findViewById(R.id.name)
            protected val descriptionView: TextView? = rootView.findViewById(R.id.description)
            protected val checkBox: CheckBox? = rootView.findViewById(R.id.checkbox)
            protected val logoView: ImageView? = rootView.findViewById(R.id.logo)
            protected val expiryView: TextView? = rootView.findViewById(R.id.expire_date)

            @SuppressLint("SetTextI18n")
            open fun bind(discount: Discount) {
                rootView.setOnClickListener {
                    onItemClicked(discount)
                }

                nameView?.let {
                    // A quantity above 1 is added through a format string. For example, "Coffee"
                    // with quantity 3 uses mgn_rewards_offers_name_quantity_format, while quantity
                    // 1 or an empty name leaves the text as it is.
                    var name = discount.name
                    if (name.isNotEmpty()) {
                        discount.quantity.takeIf { it > 1 }?.let { quantity ->
                            name = itemView.resources.getString(R.string.mgn_rewards_offers_name_quantity_format, name, quantity)
                        }
                    }

                    it.text = name
                }

                descriptionView?.let {
                    val description = discount.description

                    // The description hides only when it is blank and there is no value. If it is
                    // blank but has a value, the formatted discount is shown instead.
                    if (description.isBlank() && discount.value == null) {
                        it.setGone()

                    } else {
                        it.setVisible()
                        it.text = if (description.isBlank()) {
                            formatter.formatDiscount(discount)
                        } else {
                            description
                        }
                    }
                }

                checkBox?.let {
                    // The listener is reset on every bind so that a recycled checkbox acts for the
                    // current discount.
                    it.isChecked = selectedPosition == bindingAdapterPosition
                    it.setOnClickListener { onItemClicked(discount) }
                }

                expiryView?.let {
                    val expiryDate = discount.expireDate

                    // The expiry row shows only when expireDate is non-null. The text is built
                    // either way.
                    it.setVisibilityOr(View.GONE, expiryDate != null)
                    it.text = it.context.getString(R.string.mgn_expires_on) + " " +
                        (expiryDate?.let { it.formatDateTime(dateFormatter) })
                }

                // A null or empty imageUrl hides the logo. Offer rows never load an image, and
                // RewardViewHolder adds the image loading.
                val isHiddenLogo = discount.imageUrl
                    ?.let { it.isEmpty() }
                    ?: true

                logoView?.setVisibilityOr(View.GONE, !isHiddenLogo)
            }

            fun onItemClicked(item: Discount) {
                // Tapping the selected row clears it and reports null. Tapping any other row moves
                // the selection there and reports that discount. The outer lambda then toggles
                // selectedOffer to match.
                if (selectedPosition == bindingAdapterPosition) {
                    onOfferClick.invoke(null)
                    selectedPosition = -1

                } else {
                    selectedPosition = bindingAdapterPosition
                    onOfferClick.invoke(item)
                }

                // Rebinds every row so that the old and new checkboxes both show the change.
                notifyDataSetChanged()
            }
        }

        inner class RewardViewHolder(view: View) : OfferViewHolder(view) {

            override fun bind(discount: Discount) {
                super.bind(discount)

                // Load Image
                val imageUrl = discount.imageUrl ?: ""
                val isHiddenLogo = imageUrl.isEmpty()

                logoView?.setVisibilityOr(View.GONE, !isHiddenLogo)

                // Glide runs only for non-empty strings that URLUtil accepts as a URL. Any other
                // value leaves the logo visible but without a new image.
                if (!isHiddenLogo && logoView != null && URLUtil.isValidUrl(imageUrl)) {
                    Glide.with(logoView)
                        .load(imageUrl)
                        .into(logoView)
                }
            }
        }

        inner class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            private val titleView: TextView

            init {
                titleView = view.findViewById(R.id.title)
            }

            fun bind(title: String) {
                titleView.setVisibilityOr(View.GONE, true)
                titleView.text = title
            }
        }

        companion object {

            /**
             * These must stay distinct, because onCreateViewHolder picks the holder class by
             * matching against them.
             */
            private const val TYPE_OFFER = 1
            private const val TYPE_REWARD = 2
            private const val TYPE_HEADER = 0
            private const val TYPE_PLACEHOLDER = 3
        }
    }

    /**
     * Each child is found the first time .value is read, and the result, possibly null, is cached
     * after that.
     */
    class ViewHolder(val rootView: View) {

        val list = lazy { rootView.findViewById<RecyclerView>(R.id.offers_list) }

        val layoutOffers = lazy { rootView.findViewById<View>(R.id.layout_offers) }

        val layoutBtn = lazy { rootView.findViewById<View>(R.id.layout_btn) }
        val noThanksButton = lazy { rootView.findViewById<View>(R.id.no_thanks) }
        val btnUseOffer = lazy { rootView.findViewById<View>(R.id.btn_use_offer) }

        val viewEmptyOffer = lazy { rootView.findViewById<View>(R.id.view_empty_offer) }

        val viewReloadOffer = lazy { rootView.findViewById<View>(R.id.view_reload_offer) }

        val title = lazy { rootView.findViewById<TextView>(R.id.title) }
    }
}
