/*
 * Shows a bottom-sheet dialog with one location's details: photos, name, address, distance or
 * closed status, phone, email, about and news texts, weekly and holiday hours, and amenity chips.
 * Navigation arguments feed an InitializeEvent to LocationDetailsViewModel. Its view state flows
 * into onStateChange, which stores the location and redraws everything through updateView. Its
 * effects become a maps intent, dialogs, router calls or a result left on the previous back-stack
 * entry in onEffect. Clicks are forwarded as events to the view model or as calls to
 * LocationDetailsNavigator. Views are looked up by id once per created view and may be absent, so
 * each is used through a null-safe call.
 */
package com.lorlalin.shared.features.location.pickup

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.graphics.Paint.UNDERLINE_TEXT_FLAG
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.NavGraph
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.wiring.SharedApplication
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.lorlalin.orderon.R
import com.lorlalin.orderon.databinding.ItemLocationPicBinding
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.network.model.Amenities
import com.lorlalin.shared.data.ui.AvailabilitySchedule
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog
import com.lorlalin.shared.presentation.BaseBottomSheetDialogFragment
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.CollectionsUtil
import com.lorlalin.shared.util.DateFormatter
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.getDayOfWeek
import com.lorlalin.shared.util.loadImageOptional
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import status.isClosedFlow
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject

class LocationDetailsDialogFragment :
    BaseBottomSheetDialogFragment() {

    /**
     * Result handed to the previous screen through its saved state handle, carrying the refreshed
     * location and a favourite flag.
     */
    class ForceUpdateFavoriteLocationCommand(
        val freshLocation: Location,
        val isFavorite: Boolean,
    ) : Parcelable {

        /**
         * Reads fields in the same order writeToParcel writes them: the flag int first, then the
         * location. Any nonzero int reads as favourite.
         */
        class CommandCreator : Parcelable.Creator<ForceUpdateFavoriteLocationCommand> {
            override fun createFromParcel(parcel: Parcel): ForceUpdateFavoriteLocationCommand {
                val isFavorite = parcel.readInt() != 0
                val location: Location = Location.CREATOR.createFromParcel(parcel)
                return ForceUpdateFavoriteLocationCommand(location, isFavorite)
            }

            override fun newArray(size: Int): Array<ForceUpdateFavoriteLocationCommand?> =
                arrayOfNulls(size)
        }

        /**
         * Returns 0, declaring no special objects such as file descriptors in the parcel.
         */
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(if (isFavorite) 1 else 0)
            freshLocation.writeToParcel(out, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ForceUpdateFavoriteLocationCommand> =
                CommandCreator()
        }
    }

    private lateinit var deviceInfo: DateFormatter

    @Inject
    lateinit var appSettings: AppSettings
    @Inject
    lateinit var locationRouter: LocationDetailsNavigator
    /**
     * Latest location received from the view state. The favourite and pickup click handlers and
     * ResetEffect read it, and the click handlers assert it is non-null, so they expect a state
     * carrying a location to have arrived first.
     */
    var location: Location? = null
    /**
     * Set in onViewCreated from whether the inflated layout contains a toolbar. onStart, which
     * runs after onViewCreated, reads it to drop dimming and elevation.
     */
    private var hasToolbar: Boolean = false
    lateinit var binding: LocationDetailsBinding

    /**
     * Created lazily by the viewModels delegate with a factory given this fragment, so the
     * instance lives in this fragment's ViewModel store across configuration changes.
     */
    private val viewModelLazy by viewModels<LocationDetailsViewModel> {
        LocationViewModelFactory(
            this
        )
    }

    /**
     * Exposes the lazily created view model as the base class's viewModel.
     */
    override val viewModel: LocationDetailsViewModel
        get() = viewModelLazy

    /**
     * Looks up each view by id once. findViewById returns null for an id missing from the inflated
     * layout, which is why every use below goes through ?.
     */
    class LocationDetailsBinding(view: View) {
        val rootView = view
        val picViewPager = view.findViewById<ViewPager2>(R.id.picViewPager)
        val bannerMenuInfo = view.findViewById<View>(R.id.banner_menu_info)
        val menuInfoText = view.findViewById<TextView>(R.id.txt_menu_info)
        val openNowText = view.findViewById<TextView>(R.id.openNow)
        val favouriteIcon = view.findViewById<ImageView>(R.id.favourite)
        val locationNameText = view.findViewById<TextView>(R.id.location_name)
        val browseOnlyMsg = view.findViewById<TextView>(R.id.browse_only_msg)
        val addressText = view.findViewById<TextView>(R.id.address)
        val phoneText = view.findViewById<TextView>(R.id.phone)
        val emailStore = view.findViewById<View>(R.id.email_store)
        val callStoreText = view.findViewById<TextView>(R.id.call_store)
        val callLayout = view.findViewById<View>(R.id.call_layout)
        val operationHoursLayout = view.findViewById<LinearLayout>(R.id.operationHours)
        val holidayHoursLayout = view.findViewById<LinearLayout>(R.id.holidayHours)
        val amenitiesGroup = view.findViewById<ChipGroup>(R.id.amenities)
        val hoursOfOp = view.findViewById<TextView>(R.id.hoursOfOp)
        val accessibleChip = view.findViewById<Chip>(R.id.accessible)
        val pinkberryChip = view.findViewById<Chip>(R.id.pinkberry)
        val driveThruChip = view.findViewById<Chip>(R.id.drive_thru)
        val open24Chip = view.findViewById<Chip>(R.id.open_24)
        val grabAndGoChip = view.findViewById<Chip>(R.id.grab_and_go)
        val smoothiesChip = view.findViewById<Chip>(R.id.smoothies)
        val breakfastChip = view.findViewById<Chip>(R.id.breakfast)
        val wifiChip = view.findViewById<Chip>(R.id.wifi)
        val coffeeChip = view.findViewById<Chip>(R.id.coffee)
        val scanAndPayChip = view.findViewById<Chip>(R.id.scanAndPay)
        val dineInChip = view.findViewById<Chip>(R.id.dineIn)
        val cateringChip = view.findViewById<Chip>(R.id.catering)
        val directionButton = view.findViewById<Button>(R.id.direction)
        val pickupButton = view.findViewById<Button>(R.id.pickup)
        val divider = view.findViewById<View>(R.id.divider)
        val closeImage = view.findViewById<ImageView>(R.id.img_close)
        val toolbar = view.findViewById<ToolbarSimple>(R.id.toolbar)
        val operationHourLabel = view.findViewById<TextView>(R.id.operation_hour_label)
        val operationHourDescription = view.findViewById<TextView>(R.id.operation_hour_description)
        val whatsNewLayout = view.findViewById<ViewGroup>(R.id.whats_new)
        val whatsNewDescription = view.findViewById<TextView>(R.id.whats_new_description)
        val aboutUsLayout = view.findViewById<View>(R.id.about_us_layout)
        val aboutUsDescription = view.findViewById<TextView>(R.id.mgn_about_us_description)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        deviceInfo = context.getDateFormatter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs here, so appSettings and locationRouter must not be touched before onCreate.
        SharedApplication.INSTANCE.appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view model receives the location object and its id from the navigation arguments
        // before any view exists. Its state and effects are observed later, in onViewCreated.
        val args: LocationDetailsDialogFragmentArgs by navArgs()
        viewModel.handleEvent(LocationEvent.InitializeEvent(args.location, args.locationId))

        val view = inflater.inflate(R.layout.mgn_fragment_location_details, container, false)
        binding = LocationDetailsBinding(view)

        // ViewPager2 holds its pages in a RecyclerView at child 0. Right padding with
        // clipToPadding off lets the next photo show at the right edge. offscreenPageLimit 1 keeps
        // one neighbouring page built.
        binding.picViewPager?.apply {
            offscreenPageLimit = 1
            (getChildAt(0) as RecyclerView).apply {
                val offsetPx = resources.getDimensionPixelOffset(R.dimen.marginOffsetForLocation)
                setPadding(0, 0, offsetPx, 0)
                clipToPadding = false
            }
        }
        return binding.rootView
    }

    override fun onStart() {
        super.onStart()
        if (hasToolbar) {
            // Remove the background dimming and the elevation of the dialog
            dialog?.window?.setDimAmount(0.0f)
            dialog?.window?.setElevation(0.0f)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both observers are bound to the view lifecycle, so they stop with the view and a
        // recreated view subscribes again.
        viewModel.viewState.observe(viewLifecycleOwner) { state -> onStateChange(state) }
        viewModel.effects.observe(viewLifecycleOwner) { effect -> onEffect(effect) }

        // Clicks are passed on as events; what the screen then does comes back as an effect
        // handled in onEffect.
        binding.directionButton?.setOnClickListener {
            viewModel.handleEvent(LocationEvent.RetryEvent)
        }

        // The event carries the location currently shown, so the view model acts on the same
        // location the user sees.
        binding.favouriteIcon?.setOnClickListener {
            viewModel.handleEvent(
                LocationEvent.ChangeLocationFavoriteStateEvent(
                    location = location!!
                )
            )
        }

        // Directions go through the router with the current location, which must already have been
        // set by a view state.
        binding.pickupButton?.setOnClickListener {
            locationRouter.showDirections(this, location!!)
        }

        binding.phoneText?.setOnClickListener {
            viewModel.handleEvent(LocationEvent.BackEvent)
        }

        binding.emailStore?.setOnClickListener {
            viewModel.handleEvent(LocationEvent.CloseEvent)
        }

        // The close image and the toolbar's navigation button both dismiss the sheet directly,
        // without going through the view model.
        binding.closeImage?.setOnClickListener {
            dismiss()
        }

        binding.toolbar?.setNavigationOnClickListener {
            dismiss()
        }

        // Must be computed before attachLayoutListener, which receives it, and before onStart
        // reads it.
        hasToolbar = binding.toolbar != null
        attachLayoutListener(view, null, false, hasToolbar)
    }

    private fun onEffect(effect: LocationEffect) {
        when (effect) {
            is LocationEffect.ShowDirectionEffect -> {
                // Opens a maps URL with the location's coordinates as destination. For example,
                // 43.65 and -79.38 give "daddr=43.65,-79.38". With no geoCoordinate both values
                // are empty, giving "daddr=,".
                effect.location.apply {
                    activity?.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                java.lang.String.format(
                                    "http://maps.google.com/maps?daddr=%s,%s",
                                    geoCoordinate?.latitude?.toString().orEmpty(),
                                    geoCoordinate?.longitude?.toString().orEmpty()
                                )
                            )
                        )
                    )
                }
            }
            is LocationEffect.RequestRefreshingLocationsEffect -> {
                // the entry below the current one that is not a navigation graph
                val iterator = findNavController().currentBackStack.value.reversed().iterator()
                // The reversed back stack starts at the current entry, which is skipped. For
                // example, [graph, list, details] reverses to details, list, graph, so list is the
                // first non-graph entry after details and receives the command under that key. If
                // no such entry exists, nothing is set. The favourite flag sent is always true.
                if (iterator.hasNext()) {
                    iterator.next()
                }
                iterator.asSequence()
                    .firstOrNull { it.destination !is NavGraph }
                    ?.savedStateHandle
                    ?.set(
                        "ForceUpdateFavoriteLocationCommand",
                        LocationDetailsDialogFragment.ForceUpdateFavoriteLocationCommand(
                            effect.location,
                            true
                        )
                    )
            }
            // Shows the no-internet message. Cancelling, dismissing or acting on that dialog also
            // closes this sheet (see showErrorDialog).
            LocationEffect.ClearEffect -> {
                showErrorDialog(getString(R.string.mgn_error_msg_no_internet_connection))
            }
            LocationEffect.ReloadEffect -> {
                locationRouter.navigateBack(this)
            }
            LocationEffect.ResetEffect -> {
                // The phone button: dials the location's number and extension. Nothing happens
                // without a location.
                location?.let { location ->
                    locationRouter.showShareDialog(this, location.address?.phoneNumber ?: "", location.address?.phoneExt ?: "")
                }
            }
            is LocationEffect.ShowError -> {
                // Any cancellation, dismissal or action on the error dialog also dismisses this
                // sheet.
                showErrorDialog(effect.message)
            }
            is LocationEffect.EmailToLocationEffect -> {
                locationRouter.showEmailDialog(this, effect.email, effect.subject)
            }
        }
    }

    /**
     * States without a location are ignored, leaving the last drawn location on screen. Distance
     * and closed status are shown only to a customer who is not a guest.
     */
    private fun onStateChange(locationState: LocationDetailsViewState) {
        locationState.location?.let { location ->
            this.location = location
            updateView(location, true, !locationState.customer.isGuest)
        }
    }

    interface ActionCallback {
        fun onAction()
    }

    /**
     * Redraws every section from the location each time a state arrives, so each section either
     * sets or hides its views. Through apply, the function returns the binding.
     */
    @SuppressLint("SetTextI18n")
    private fun updateView(
        location: Location,
        sendEvent: Boolean,
        showDistance: Boolean
    ) = binding.apply {
        location.run {
            favouriteIcon?.setImageResource(
                if (isFavoriteFlag) R.drawable.ic_favorite_location_on else R.drawable.ic_favorite_location_off
            )
            picViewPager?.run {
                // A null or empty list hides the pager. Otherwise a new adapter with one page per
                // URL replaces the old one.
                if (digitalAssets.isNullOrEmpty()) {
                    visibility = View.GONE
                } else {
                    picViewPager.adapter = PicsAdapter(digitalAssets)
                }
            }
            // Location name
            locationNameText?.text = when (location.name.isNullOrEmpty()) {
                true -> rootView.context.getString(R.string.mgn_label_unknown)
                else -> location.name
            }
            // location address
            val locationAddress = listOf(
                location.address?.addressLine1,
                location.address?.addressLine2,
                location.address?.city,
                location.address?.provinceCode,
                location.address?.postalCode
            ).filterNotNull().filter { it.isNotBlank() }
                .joinToString(", ").trim()
            if (locationAddress.isNotEmpty()) {
                addressText?.text = locationAddress
            } else {
                addressText?.isVisible = false
            }
            // distance
            when (showDistance) {
                // The banner is made visible. The open-now text reads "( closed )" in red when the
                // status counts as closed. Otherwise it shows the distance to one decimal plus "
                // mi away", e.g. 2.345 gives "2.3 mi away", and a null distance leaves it empty.
                // Formatting uses the default locale, so the decimal sign may be a comma.
                true -> location.distance.let { distance ->
                    bannerMenuInfo?.isVisible = true
                    openNowText?.apply {
                        if (isClosedFlow(location.availabilityStatus)) {
                            text = "( closed )"
                            visibility = View.VISIBLE
                            setTextColor(context.getColor(R.color.mgn_red_accent))
                        } else {
                            visibility = View.VISIBLE
                            text = StringBuilder(
                                distance?.let { "%.1f".format(it) }.orEmpty()
                            ).apply {
                                if (length > 0) {
                                    append(" mi away")
                                }
                            }.toString()
                        }
                    }

                    when (distance == null) {
                        true -> if (rootView.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                            menuInfoText?.text = "${rootView.context.getString(R.string.accessCodePickup)} · $locationAddress"
                        } else {
                            menuInfoText?.text = "$locationAddress · ${rootView.context.getString(R.string.accessCodePickup)}"
                        }

                        false -> "${"%.1f".format(distance)} · $locationAddress".also {
                            menuInfoText?.text = it
                        }
                    }
                }

                // Guests get the address alone and no open-now text. The banner's visibility is
                // left as the layout or an earlier state set it.
                false -> {
                    openNowText?.visibility = View.GONE
                    menuInfoText?.text = locationAddress
                }
            }

            // phone
            phoneText?.run {
                // An empty or missing number hides the view. Otherwise the number is shown
                // underlined, and OR-ing the flag keeps any paint flags already set.
                if (location.address?.phoneNumber.isNullOrEmpty()) {
                    isVisible = false
                } else {
                    this.text = location.address?.phoneNumber
                    paintFlags = paintFlags or UNDERLINE_TEXT_FLAG
                }
            }

            // email
            emailStore?.apply {
                // Visible only when the location has a non-empty email.
                if (this@run.email.isNullOrEmpty()) {
                    isVisible = false
                } else {
                    isVisible = true
                }
            }

            // about us
            aboutUsLayout?.isVisible = false
            // Each of these sections is hidden first and shown again only when its text is
            // non-blank and its description view exists. A state without the text therefore hides
            // what an earlier state showed.
            if (!this@run.aboutMessage.isNullOrBlank()) {
                aboutUsDescription?.let {
                    aboutUsLayout?.isVisible = true
                    it.text = this@run.aboutMessage
                }
            }
            // whats new
            whatsNewLayout?.isVisible = false
            if (!this@run.newsText.isNullOrBlank()) {
                whatsNewDescription?.let {
                    whatsNewLayout?.isVisible = true
                    it.text = this@run.newsText
                }
            }

            //  operation hour
            // The rows of an earlier state are replaced (a favourite change or a directions tap posts the state again).
            operationHoursLayout?.removeAllViews()
            holidayHoursLayout?.removeAllViews()
            // The weekly hours step also sets the label text. Holiday rows below may overwrite it,
            // so this call must come first.
            beautifyOperationHourInLayout(operationHoursLayout)

            // holiday
            val holidays = this@run.holidays
            holidays?.let {
                // Adds one row per holiday with its name and "start - end" time, never marked as
                // today. Any holiday swaps the label to the holiday string and shows the holiday
                // container, which must exist in the layout when holidays are present.
                if (holidays.isNotEmpty()) {
                    holidays.forEach { op ->
                        addOperationHourRow(holidayHoursLayout!!, op.holidayName, "${op.availabilityScheduleStartTime} - ${op.availabilityScheduleEndTime}", false)
                    }
                    binding.operationHourLabel?.text = binding.rootView.context.getString(R.string.holiday)
                    holidayHoursLayout?.isVisible = true
                }
            }

            // amenities
            // amenities: a chip whose amenity the location lacks is removed
            removeUnsupportedAmenity(Amenities.ACCESSIBLE, accessibleChip)
            // Removal is never reversed: a later state that carries the amenity cannot bring back
            // a chip already taken out of the group.
            removeUnsupportedAmenity(Amenities.PINKBERRY, pinkberryChip)
            removeUnsupportedAmenity(Amenities.DRIVETHRU, driveThruChip)
            removeUnsupportedAmenity(Amenities.OPEN24H, open24Chip)
            removeUnsupportedAmenity(Amenities.GRABANDGO, grabAndGoChip)
            removeUnsupportedAmenity(Amenities.SMOOTHIES, smoothiesChip)
            removeUnsupportedAmenity(Amenities.BREAKFAST, breakfastChip)
            removeUnsupportedAmenity(Amenities.WIFI, wifiChip)
            removeUnsupportedAmenity(Amenities.COFFEE, coffeeChip)
            removeUnsupportedAmenity(Amenities.SCANTOPAY, scanAndPayChip)
            removeUnsupportedAmenity(Amenities.DINEIN, dineInChip)
            removeUnsupportedAmenity(Amenities.CATERING, cateringChip)
            // Shown after every redraw, with whatever text the hours or holiday steps left in it.
            operationHourLabel?.isVisible = true
        }
    }

    /**
     * The row is inflated with the container as parent but not attached, so it gets the
     * container's layout params. It is added once filled in.
     */
    private fun addOperationHourRow(
        layout: LinearLayout,
        day: String,
        hour: String,
        isToday: Boolean = false
    ) {
        // Today's row uses its own layout
        val row = if (isToday) {
            layoutInflater.inflate(
                R.layout.list_item_location_operating_hour_today,
                layout,
                false
            )
        } else {
            layoutInflater.inflate(
                R.layout.list_item_location_operating_hour,
                layout,
                false
            )
        }

        row.findViewById<TextView>(R.id.operation_day).text = day
        row.findViewById<TextView>(R.id.operation_hour).text = hour

        // Add the row to the parent container
        layout.addView(row)
    }

    /**
     * Declared on Location so availabilitySchedules and the location's time zone are read
     * directly.
     */
    private fun Location.beautifyOperationHourInLayout(layout: LinearLayout?) {
        // Today's line first (its own row), then the coming days in order: a row per schedule, with its day and its opening
        // hours (HH:mm); a day with no schedule is closed and has no row.
        val today = getDayOfWeek(DateTime.now(DateTimeZone.forTimeZone(getLocationTimeZone() ?: TimeZone.getDefault())))
        // Formats a schedule's start and end as HH:mm through the holiday_format string, e.g.
        // 09:00 and 17:30. Two schedules today are joined into one label, separated by ", ".
        val hours = { s: AvailabilitySchedule -> getString(R.string.holiday_format, s.scheduleStart.toString("HH:mm"), s.scheduleEnd.toString("HH:mm")) }
        // A closed day keeps the generic hours label; else the label reads today's hours.
        binding.operationHourLabel?.text = availabilitySchedules.filter { it.day == today.name }.joinToString { hours(it) }
            .ifEmpty { getString(R.string.operating_hour) }
        // A day with several schedules gets several rows. Today's rows use the today string and
        // the today layout; other rows show the schedule's own day text. Without a layout, only
        // the label is set.
        layout?.let { hoursLayout ->
            CollectionsUtil.daysStartingFrom(today).forEach { day ->
                availabilitySchedules.filter { it.day == day.name }.forEach { schedule ->
                    addOperationHourRow(hoursLayout, if (day == today) getString(R.string.today) else schedule.day,
                        hours(schedule), day == today)
                }
            }
        }
    }

    /**
     * Builds a warning message dialog with a got-it button that dismisses on configuration change.
     * It is shown through childFragmentManager, so it belongs to this sheet.
     */
    private fun showErrorDialog(message: String) {
        val dialog = SharedApplication.INSTANCE.dialogFactory.messageDialogBuilder().apply {
            setIconType(IconType.WARNING)
            params.positiveButton = TextMessage.ResourceTextMessage(R.string.mgn_label_got_it)
            setMessage(TextMessage.CharSequenceTextMessage(message))
            params.dismissOnConfigChange = true
        }.create()
        // Collect the result of the dialog via its listener.
        dialog.setListener(object : MessageDialog.Listener {
            override fun onConfirmed() {
                // No-op
            }

            // Cancelling, dismissing or an action on the error dialog closes this sheet as well;
            // confirming alone does not.
            override fun onCancelled() {
                this@LocationDetailsDialogFragment.dismiss()
            }

            override fun onDismissed() {
                this@LocationDetailsDialogFragment.dismiss()
            }

            override fun onAction(message: Int?) {
                this@LocationDetailsDialogFragment.dismiss()
            }
        })
        dialog.show(childFragmentManager, null)
    }

    /**
     * A chip is removed from the amenities group when the location's amenities list lacks the
     * given value. A chip missing from the layout is skipped.
     */
    private fun Location.removeUnsupportedAmenity(
        chipService: Amenities,
        view: Chip?
    ) {
        if(!this.amenities.contains(chipService)) {
            view?.let { removeView ->
                binding.amenitiesGroup?.removeView(removeView)
            }
        }
    }

    class PicViewHolder(val binding: ItemLocationPicBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Provides one page per image URL, in list order.
     */
    class PicsAdapter(private val pics: List<String>) :
        RecyclerView.Adapter<PicViewHolder>() {

        override fun getItemCount(): Int {
            return pics.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PicViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            return PicViewHolder(ItemLocationPicBinding.inflate(layoutInflater, parent, false))
        }

        override fun onBindViewHolder(holder: PicViewHolder, position: Int) {
            pics[position].let { imageUrl ->
                with(holder.binding) {
                    // An empty URL loads nothing, leaving the view as it was. Otherwise the image
                    // loads with the no-picture placeholder.
                    if (imageUrl.isNotEmpty())
                        itemImage.loadImageOptional(
                            imageUrl = imageUrl,
                            placeholderRes = R.drawable.no_pic_item
                        )
                }
            }
        }
    }
}
