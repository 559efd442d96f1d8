package com.lorlalin.shared.features.location.pickup

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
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
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog
import com.lorlalin.shared.presentation.BaseBottomSheetDialogFragment
import com.lorlalin.shared.presentation.text.create
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.DateFormatter
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.loadImageOptional
import java.util.Locale
import javax.inject.Inject

class LocationDetailsDialogFragment :
    BaseBottomSheetDialogFragment() {

    /**
     * Parcelable carrier for a location and its favorite flag. The field order on the parcel is
     * fixed by writeToParcel and createFromParcel.
     */
    class ForceUpdateFavoriteLocationCommand(
        val freshLocation: Location,
        val isFavorite: Boolean,
    ) : Parcelable {

        class CommandCreator : Parcelable.Creator<ForceUpdateFavoriteLocationCommand> {
            override fun createFromParcel(parcel: Parcel): ForceUpdateFavoriteLocationCommand {
                // Reads back in the order writeToParcel writes: the flag as an int first, then the
                // location. Changing either side alone misreads the parcel.
                val isFavorite = parcel.readInt() != 0
                val location: Location = Location.CREATOR.createFromParcel(parcel)
                return ForceUpdateFavoriteLocationCommand(location, isFavorite)
            }

            override fun newArray(size: Int): Array<ForceUpdateFavoriteLocationCommand?> =
                arrayOfNulls(size)
        }

        /**
         * Zero means the parcel carries no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The Boolean is stored as 1 or 0. Any non-zero int reads back as true.
            out.writeInt(if (isFavorite) 1 else 0)
            freshLocation.writeToParcel(out, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ForceUpdateFavoriteLocationCommand> =
                CommandCreator()
        }
    }

    /**
     * This is assigned in onAttach. Any access before attach throws because it is lateinit.
     */
    private lateinit var deviceInfo: DateFormatter

    @Inject
    lateinit var appSettings: AppSettings
    @Inject
    lateinit var router: LocationDetailsNavigator
    var location: Location? = null
    private var hasToolbar: Boolean = false
    lateinit var binding: LocationDetailsBinding

    private val viewModelLazy by viewModels<LocationDetailsViewModel> {
        LocationViewModelFactory(
            this
        )
    }

    override val viewModel: LocationDetailsViewModel
        get() = viewModelLazy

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
        // Injection runs here, so appSettings and router must not be touched before onCreate.
        SharedApplication.INSTANCE.appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val args: LocationDetailsDialogFragmentArgs by navArgs()
        // Every onCreateView sends a fresh InitializeEvent from the navigation args, including
        // after the view is recreated.
        viewModel.handleEvent(LocationEvent.InitializeEvent(args.locationId, args.location))

        val view = inflater.inflate(R.layout.mgn_fragment_location_details, container, false)
        binding = LocationDetailsBinding(view)

        // The pager may be absent from the layout, so the peek setup only runs when it exists.
        binding.picViewPager?.apply {
            offscreenPageLimit = 1
            (getChildAt(0) as RecyclerView).apply {
                // ViewPager2's first child is its internal RecyclerView. End padding plus
                // clipToPadding = false leaves offsetPx for the next picture to show beside the
                // current one.
                val offsetPx = resources.getDimensionPixelOffset(R.dimen.marginOffsetForLocation)
                setPadding(0, 0, offsetPx, 0)
                clipToPadding = false
            }
        }
        return binding.rootView
    }

    override fun onStart() {
        super.onStart()
        // hasToolbar is set in onViewCreated, which runs before onStart. The full-screen toolbar
        // variant gets no dim and no elevation.
        if (hasToolbar) {
            // Remove the background dimming and the elevation of the dialog
            dialog?.window?.setDimAmount(0.0f)
            dialog?.window?.setElevation(0.0f)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.viewState.observe(viewLifecycleOwner) { state -> onStateChange(state) }
        viewModel.effects.observe(viewLifecycleOwner) { effect -> onEffect(effect) }

        binding.directionButton?.setOnClickListener {
            viewModel.handleEvent(LocationEvent.CallDirectionEvent)
        }

        // location must already be set by a LocationDetailsState or OnSetPickUpLocationEffect. If
        // it is still null when tapped, the !! throws.
        binding.favouriteIcon?.setOnClickListener {
            viewModel.handleEvent(
                LocationEvent.UpdateFavoriteLocationEvent(
                    location = location!!,
                    origin = "LocationDetailsDialogFragment"
                )
            )
        }

        binding.pickupButton?.setOnClickListener {
            viewModel.handleEvent(LocationEvent.SetPickUpLocationEvent(location!!))
        }

        binding.phoneText?.setOnClickListener {
            viewModel.handleEvent(LocationEvent.CallPhoneEvent)
        }

        binding.emailStore?.setOnClickListener {
            viewModel.handleEvent(LocationEvent.SendEmailEvent)
        }

        binding.closeImage?.setOnClickListener {
            dismiss()
        }

        binding.toolbar?.setNavigationOnClickListener {
            dismiss()
        }

        // The toolbar exists only in some layout variants, so its presence decides the dialog
        // mode.
        hasToolbar = binding.toolbar != null
        attachLayoutListener(view, null, false, hasToolbar)
    }

    private fun onEffect(effect: LocationEffect) {
        when (effect) {
            is LocationEffect.OpenWebBrowserEffect -> {
                val url = effect.url
                val resource = R.string.open_url_with
                Intent(Intent.ACTION_VIEW, url.toUri()).let { webIntent ->
                    val wrappedIntent = Intent.createChooser(webIntent, getText(resource))
                    // Without a resolvable handler nothing is started, so
                    // ActivityNotFoundException is avoided.
                    if (wrappedIntent.resolveActivity(requireActivity().packageManager) != null) {
                        startActivity(wrappedIntent)
                    }
                }
            }

            is LocationEffect.NavigateToOrdering -> {
                router.navigateToOrdering()
                dismiss()
            }

            is LocationEffect.ScrollTo -> {
            }

            is LocationEffect.DirectionEffect -> {
                val locationUri = effect.uri
                val mapIntent = Intent(Intent.ACTION_VIEW).apply {
                    data = locationUri
                    // This is pinned to the Google Maps package. If it is not installed,
                    // resolveActivity returns null and the sheet stays open.
                    setPackage("com.google.android.apps.maps")
                }
                if (mapIntent.resolveActivity(requireContext().packageManager) != null) {
                    startActivity(mapIntent)
                    dismiss()
                }
            }

            is LocationEffect.CallEvent -> {
                val uri = effect.uri
                // An empty dial URI is ignored and the sheet stays open.
                if (uri.isNotEmpty()) {
                    startActivity(Intent(Intent.ACTION_DIAL, uri.toUri()))
                    dismiss()
                }
            }

            is LocationEffect.EmailEvent -> {
                val emailIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_EMAIL, arrayOf(effect.email))
                    putExtra(Intent.EXTRA_SUBJECT, requireContext().getString(R.string.mgn_email_subject))
                }

                //verify there is an application that can receive this (close the dialog if so)
                if (emailIntent.resolveActivity(requireContext().packageManager) != null) {
                    // The sheet is dismissed only after a mail app is launched. Otherwise the
                    // error dialog is shown instead.
                    startActivity(Intent.createChooser(emailIntent, requireContext().getString(R.string.mgn_intent_use_email)))
                    dismiss()
                } else {
                    showErrorDialog(requireContext().getString(R.string.mgn_no_email_app))
                }
            }

            is LocationEffect.ShowErrorEvent -> {
                // The error is shown only while the fragment has a view. An effect arriving
                // without one is dropped.
                view?.run {
                    showErrorDialog(effect.message)
                }
            }

            is LocationEffect.ShowErrorDialogEvent -> {
                view?.run {
                    showErrorDialog(effect.message)
                }
            }
            is LocationEffect.CloseDialogEvent -> {
                dismiss()
            }

            is LocationEffect.ShowUserLoginEvent -> {
                // The result goes to the parent manager under REQUEST_PICKUP_LOCATION, so the
                // listener there receives it after this sheet closes.
                dismiss()
                parentFragmentManager.setFragmentResult(
                    LocationDetailsFragment.REQUEST_PICKUP_LOCATION,
                    bundleOf(LocationDetailsFragment.RESULT_MESSAGE to "Proceed as a user will initiate a Logout!")
                )
            }

            is LocationEffect.OnSetPickUpLocationEffect -> {
                // Only while a view exists is the effect's location kept for later favorite and
                // pickup taps.
                view?.run {
                    location = effect.location
                }
            }
        }
    }

    private fun onStateChange(locationState: LocationState) {
        when (locationState) {
            is LocationState.LocationInitial -> {

            }

            is LocationState.LocationDetailsState -> {
                // A state with a null location is ignored, so the previous location and view stay
                // as they are.
                locationState.location?.let { location ->
                    this.location = location
                    updateView(location, true, locationState.showFavIcon)
                }
            }
        }
    }

    interface ActionCallback {
        fun onAction()
    }

    @SuppressLint("SetTextI18n")
    private fun updateView(
        location: Location,
        sendEvent: Boolean,
        showDistance: Boolean
    ) = binding.apply {
        location.run {
            favouriteIcon?.setFavoriteLocation(
                metadata = LocationFavoriteMetadata.from(this.toLocationFavorite()),
                updateView = false
            )
            picViewPager?.run {
                // A null or empty picture list hides the pager entirely, so no empty adapter is
                // set.
                if (pics.isNullOrEmpty()) {
                    visibility = View.GONE
                } else {
                    picViewPager.adapter = PicsAdapter(pics)
                }
            }
            // Location name
            locationNameText?.text = when (location.name.isNullOrEmpty()) {
                true -> rootView.context.getString(R.string.mgn_label_unknown)
                else -> location.name
            }
            // location address
            val locationAddress = listOf(
                location.address1,
                location.address2,
                location.city,
                location.state,
                location.postalCode
            ).filterNotNull().filter { it.isNotBlank() }
                .joinToString(", ").trim()
            // Nulls and blank parts are dropped before joining. For example, "12 Main St", null,
            // "Springfield", "", "01101" gives "12 Main St, Springfield, 01101". The address view
            // hides only when every part is blank.
            if (locationAddress.isNotEmpty()) {
                addressText?.text = locationAddress
            } else {
                addressText?.isVisible = false
            }
            // distance
            when (showDistance) {
                true -> location.getDistance().let { distance ->
                    bannerMenuInfo?.isVisible = true
                    openNowText?.apply {
                        // A closed location shows the closed marker in red instead of the
                        // distance.
                        if (location.isClosed) {
                            text = "( closed )"
                            visibility = View.VISIBLE
                            setTextColor(context.getColor(R.color.mgn_red_accent))
                        } else {
                            visibility = View.VISIBLE
                            // " mi away" is appended only when the rounded distance is non-empty.
                            // For example, 2.34 mi gives "2.3 mi away", while an empty rounding
                            // leaves blank text.
                            text = StringBuilder(
                                distance.miles().roundTo1Dec()
                            ).apply {
                                if (length > 0) {
                                    append(" mi away")
                                }
                            }.toString()
                        }
                    }

                    // With no distance text, the pickup label is paired with the address. In
                    // right-to-left locales the label comes first, otherwise it comes last. With a
                    // distance the line reads "<distance> · <address>".
                    when (distance.text.isEmpty()) {
                        true -> if (rootView.context.isRtl()) {
                            menuInfoText?.text = "${rootView.context.getString(R.string.accessCodePickup)} · $locationAddress"
                        } else {
                            menuInfoText?.text = "$locationAddress · ${rootView.context.getString(R.string.accessCodePickup)}"
                        }

                        false -> "${distance.text} · $locationAddress".also {
                            menuInfoText?.text = it
                        }
                    }
                }

                // When distances are not shown, the open-now line is hidden and the banner text is
                // just the address.
                false -> {
                    openNowText?.visibility = View.GONE
                    menuInfoText?.text = locationAddress
                }
            }

            // phone
            phoneText?.run {
                if (location.phone.isNullOrEmpty()) {
                    isVisible = false
                } else {
                    this.text = location.phone
                    // The existing paint flags are OR-ed with underline so other flags are kept.
                    paintFlags = paintFlags or UNDERLINE_TEXT_FLAG
                }
            }

            // email
            emailStore?.apply {
                if (this@run.email.isNullOrEmpty()) {
                    isVisible = false
                } else {
                    isVisible = true
                }
            }

            // about us
            aboutUsLayout?.isVisible = false
            // The section was hidden just above. It reappears only when the text is non-blank and
            // its description view exists, so each update starts hidden.
            if (this@run.aboutDescription.isNotBlank()) {
                aboutUsDescription?.let {
                    aboutUsLayout?.isVisible = true
                    it.text = this@run.aboutDescription
                }
            }
            // whats new
            whatsNewLayout?.isVisible = false
            if (this@run.whatsNewDescription.isNotBlank()) {
                whatsNewDescription?.let {
                    whatsNewLayout?.isVisible = true
                    it.text = this@run.whatsNewDescription
                }
            }

            //  operation hour
            beautifyOperationHourInLayout(operationHoursLayout)

            // holiday
            val holidays = this@run.getHolidays(DateUtils.getTodayEpochSecond() * 1000)
            // Holiday rows are appended after the regular hours. The label set by
            // beautifyOperationHourInLayout is then overwritten with the holiday string.
            holidays?.let {
                if (holidays.isNotEmpty()) {
                    holidays.forEach { op ->
                        addOperationHourRow(holidayHoursLayout!!, op.day.orEmpty(), op.hour.orEmpty(), false)
                    }
                    binding.operationHourLabel?.text = binding.rootView.context.getString(R.string.holiday)
                    holidayHoursLayout?.isVisible = true
                }
            }

            // amenities
            amenitiesGroup?.run {
                val techProductsSupport = listOf("smoothies", "coffee", "snacks", "wi-fi")
                // The match is case-insensitive in the default locale. Any one matching tech
                // product hides the pinkberry chip.
                if (techProducts?.any {
                        techProductsSupport.contains(it.name?.lowercase(Locale.getDefault()))
                    } == true) {
                    pinkberryChip?.isVisible = false
                }
                // if acceptedOrderTypes empty then hide drive_thru, grab_and_go
                if (acceptedOrderTypes.isNullOrEmpty()) {
                    driveThruChip?.isVisible = false
                    grabAndGoChip?.isVisible = false
                }
                // if services is empty then hide the following:
                if (services.isNullOrEmpty()) {
                    scanAndPayChip?.isVisible = false
                    dineInChip?.isVisible = false
                    cateringChip?.isVisible = false
                    accessibleChip?.isVisible = false
                }
                if (menuGroupSlugs.isNullOrEmpty()) {
                    smoothiesChip?.isVisible = false
                    coffeeChip?.isVisible = false
                    breakfastChip?.isVisible = false
                }

                // Wi-Fi visibility is always set from the tech product check, both showing and
                // hiding the chip.
                wifiChip?.isVisible =
                    location.isTechProductAvailable(TechProduct.Wifi)
            }
            operationHourLabel?.isVisible = true
        }
    }

    private fun addOperationHourRow(
        layout: LinearLayout,
        day: String,
        hour: String,
        isToday: Boolean = false
    ) {
        // Today's row uses its own layout
        val row = if (isToday) {
            // Today's row is inflated unattached so it can be filled before addView.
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

    private fun Location.beautifyOperationHourInLayout(layout: LinearLayout?) {
        // A day marked closed keeps the generic hours label. The today row is added only when
        // isClosed is explicitly false, so null adds nothing.
        deviceInfo.getCurrentDate(daysInMilliseconds)?.let { today ->
            binding.operationHourLabel?.text = if (today.isClosed == true) {
                binding.rootView.context.getString(R.string.operating_hour)
            } else {
                today.getBeautifyOperatingHour(this@LocationDetailsDialogFragment.requireContext())
            }
            if (today.isClosed == false) {
                layout?.let { hoursLayout ->
                    addOperationHourRow(
                        hoursLayout,
                        getString(R.string.today),
                        today.getHour(binding.rootView.context),
                        isToday = true
                    )
                }
            }
        }

        // Remaining weekdays are reordered by the upcoming dates list. Dates with no matching
        // entry become null and are skipped, as are days whose isClosed is null or true.
        deviceInfo.orderedRemainingWeekdays(this@beautifyOperationHourInLayout.daysInMilliseconds)
            ?.fromJsonArrayToDaysInMillis()?.let { remainingDays ->
                deviceInfo.getDatesForNextDays(remainingDays)?.map { date ->
                    remainingDays.firstOrNull { dayHour ->
                        dayHour["date"] == date
                    }
                }?.let { remainingDaysOrdered ->
                    remainingDaysOrdered.forEach cb@{ day ->
                        day?.isClosed?.let {
                            if (it) return@cb

                            val key =
                                deviceInfo.getDayOfWeekName((day["date"] ?: 0L) / 1000)
                            // hours must be a map, because the cast throws on anything else,
                            // including null.
                            val dateHours = day["hours"] as Map<*, *>
                            val value =
                                if (dateHours["open"] == 0L && dateHours["close"] == 0L) {
                                    binding.rootView.context.getString(R.string.closed)
                                } else {
                                    val open = dateHours["open"].toString()
                                    val close = dateHours["close"].toString()
                                    // Stored times are milliseconds, so each is divided by 1000. A
                                    // non-numeric value makes toLong throw.
                                    val hourOpen = deviceInfo.fromEpochSecond(open.toLong()/1000)
                                    val hourClose = deviceInfo.fromEpochSecond(close.toLong()/1000)

                                    getString(
                                        R.string.holiday_format,
                                        deviceInfo.getTimeByPattern(hourOpen, Constants.Patterns.TIME_HHMM),
                                        deviceInfo.getTimeByPattern(hourClose, Constants.Patterns.TIME_HHMM)
                                    )
                                }

                            layout?.let { hoursLayout ->
                                addOperationHourRow(hoursLayout, key, value)
                            }
                        }
                    }
                }
            }
    }

    private fun showErrorDialog(message: String) {
        val dialog = SharedApplication.INSTANCE.dialogFactory.messageDialogBuilder().apply {
            setIconType(IconType.WARNING)
            positiveButton(R.string.mgn_label_got_it)
            setMessage(create(message))
            // The dialog is dismissed on configuration change, so it is not restored along with
            // this sheet.
            dismissOnConfigChange()
        }.create()
        // Collect the result of the dialog via its listener.
        dialog.setListener(object : MessageDialog.Listener {
            override fun onConfirmed() {
                // No-op
            }

            // Cancel, dismiss and action all close this sheet as well. Only confirm leaves it
            // open.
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
        // The child manager ties the error dialog's lifetime to this fragment.
        dialog.show(childFragmentManager, null)
    }

    private fun Location.removeUnsupportedAmenity(
        chipService: Amenities,
        view: Chip?
    ) {
        // A chip whose amenity is not listed is removed from the group, not just hidden.
        if(!this.amenities.contains(chipService)) {
            view?.let { removeView ->
                binding.amenitiesGroup?.removeView(removeView)
            }
        }
    }

    class PicViewHolder(val binding: ItemLocationPicBinding) :
        RecyclerView.ViewHolder(binding.root)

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
                    // An empty URL skips loading, so no error image is requested for it.
                    if (imageUrl.isNotEmpty())
                        itemImage.loadImageOptional(
                            url = imageUrl,
                            errorImage = R.drawable.no_pic_item
                        )
                }
            }
        }
    }
}
