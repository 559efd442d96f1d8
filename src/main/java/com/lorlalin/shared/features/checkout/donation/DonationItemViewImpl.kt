/*
 * Renders one donation group with an optional image, a localized title and description, and a
 * horizontal list of price chips that the user toggles to build a selection. The dialog calls
 * render with a state. render fills the views and hands the group's menu items and the previously
 * selected items to the private adapter. The adapter owns the selection list. Each toggle, and the
 * automatic pick when a group has a single item, reports the whole selection through the listener
 * as a DonationsSelected event. getSelectedDonations reads that same list. Events given to send
 * travel separately through the event sink, to observers registered with observe.
 */
package com.lorlalin.shared.features.checkout.donation

import com.lorlalin.shared.data.ui.AmountFactory
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.util.priceFormatterFor
import com.lorlalin.shared.util.PriceFormatter
import com.lorlalin.shared.util.loadImageOptional
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible
import app.wiring.SharedApplication
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import attributes.AttributeReader
import java.util.Locale

internal class DonationItemViewImpl constructor(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs, 0),
    EventSink<DonationContract.DonationContractEvent>,
    DonationContract {
    /**
     * Events passed to send go to this sink. They reach only observers registered through observe,
     * never the listener callback.
     */
    private val eventBus = LiveEventSink<DonationContract.DonationContractEvent>(0)
    override var listener: (DonationContract.DonationContractEvent) -> Unit = {}
    val binding: DonationItemBinding
    private val adapter: DonationAdapter
    val numberFormatter: PriceFormatter

    init {
        val component = SharedApplication.INSTANCE.serviceFactory
        numberFormatter = component.createNumberFormatter(context)
        // A layout given through attributes replaces the default view_donation_item. It is
        // inflated with this view as parent, so its views become children of this layout.
        val layoutId = AttributeReader.readLayout(this, attrs) ?: R.layout.view_donation_item
        val view = View.inflate(context, layoutId, this)
        binding = DonationItemBinding(view)

        // Adapter for horizontal prices list
        val priceLayoutId = AttributeReader.getItemLayoutId(this, attrs) ?: R.layout.list_item_donation_price
        // Every selection change in the adapter, including the automatic one for a single item,
        // reports the adapter's whole current selection rather than just the clicked item.
        adapter = DonationAdapter(context, priceLayoutId).apply {
            onItemClickListener = {
                listener(DonationContract.DonationContractEvent.DonationsSelected(adapter.selectedDonations))
            }
        }
        binding.donationPricesList?.apply {
            adapter = this@DonationItemViewImpl.adapter
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
    }
    override fun getSelectedDonations(): List<MenuItem> = adapter.selectedDonations
    override fun send(event: DonationContract.DonationContractEvent) {
        eventBus.send(event)
    }

    override fun render(state: DonationContract.DonationDialogState) {
        state.donation?.apply {
            // This is true only for exactly one menu item. In that case the price list is hidden
            // and the adapter selects the item automatically.
            val hasSingleItem = menuItems.isNotEmpty() && menuItems.size == 1
            val imgUrl = imageUrl
            // The image is shown and loaded only when URLUtil accepts the URL. Otherwise it is
            // hidden, so a stale image from an earlier render does not remain.
            val hasImgUrl = URLUtil.isValidUrl(imgUrl)
            val localizations = localization
            // A French device language picks the "fr" localization, and any other language picks
            // "en". A missing entry or field falls back to the group's own name and description.
            val isFrench = "fr".equals(Locale.getDefault().language, ignoreCase = true)

            val localizationData = if (isFrench) {
                localizations?.get("fr")
            } else {
                localizations?.get("en")
            }

            val name = localizationData?.name ?: this.name
            val description = localizationData?.description ?: this.description
            if (hasImgUrl) {
                binding.donationImage?.setVisible()
                binding.donationImage?.loadImageOptional(imgUrl)
            } else {
                binding.donationImage?.setGone()
            }
            binding.donationTitle?.text = name
            binding.donationDescription?.text = description
            // An empty menu list leaves the adapter, its items and its selection as they were
            // after the previous render.
            if (this.menuItems.isNotEmpty()) {
                if (hasSingleItem) {
                    binding.donationPricesList?.setGone()
                    adapter.updateItems(this.menuItems,state.donationSelectedMenuItems)
                } else {
                    binding.donationPricesList?.setVisible()
                    adapter.updateItems(this.menuItems,state.donationSelectedMenuItems)
                }
            }
        }
    }
    override fun observe(owner: LifecycleOwner, observer: Observer<DonationContract.DonationContractEvent>) {
        eventBus.observe(owner, observer)
    }
    // Inner binding class
    inner class DonationItemBinding(view: View) {
        val donationImage: ImageView? = findViewById<ImageView>(R.id.donation_img)
        val donationTitle: TextView? = findViewById<TextView>(R.id.donation_title)
        val donationDescription: TextView? = findViewById<TextView>(R.id.donation_description)
        val donationPricesList: RecyclerView? = findViewById<RecyclerView>(R.id.donation_prices_list)
    }

    private class DonationAdapter(context: Context, @LayoutRes private val layoutResId: Int) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)
        /**
         * contains and remove rely on MenuItem equality, so selected items coming from state match
         * only entries equal to those in the current list.
         */
        val selectedDonations: ArrayList<MenuItem> = ArrayList()
        var items: List<MenuItem> = emptyList()
        private val numberFormatter: PriceFormatter = context.priceFormatterFor()
        var onItemClickListener: ((MenuItem) -> Unit)? = null
        @SuppressLint("NotifyDataSetChanged")
        fun updateItems(newItems: List<MenuItem>, selectedItems: List<MenuItem>) {
            items = newItems
            if (newItems.isNotEmpty() && items.size == 1) {
                selectedDonations.clear()
                selectedDonations.addAll(items)
                onItemClickListener?.invoke(items[0])
            }
            else{
                if (selectedItems.isNotEmpty()) {
                    selectedDonations.clear()
                    selectedDonations.addAll(selectedItems)
                }
                notifyDataSetChanged()
            }
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = inflater.inflate(layoutResId, parent, false)
            return PriceViewHolder(view)
        }
        @SuppressLint("NotifyDataSetChanged")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val vh = holder as PriceViewHolder
            val item = items[position]
            // A click toggles the item in the selection, rebinds every row so all chips show the
            // new checked state, and then reports the change.
            vh.itemView.setOnClickListener {
                if (selectedDonations.contains(item)) {
                    selectedDonations.remove(item)
                } else {
                    selectedDonations.add(item)
                }
                notifyDataSetChanged()
                onItemClickListener?.invoke(item)
            }
            // Only the first price is formatted and shown. An item without prices gets an empty
            // chip label.
            if (item.prices.isNotEmpty()) {
                vh.priceChip?.text = AmountFactory.createMoneyAmount(item.prices[0].amount, numberFormatter, null).formattedValue
            } else {
                vh.priceChip?.text = ""
            }
            // The checked state is set from the selection on every bind, because a recycled holder
            // still carries the previous row's state.
            vh.priceChip?.isChecked = selectedDonations.contains(item)
        }
        override fun getItemCount() = items.size
        private class PriceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val priceChip: Chip? = view.findViewById<Chip>(R.id.donation_item_price)
        }
    }
}
