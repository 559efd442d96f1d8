/*
 * Shows locations as cards in a RecyclerView, using one of three card layouts fixed by the
 * adapter's type. onCreateViewHolder inflates that layout and looks up its child views once,
 * through an ItemViews implementation, storing them in a LocationViewHolder. onBindViewHolder then
 * resets those views and fills them from the Location at the position: name, address, favorite
 * icon, amenity chips, distance, opening hours, logo and picture. It also wires clicks to a
 * LocationListener. The showLogos flag is set from outside and read on every bind.
 */
package com.lorlalin.shared.features.location.pickup.views.location_list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import status.isClosedFlow
import status.isOpen
import status.isUpcomingFlow
import app.wiring.OpenHoursBinding
import com.google.android.material.chip.ChipGroup
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.Amenities
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.presentation.adapter.AnimatedListAdapter
import com.lorlalin.shared.util.DateFormatter
import com.lorlalin.shared.util.loadImageOptional
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.setVisible
import java.math.BigDecimal
import java.util.Locale
import java.util.MissingResourceException

/**
 * allowDelivery is copied into each holder when it is created, and the delivery check in
 * onBindViewHolder reads that copy. The formatters produce the opening-hours texts.
 */
class LocationAdapter(private val adapterType: AdapterType,
                      private val viewBoundListener: ((View) -> Unit)? = null,
                      private val allowDelivery: Boolean,
                      private val availabilityFormatter: OpenHoursBinding,
                      private val dateFormatter: DateFormatter,
                      private val actionListener: LocationListener,
                      animationEnabled: Boolean = false)
    : AnimatedListAdapter<Location, LocationAdapter.LocationViewHolder>(LocationDiffCallback(), animationEnabled)
{
    /**
     * Read on every bind; when it is false, the bind does not touch the logo view at all.
     */
    var showLogos = false

    /** The location the map and list highlight; the list sets it before each submit. */
    var highlightedLocation: Location? = null

    /**
     * All callbacks receive the bound Location. The callbacks that take a view receive the card's
     * root. A pickup tap calls onPickupClicked and then onLocationSelected, in that order.
     */
    interface LocationListener {
        fun onPickupClicked(location: Location)
        fun onInfoClicked(location: Location)
        fun onFavoriteClicked(location: Location, view: FrameLayout)
        fun onLocationSelected(location: Location, view: FrameLayout)
    }

    /**
     * Every view except root is nullable, because findViewById returns null when a layout lacks
     * that id. Each bind step uses safe calls, so a missing view just skips its step.
     */
    interface ItemViews {
        val root: FrameLayout
        val title: TextView?
        val address: TextView?
        val operationHourLabel: TextView?
        val operationHourDescription: TextView?
        val comingSoonText: TextView?
        val favorite: ImageView?

        val pic: ShapeableImageView?
        val pickupButton: Button?
        val amenities: ChipGroup?
        val info: ImageView?
        val lastLocationChip: View?
        val away: TextView?
        val browseOnlyMessage: TextView?
        val amenityViews: ArrayList<View>?
        val comingSoonPic: ImageView?
        val logo: ImageView?
    }

    /**
     * pic is always null here, so the bind skips the picture step for these layouts.
     */
    inner class NoPicItemViews(view: View): ItemViews {
        override val root: FrameLayout = view.findViewById(R.id.root)
        override val title = view.findViewById<TextView>(R.id.title)
        override val address = view.findViewById<TextView>(R.id.address)
        override val operationHourLabel = view.findViewById<TextView>(R.id.operation_hour_label)
        override val operationHourDescription = view.findViewById<TextView>(R.id.operation_hour_description)
        override val browseOnlyMessage = view.findViewById<TextView>(R.id.browse_only_msg)
        override val favorite = view.findViewById<ImageView>(R.id.favorite)
        override val pic = null
        override val amenities = view.findViewById<ChipGroup>(R.id.amenities)
        override val info = view.findViewById<ImageView>(R.id.info)
        override val pickupButton = view.findViewById<Button>(R.id.pickup)
        override val away = view.findViewById<TextView>(R.id.away)
        override val lastLocationChip = view.findViewById<View>(R.id.last_location_chip)
        /**
         * Captures the chip group's children once, at inflation. The bind empties the group and
         * re-adds only the matching chips, so this list is what still holds the removed chips for
         * later binds.
         */
        override val amenityViews = amenities?.children?.toList()?.let { ArrayList(it) }
        override val comingSoonPic = view.findViewById<ImageView>(R.id.coming_soon_pic)
        override val comingSoonText = view.findViewById<TextView>(R.id.coming_soon_text)
        override val logo = view.findViewById<ImageView>(R.id.logo)
    }

    /**
     * Same lookups as NoPicItemViews, but it also resolves the picture view.
     */
    inner class PicItemViews(view: View): ItemViews {
        override val root: FrameLayout = view.findViewById(R.id.root)
        override val title = view.findViewById<TextView>(R.id.title)
        override val address = view.findViewById<TextView>(R.id.address)
        override val operationHourLabel = view.findViewById<TextView>(R.id.operation_hour_label)
        override val operationHourDescription = view.findViewById<TextView>(R.id.operation_hour_description)
        override val browseOnlyMessage = view.findViewById<TextView>(R.id.browse_only_msg)
        override val favorite = view.findViewById<ImageView>(R.id.favorite)
        override val pic = view.findViewById<ShapeableImageView>(R.id.pic)
        override val amenities = view.findViewById<ChipGroup>(R.id.amenities)
        override val info = view.findViewById<ImageView>(R.id.info)
        override val pickupButton = view.findViewById<Button>(R.id.pickup)
        override val away = view.findViewById<TextView>(R.id.away)
        override val lastLocationChip = view.findViewById<View>(R.id.last_location_chip)
        override val amenityViews = amenities?.children?.toList()?.let { ArrayList(it) }
        override val comingSoonPic = view.findViewById<ImageView>(R.id.coming_soon_pic)
        override val comingSoonText = view.findViewById<TextView>(R.id.coming_soon_text)
        override val logo = view.findViewById<ImageView>(R.id.logo)
    }

    /**
     * deliveryAllowed is fixed when the holder is created, not re-read on each bind.
     */
    inner class LocationViewHolder(val holder: ItemViews, val deliveryAllowed: Boolean): RecyclerView.ViewHolder(holder.root)

    /**
     * Chooses which layout and ItemViews implementation onCreateViewHolder uses for every row of
     * this adapter.
     */
    enum class AdapterType {
        VERTICAL_WITH_PIC,
        VERTICAL_WITHOUT_PIC,
        HORIZONTAL_WITHOUT_PIC
    }

    /**
     * Holders are recycled, so every listener is set again here; each click closure captures this
     * bind's location, not an earlier one.
     */
    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val location = getItem(position)
        val context = holder.itemView.context
        val resources = context.resources

        holder.holder.info?.setOnClickListener {
            actionListener.onInfoClicked(location)
        }
        holder.holder.root.isClickable = true
        holder.holder.pickupButton?.setOnClickListener {
            actionListener.onPickupClicked(location)
            actionListener.onLocationSelected(location, holder.holder.root)
        }

        holder.holder.root.setOnClickListener {
            actionListener.onLocationSelected(location, holder.holder.root)
        }

        holder.holder.title?.text = location.name
        holder.holder.lastLocationChip?.setVisibilityOr(View.GONE, location.isLastUsed)

        // A null logoUrl becomes "", so a null or empty URL gives url == null. That hides the logo
        // and skips the image load.
        if (showLogos) {
            val imageView = holder.holder.logo
            val logoUrl = location.logoUrl ?: ""
            val url = if (logoUrl.isNotEmpty()) logoUrl else null

            imageView?.setVisibilityOr(View.GONE, logoUrl.isNotEmpty())
            if (url != null && imageView != null) {
                imageView.loadImageOptional(url)
            }
        }

        holder.holder.address?.text = location.address?.format()  ?: ""
        holder.holder.favorite?.let {
            it.setImageResource(if (location.isFavoriteFlag) R.drawable.ic_favorite_location_on else R.drawable.ic_favorite_location_off)

            it.setOnClickListener {
                actionListener.onFavoriteClicked(location, holder.holder.root)
            }
        }
        // The steps below reset visibility and clickability, because a recycled holder may still
        // carry the state left by a different location.
        val browseOnly = location.isBrowseOnly()
        holder.holder.browseOnlyMessage?.setVisibilityOr(View.GONE, browseOnly)
        holder.holder.operationHourLabel?.visibility = View.VISIBLE
        holder.holder.operationHourDescription?.visibility = View.VISIBLE
        holder.holder.amenities?.visibility = View.VISIBLE
        holder.holder.info?.visibility = View.VISIBLE
        holder.holder.root.setClickable(true)
        holder.holder.comingSoonPic?.setVisibility(View.GONE)
        holder.holder.comingSoonText?.setVisibility(View.GONE)

        // Every available order type is currently closed
        val closed = location.getSupportedOrderFlows().firstOrNull {
            !location.closedOrderFlow.contains(it)
        } == null
        // && binds tighter than ||, so this is the negation of four separate cases. Example: an
        // open status with canOrderNow() false satisfies the first case, so deliveryClosed is
        // false.
        val deliveryClosed = !(location.availabilityStatus.isOpen() && !location.canOrderNow()
                || isUpcomingFlow(location.availabilityStatus) && holder.deliveryAllowed && location.isMobileOrderingFlag
                || isClosedFlow(location.availabilityStatus) && holder.deliveryAllowed
                || location.canOrderNow() && location.isMobileOrderingFlag)
        // Any one of the three conditions hides the pickup button; only when all are false is it
        // made visible.
        val disableAction = browseOnly || closed || deliveryClosed
        if (disableAction) {
            holder.holder.pickupButton?.setGone()
        } else {
            holder.holder.pickupButton?.setVisible()
        }

        // Emptying the group first stops chips from the previous location from staying on this
        // card.
        holder.holder.amenities?.removeAllViews()

        // Each amenity is mapped to the snapshot chip with the matching id. UNDEFINED, or a chip
        // missing from this layout, yields null and adds nothing.
        location.amenities.forEach { amenity ->
            val amenityView = when (amenity) {
                Amenities.SCANTOPAY -> holder.holder.amenityViews?.firstOrNull { it.id == R.id.scanAndPay }
                Amenities.ACCESSIBLE -> holder.holder.amenityViews?.firstOrNull { it.id == R.id.accessible }
                Amenities.SMOOTHIES -> holder.holder.amenityViews?.firstOrNull { it.id == R.id.smoothies }
                Amenities.WIFI -> holder.holder.amenityViews?.firstOrNull { it.id == R.id.wifi }
                Amenities.DRIVETHRU -> holder.holder.amenityViews?.firstOrNull { it.id == R.id.drive_thru }
                Amenities.PINKBERRY -> holder.holder.amenityViews?.firstOrNull { it.id == R.id.pinkberry }
                Amenities.OPEN24H -> holder.holder.amenityViews?.firstOrNull { it.id == R.id.open_24 }
                Amenities.BREAKFAST -> holder.holder.amenityViews?.firstOrNull { it.id == R.id.breakfast }
                Amenities.DINEIN -> holder.holder.amenityViews?.firstOrNull { it.id == R.id.dineIn }
                Amenities.COFFEE -> holder.holder.amenityViews?.firstOrNull { it.id == R.id.coffee }
                Amenities.CATERING -> holder.holder.amenityViews?.firstOrNull { it.id == R.id.catering }
                Amenities.GRABANDGO -> holder.holder.amenityViews?.firstOrNull { it.id == R.id.grab_and_go }
                Amenities.UNDEFINED -> {
                    null
                }
            }
            amenityView?.setVisible()
            if (amenityView != null) {
                holder.holder.amenities?.addView(amenityView)
            }
        }

        // A null distance gives an empty text. Otherwise the value is converted to miles (times
        // 0.000621) or kilometres (divided by 1000) and rounded half-up to one decimal. For
        // example, 1609 × 0.000621 = 0.999189, which is shown as 1.0.
        val distance = location.distance?.let {
            val showMiles = try {
                // Miles are chosen only when the default locale's three-letter country code
                // contains "usa" or "mmr". getISO3Country throws MissingResourceException when no
                // such code exists, and that case falls back to kilometres.
                val iso3Country = Locale.getDefault().getISO3Country().lowercase(Locale.ROOT);
                iso3Country.contains("usa") || iso3Country.contains("mmr")
            } catch(e: MissingResourceException) {
                false
            }
            if (showMiles) {
                resources.getString(
                    R.string.mgn_label_miles,
                    BigDecimal(it * 0.000621).setScale(1, BigDecimal.ROUND_HALF_UP)
                )
            } else {
                resources.getString(
                    R.string.mgn_label_km,
                    BigDecimal(it / 1000).setScale(1, BigDecimal.ROUND_HALF_UP)
                )
            }
        } ?: ""

        holder.holder.away?.text = distance
        holder.holder.operationHourLabel?.setVisibility(View.VISIBLE)
        holder.holder.operationHourDescription?.setVisibility(View.VISIBLE)

        // The label is computed once and then used twice: as the text, and as input to
        // setOpenHoursText.
        holder.holder.operationHourLabel?.let {
            val pickupLabel = availabilityFormatter.pickupLabel(location, context)
            it.text = pickupLabel
            availabilityFormatter.setOpenHoursText(it, pickupLabel)
        }
        // The description is recomputed on every bind from the location and the date formatter.
        holder.holder.operationHourDescription?.text = availabilityFormatter.formatAvailabilityStatus(dateFormatter, location, context)

        // Clearing the drawable first keeps a recycled card from showing the previous location's
        // picture until the new one loads. With no digital assets, INVISIBLE is passed rather than
        // GONE.
        holder.holder.pic?.setImageDrawable(null)
        holder.holder.pic?.setVisibilityOr(View.INVISIBLE, location.digitalAssets.firstOrNull() != null)
        // Only the first digital asset is ever shown.
        location.digitalAssets.firstOrNull()?.let { url ->
            holder.holder.pic?.let {
                // The shape is rebuilt from the view's current model, so only the top-left corner
                // changes, to rounded at tile_corner_size.
                val shapeBuilder = it.shapeAppearanceModel.toBuilder()
                val cornerSize = resources.getDimension(R.dimen.tile_corner_size)
                shapeBuilder.setTopLeftCorner(CornerFamily.ROUNDED, cornerSize)
                it.shapeAppearanceModel = shapeBuilder.build()
                it.loadImageOptional(url)
            }
        }
    }

    /**
     * viewType is ignored; every row uses the layout chosen by adapterType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder =
        LayoutInflater.from(parent.context).let { inflater ->
            val itemViews: ItemViews = when(adapterType) {
                AdapterType.VERTICAL_WITHOUT_PIC -> {
                    val view = inflater.inflate(R.layout.list_item_location_vertical, parent, false)
                    NoPicItemViews(view)
                }

                AdapterType.HORIZONTAL_WITHOUT_PIC -> {
                    val view = inflater.inflate(R.layout.list_item_location, parent, false)
                    NoPicItemViews(view)
                }

                else  /* AdapterType.VERTICAL_WITH_PIC */ -> {
                    val view = inflater.inflate(R.layout.list_item_location_with_pic, parent, false)
                    PicItemViews(view)
                }
            }

            // Called once per created holder with its root, not on each bind.
            viewBoundListener?.invoke(itemViews.root)

            // The holder keeps allowDelivery as it stood when this holder was created.
            LocationViewHolder(itemViews, allowDelivery)
        }


}
