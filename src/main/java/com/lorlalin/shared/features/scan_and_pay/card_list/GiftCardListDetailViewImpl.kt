/*
 * Builds the card-detail screen from an already inflated root view and feeds user actions back as
 * events. Every child view is looked up once at construction. Each state goes to a
 * StateBroadcaster that holds four binder objects, and each binder is handed this object so it can
 * reach the looked-up views. Clicks, the terms banner and list-row taps call sendEvent with a
 * CardDetailEvent. The nested adapter draws a mixed list of offer rows, which can show a progress
 * bar, and reward rows, and a TextView extension prints card numbers in groups.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import com.lorlalin.shared.features.scan_and_pay.card_list.CardDetailStore
import com.lorlalin.shared.features.scan_and_pay.card_list.CardDetailStore.CardDetailState
import com.lorlalin.shared.features.scan_and_pay.card_list.CardDetailStore.CardDetailEvent as ViewAction
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PromotionTrigger
import com.lorlalin.shared.features.landing.home.terms_and_cond.TermsAndConditionsView
import com.lorlalin.shared.util.DateFormatter
import com.lorlalin.shared.util.PriceFormatter
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.getPriceFormatter
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setOnClick
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.setVisibilityOr
import java.text.DateFormat
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer
import app.dispatch.StateBroadcaster

/**
 * Both the event source (through BaseEventViewModel) and the view holder for the detail screen;
 * the binders in init read the public view fields below, so renaming or removing one affects them.
 */
class GiftCardListDetailViewImpl(val view: View, val owner: LifecycleOwner) :
    BaseEventViewModel<CardDetailState, ViewAction>(), CardDetailStore {

    val context: Context = view.context

    /**
     * findViewById returns null when the inflated layout has no view with that id, so each of
     * these fields is nullable and every use goes through ?.
     */
    val cardNumber: TextView? = view.findViewById(R.id.card_number)
    val barcodeImage: ImageView? = view.findViewById(R.id.img_bar_code)
    val balanceDate: TextView? = view.findViewById(R.id.balance_date)
    val refreshButton: View? = view.findViewById(R.id.btn_refresh)
    val info: View? = view.findViewById(R.id.btn_view_loyalty_explanation)
    val loyaltyBanner: View? = view.findViewById(R.id.loyalty_explanation_card)
    /**
     * The safe cast also yields null when the view with that id is some other type, in which case
     * the observer in init is never attached.
     */
    val terms: TermsAndConditionsView? =
        view.findViewById<View>(R.id.view_terms_and_conditions_banner) as? TermsAndConditionsView
    val registerCardButton: View? = view.findViewById(R.id.btn_register_card)
    val templateDescription: View? = view.findViewById(R.id.title_template_description)
    val tabLayout: TabLayout? = view.findViewById(R.id.reward_offers_tab_layout)
    val offersBlock: View? = view.findViewById(R.id.rewards_and_offers_layout)
    val rewardsList: RecyclerView? = view.findViewById(R.id.rewards_and_offers)
    val rewardsAndOffersPlaceholder: View? = view.findViewById(R.id.rewards_and_offers_placeholder)
    val balanceBackgroundLayout: View? = view.findViewById(R.id.balance_background_layout)

    // The card block that CustomerCardRenderer draws: name, split number, barcode and code rows.
    val containerView: View = view
    val nameView: TextView? = view.findViewById(R.id.card_name)
    /**
     * The same TextView object as cardNumber, exposed under a second name.
     */
    val numberView: TextView? = cardNumber
    val barcodeView: View? = view.findViewById(R.id.barcode_layout)
    val codeView: View? = view.findViewById(R.id.card_code)
    val codeLabelView: View? = view.findViewById(R.id.card_code_label)
    val detailsView: View? = view.findViewById(R.id.card_details)
    val loyaltyLabel: View? = view.findViewById(R.id.loyalty_label)

    // A tap on the barcode refreshes the card's balances.
    fun barCodeClickListener(card: CustomerCard): () -> Unit = { sendEvent(ViewAction.RefreshClickedEvent(card)) }

    /**
     * Medium date with short time, and short time alone, both in the device's default locale.
     */
    val dateTimeFormat: DateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
    val timeFormat: DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)

    /**
     * Built once per screen; a tap on any row sends ShowOfferDetails carrying that row's item.
     */
    val listAdapter = RewardListAdapter { item ->
        sendEvent(ViewAction.ShowOfferDetails(item))
    }

    val priceFormatter: PriceFormatter = getPriceFormatter(view.context)
    val dateFormatter: DateFormatter = getDateFormatter(view.context)

    val useTabs = false

    /**
     * Declared without an initializer, so init must assign it before anything reads it.
     */
    override val renderer: StateRenderer<CardDetailState>
    init {
        val stateBroadcaster = StateBroadcaster<CardDetailState>()
        renderer = stateBroadcaster

        // The four binders are registered in this order; CustomerCardRenderer is given this object
        // twice, once for each of its two constructor parameters.
        with(stateBroadcaster.listeners) {
            add(CustomerCardRenderer(this@GiftCardListDetailViewImpl, this@GiftCardListDetailViewImpl))
            add(CardVisibilityBinder(this@GiftCardListDetailViewImpl))
            add(TabContentBinder(this@GiftCardListDetailViewImpl))
            add(TermsVisibilityBinder(this@GiftCardListDetailViewImpl))
        }

        info?.setOnClick { sendEvent(ViewAction.InfoClicked) }
        // The banner's accept asks for the terms (SignUpObserverUnselected kind 7: AcceptTerms), not the "add card".
        terms?.observe(owner) {
            sendEvent(ViewAction.CloseClicked)
        }
        // The adapter and a vertical LinearLayoutManager are set once here; later updates only
        // need to submit new lists to listAdapter.
        rewardsList?.adapter = listAdapter
        rewardsList?.layoutManager = LinearLayoutManager(view.context)
        registerCardButton?.setOnClick {
            sendEvent(ViewAction.BackClicked)
        }
        // INVISIBLE, unlike GONE, keeps the image's space in the layout, so the surrounding card
        // block keeps its size while the image is hidden.
        barcodeImage?.visibility = View.INVISIBLE
    }

    /**
     * Sealed so the adapter's cast in onBindViewHolder always lands on one of the two row holders
     * created there.
     */
    sealed class VH(rowView: View) :  RecyclerView.ViewHolder(rowView) {
        abstract fun bind(item: ListItem, onClick: (ListItem) -> Unit)

        /**
         * Views are looked up once per holder and reused across bindings as RecyclerView recycles
         * the row.
         */
        class RewardVH(private val rowView: View) : VH(rowView) {
            private val nameText: TextView? = rowView.findViewById(R.id.name)
            private val valueText: TextView? = rowView.findViewById(R.id.value)
            private val expireDateText: TextView? = rowView.findViewById(R.id.expire_date)
            private val descriptionText: TextView? = rowView.findViewById(R.id.description)
            private val quantityText: TextView? = rowView.findViewById(R.id.quantity)

            private val viewContext = rowView.context

            @SuppressLint("SetTextI18n")
            override fun bind(item: ListItem,  onClick: (ListItem) -> Unit) {
                // The resource flag picks where the count goes: in the name text, or in the
                // separate quantity view.
                val showQuantityAsText = rowView.resources.getBoolean(R.bool.show_reward_offer_quantity_as_text)
                // Example: name "Coffee" with quantity 3 and the flag true gives the formatted
                // resource string; with quantity 1, an empty name or the flag false, the plain
                // name is used.
                nameText?.text = if (showQuantityAsText && item.name.isNotEmpty() && item.quantity > 1) {
                    rowView.resources.getString(
                        R.string.mgn_rewards_offers_name_quantity_format,
                        item.name,
                        item.quantity
                    )
                }
                else item.name

                // The visibility condition is the opposite of the name branch: the quantity view
                // counts only when the flag is false and quantity is above 1.
                quantityText?.setVisibilityOr(View.GONE, !showQuantityAsText && item.quantity > 1)
                quantityText?.text = item.quantity.toString()

                descriptionText?.setVisibilityOr(View.GONE, item.description.isNotEmpty())
                descriptionText?.text = item.description

                valueText?.text = item.value
                valueText?.setVisibilityOr(View.GONE, item.value != null)

                // The text is set even when the date is empty; the line after it decides whether
                // the row shows.
                expireDateText?.text = "${viewContext.getString(R.string.mgn_expires_on)} ${item.expiredDate}"
                expireDateText?.setVisibilityOr(View.GONE, item.expiredDate.isNotEmpty())

                rowView.setOnClick { onClick(item) }
            }
        }
        /**
         * Same field binding as RewardVH, plus a progress row fed from the offer's promotion
         * triggers.
         */
        class OffersVH(private val rowView: View) : VH(rowView) {
            private val nameText: TextView? = rowView.findViewById(R.id.name)
            private val valueText: TextView? = rowView.findViewById(R.id.value)
            private val expireDateText: TextView? = rowView.findViewById(R.id.expire_date)
            private val descriptionText: TextView? = rowView.findViewById(R.id.description)
            private val quantityText: TextView? = rowView.findViewById(R.id.quantity)
            private val progressLayout: View? = rowView.findViewById(R.id.current_progress_layout)
            private val levelText: TextView? = rowView.findViewById(R.id.current_level)
            private val progressValueText: TextView? = rowView.findViewById(R.id.current_progress_value)
            private val progressBackground: ImageView? = rowView.findViewById(R.id.bg_progress_active)

            private val viewContext = rowView.context

            @SuppressLint("SetTextI18n")
            override fun bind(item: ListItem,  onClick: (ListItem) -> Unit) {
                val showQuantityAsText = rowView.resources.getBoolean(R.bool.show_reward_offer_quantity_as_text)
                nameText?.text = if (showQuantityAsText && item.name.isNotEmpty() && item.quantity > 1) {
                    rowView.resources.getString(
                        R.string.mgn_rewards_offers_name_quantity_format,
                        item.name,
                        item.quantity
                    )
                }
                else item.name

                quantityText?.setVisibilityOr(View.GONE, !showQuantityAsText && item.quantity > 1)
                quantityText?.text = item.quantity.toString()

                descriptionText?.setVisibilityOr(View.GONE, item.description.isNotEmpty())
                descriptionText?.text = item.description

                valueText?.text = item.value
                valueText?.setVisibilityOr(View.GONE, item.value != null)

                expireDateText?.text = "${viewContext.getString(R.string.mgn_expires_on)} ${item.expiredDate}"
                expireDateText?.setVisibilityOr(View.GONE, item.expiredDate.isNotEmpty())

                // The last trigger that carries progress drives the progress row.
                val trigger = (item as? ListItem.OfferItem)?.triggers?.findLast { it.progress != null }
                // With no trigger carrying progress, or when the item is not an OfferItem, the
                // whole progress row is hidden.
                if (trigger != null) {
                    progressLayout?.setVisible()
                    // A trigger without a step is shown as level 1.
                    levelText?.text = "${viewContext.getString(R.string.mgn_rewards_offers_level_lbl)} ${trigger.step ?: 1}"

                    // Missing threshold or value defaults to 0, which then hides the filled bar
                    // below.
                    val limit = trigger.progress?.threshold ?: 0
                    val value = trigger.progress?.value ?: 0
                    progressValueText?.text = String.format(viewContext.getString(R.string.mgn_format_my_progress), value, limit)
                    // Skipping the bar when either side is 0 also avoids dividing by a zero limit.
                    if (limit == 0 || value == 0) {
                        progressBackground?.setGone()
                    } else {
                        // The filled width is value/limit of the constraint width, e.g. value 3
                        // and threshold 4 give 0.75.
                        progressBackground?.setVisible()
                        (progressBackground?.layoutParams as? ConstraintLayout.LayoutParams)?.matchConstraintPercentWidth =
                            value.toFloat() / limit
                    }
                } else {
                    progressLayout?.setGone()
                }
                rowView.setOnClick { onClick(item) }
            }
        }
    }

    /**
     * Two view types: 1 for offers and 2 for rewards, decided from each item's subclass.
     */
    class RewardListAdapter(private val onClick: (ListItem) -> Unit) : ListAdapter<ListItem, RecyclerView.ViewHolder>(diffUtil) {
        override fun getItemViewType(position: Int): Int {
            // The when is exhaustive over the sealed ListItem, so adding a subclass forces a new
            // branch here and in onCreateViewHolder.
            return when (getItem(position)) {
                is ListItem.OfferItem -> 1
                is ListItem.RewardItem -> 2
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // Only the two codes returned by getItemViewType reach here; any other code throws.
            return when (viewType) {
                1 -> VH.OffersVH(inflater.inflate(R.layout.list_item_offer, parent, false))
                2 -> VH.RewardVH(inflater.inflate(R.layout.list_item_reward, parent, false))
                else -> {
                    throw IllegalArgumentException("Invalid view type: $viewType")
                }
            }
        }

        /**
         * The cast holds because onCreateViewHolder only ever returns VH subclasses.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as VH).bind(getItem(position), onClick)
        }

        private companion object {
            private val diffUtil = object : DiffUtil.ItemCallback<ListItem>() {
                override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean =
                    oldItem == newItem
                override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean =
                    oldItem.id == newItem.id
            }
        }
    }

    /**
     * The shared shape both row holders read; each subclass maps its own fields onto id, name and
     * expiredDate.
     */
    sealed class ListItem {
        abstract val id: Int
        abstract val name: String
        abstract val description: String
        /**
         * A null value hides the value row in both holders.
         */
        abstract val value: String?
        abstract val expiredDate: String
        abstract val quantity: Int
        /**
         * Reward rows; discountId serves as the list id.
         */
        data class RewardItem(
            val title: String,
            val discountId: Int,
            override val quantity: Int,
            override val description: String,
            override val value: String?,
            val expires: String
        ) : ListItem() {
            override val id get() = discountId
            override val name get() = title
            override val expiredDate get() = expires
        }
        /**
         * Offer rows; triggers may be null or empty, which leaves the progress row hidden.
         */
        data class OfferItem(
            val offerId: Int,
            val title: String,
            override val description: String,
            override val value: String?,
            val expires: String,
            override val quantity: Int,
            val triggers: List<PromotionTrigger>?
        ) : ListItem() {
            override val id get() = offerId
            override val name get() = title
            override val expiredDate get() = expires
        }
    }
}

// The card number in groups of four, as printed on the card.
fun TextView.setSplitNumber(number: String) {
    // Example: "1234567890" becomes "1234 5678 90"; the last group may be shorter, and an empty
    // string stays empty.
    text = number.chunked(4).joinToString(" ")
}
