/*
 * Turns LiveData emissions from many screens into view updates. branch is fixed at construction
 * and selects the case that runs. Each case casts receiver and the emitted value to that screen's
 * types, so a wrong pairing fails with ClassCastException when the first value arrives. Most cases
 * render a view state (loading spinner, texts, visibility) or forward a view event to a store,
 * view model, router or host listener. The largest case fills a location details sheet; the next
 * builds a filter dialog's day, day-part and time pickers from its first data. A branch value with
 * no case (0, 2, 4, 14, 20, 21, 23, 26 or anything above 28) ignores every value.
 */
package com.lorlalin.shared.features.access_codes.add

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.availability.AvailabilityFormatter
import com.lorlalin.shared.data.network.model.Amenities
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.SettingName
import com.lorlalin.shared.data.ui.AvailabilitySchedule
import com.lorlalin.shared.data.ui.Holiday
import com.lorlalin.shared.data.ui.TimeBounds
import com.lorlalin.shared.features.allergy_pref.AllergyPrefClickListener
import com.lorlalin.shared.features.check_in.CheckInContract
import com.lorlalin.shared.features.check_in.receipt.CheckInReceiptController
import com.lorlalin.shared.features.check_in.receipt.ReceiptContract
import com.lorlalin.shared.features.checkout.CheckoutOrderItemListContract
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenDialog
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenEvent
import com.lorlalin.shared.features.cpg.ScanItemAndPayFragment
import com.lorlalin.shared.features.cpg.beacon.BeaconListContract
import com.lorlalin.shared.features.cpg.beacon.RestaurantBeaconsFragment
import com.lorlalin.shared.features.cpg.flow.LocationIdentifierEvent
import com.lorlalin.shared.features.cpg.flow.LocationIdentifierViewModel
import com.lorlalin.shared.features.cutlery.CutleryContract
import com.lorlalin.shared.features.cutlery.CutleryListController
import com.lorlalin.shared.features.giftcard.view.SendGiftView
import com.lorlalin.shared.features.grab_and_go.GrabAndGoViewState
import com.lorlalin.shared.features.grab_and_go.qr_code.GrabAndGoQrCodeFragment
import com.lorlalin.shared.features.grab_and_go.report_issue.DisputeDialog
import com.lorlalin.shared.features.grab_and_go.report_issue.DisputeEffect
import com.lorlalin.shared.features.history.HistoryFlowData
import com.lorlalin.shared.features.history.favorite.OrderHistoryViewState
import com.lorlalin.shared.features.history.favorite.OrderHistoryWithFavoritesFragment
import com.lorlalin.shared.features.inbox.InboxListController
import com.lorlalin.shared.features.inbox.view.InboxListView
import com.lorlalin.shared.features.landing.home.terms_and_cond.AcceptTermsAndConditionsDialog
import com.lorlalin.shared.features.landing.home.terms_and_cond.AcceptTermsViewState
import com.lorlalin.shared.features.landing.home.terms_and_cond.TermsView
import com.lorlalin.shared.features.landing.home.view.HomeViewClickListener
import com.lorlalin.shared.features.location.delivery.dialogs.edit_address.EditDeliveryAddressDialog
import com.lorlalin.shared.features.location.delivery.view.map_search.DeliveryAddressMapSearchContract
import com.lorlalin.shared.features.location.order_flow.MenuTypeSelectorSelection
import com.lorlalin.shared.features.location.order_flow.SelectOrderFlowEvent
import com.lorlalin.shared.features.location.order_flow.SelectOrderFlowFragment
import com.lorlalin.shared.features.location.order_flow.selector.MenuTypeSelectorView
import com.lorlalin.shared.features.location.pickup.AvailabilityComparator
import com.lorlalin.shared.features.location.pickup.LocationDetailsDialogFragment
import com.lorlalin.shared.features.location.pickup.LocationDetailsDialogFragment.PicsAdapter
import com.lorlalin.shared.features.location.pickup.LocationDetailsViewState
import com.lorlalin.shared.features.location.pickup.views.location_list.DeferredScrollTask
import com.lorlalin.shared.features.location.pickup.views.location_list.LocationListView
import com.lorlalin.shared.features.location.pickup.views.location_list.LocationListViewImpl
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesView
import com.lorlalin.shared.features.migration.flow.MigrationEffect
import com.lorlalin.shared.features.migration.flow.MigrationEvent
import com.lorlalin.shared.features.migration.flow.MigrationFragment
import com.lorlalin.shared.features.migration.flow.MigrationNavigationPage
import com.lorlalin.shared.features.migration.flow.MigrationViewState
import com.lorlalin.shared.features.migration.flow.childs.MigrationNameFragment
import com.lorlalin.shared.features.migration.flow.childs.NewPasswordFragment
import com.lorlalin.shared.features.migration.flow.childs.PostalCodeFragment
import com.lorlalin.shared.features.migration.flow.childs.WelcomeMigrationFragment
import com.lorlalin.shared.features.mobile_pay.MobilePayFragment
import com.lorlalin.shared.features.mobile_pay.MobilePayState
import com.lorlalin.shared.features.nutrition.NutritionFactsDialogFragment
import com.lorlalin.shared.features.nutrition.NutritionFactsFlowData
import com.lorlalin.shared.features.order.OrderFlowData
import com.lorlalin.shared.features.order.details.OrderDetailsEffect
import com.lorlalin.shared.features.order.details.OrderDetailsEvent
import com.lorlalin.shared.features.order.details.OrderDetailsIntent
import com.lorlalin.shared.features.order.details_v2.MenuItemDetailsContract.MenuItemDetailsEvent
import com.lorlalin.shared.features.order.details_v2.MenuItemDetailsFragmentPlainV2
import com.lorlalin.shared.features.order.details_v2.MenuItemDetailsFragmentWithFilteringV2
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemDetailsFragmentFilteringRecipe
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemDetailsFragmentRecipeItem
import com.lorlalin.shared.features.order.list.OrderListContract
import com.lorlalin.shared.features.order.list.dialogs.FilterMenuBottomSheetDialog
import com.lorlalin.shared.features.order.list.dialogs.FilterMenuBottomSheetDialog.CheckBoxState
import com.lorlalin.shared.features.order.list.dialogs.FilterMenuViewState
import com.lorlalin.shared.features.payments.add.AddPaymentMethodBinder
import com.lorlalin.shared.features.payments.add.AddPaymentMethodController
import com.lorlalin.shared.features.payments.add.AddPaymentMethodCoordinator
import com.lorlalin.shared.features.payments.add.AddPaymentMethodUiEvent
import com.lorlalin.shared.features.toolbar.ToolbarView
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.ActivityResultEvents
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.DateUtils
import com.lorlalin.shared.util.TimeFormatUtils
import com.lorlalin.shared.util.UiUtils
import com.lorlalin.shared.util.ViewUtils
import core.CoreModule
import java.text.DateFormatSymbols
import java.util.Locale
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalTime
import locationPicker.LocationPickerDialogFragment
import status.AvailabilityStatusUtils

/**
 * One observer class serves many screens. The branch picks the handler, and the receiver must be
 * the type that branch casts to, or the cast throws ClassCastException. Any branch value above 28
 * falls through to the payment coordinator handler.
 */
// Out of the build: the kinds of SwitchingObserver that no caller selects, kept as written for their
// screens to take; see README "Left out of the build".
class SwitchingObserverUnselected(val branch: Int, val receiver: Any?) : Observer<Any?> {
  /**
   * Cases 3, 6, 9, 11, 15, 16 and 22 cast t to a non-null type, so they throw when the LiveData
   * emits null. The other cases cast to a nullable type and skip or ignore null.
   */
  override fun onChanged(t: Any?) {
    when (branch) {
      17 -> {
        val _this = receiver as MigrationFragment
        // Loading only toggles the spinner. The next button's title is set again on every non-null
        // state from btnNextTitle, a string resource id.
        val state = t as MigrationViewState?
        if (state != null) {
          if (state.isLoading) {
            _this.showLoading()
          } else {
            _this.hideLoading()
          }
          _this.binding.nextButton.text = _this.getString(state.btnNextTitle)
        }
      }
      18 -> {
        val _this = receiver as MigrationNameFragment
        val state = t as MigrationViewState?
        state?.also { viewState ->
          val inputFirstName = _this.binding.inputFirstName
          // editFirstName's text is read before the names are written. The caret moves to the end
          // of the new first name only when editFirstName was null or empty beforehand, as on the
          // first filled state.
          val oldText = _this.binding.editFirstName.text
          val names = viewState.firstAndLastNameViewState
          inputFirstName.setText(names.firstName)
          if (oldText.isNullOrEmpty()) {
            _this.binding.editFirstName.setSelection(names.firstName.length)
          }
          _this.binding.inputLastName.setText(names.lastName)
        }
      }
      19 -> {
        val _this = receiver as NewPasswordFragment
        val it = t as MigrationViewState?
        it?.also {
          // Both password fields are overwritten on every non-null emission with the state's
          // password and confirmation.
          _this.binding.inputPassword.setText(it.newPasswordViewState.password)
          _this.binding.inputConfirm.setText(it.newPasswordViewState.confirmedPassword)
        }
      }
      1 -> {
        val _this = receiver as CheckInReceiptController.Impl
        val it = t as ReceiptContract.Input?
        if (it == ReceiptContract.Input.Dismiss) {
          _this.store.handleEvent(CheckInContract.CheckInEvent.NavigateToOrderReceiptEvent(_this.tableOrder))
        }
      }
      3 -> {
        val _this = receiver as ScanItemAndPayFragment
        val viewState = t as OrderListContract.ViewState
        if (viewState.isLoading) {
          _this.showLoading()
        } else {
          _this.hideLoading()
        }
        val b = viewState.basketItemCount
        // The count suffix appears only for a scan-and-pay basket with items. A basket of 3 passes
        // " (3)" into the label format; an empty basket or any other order type passes "".
        if (b > 0 && viewState.orderType == OrderType.ScanAndPayOrder) {
          _this.binding.reviewOrderButton.text = _this.getString(R.string.mgn_format_label_review_order, " ($b)")
        } else {
          _this.binding.reviewOrderButton.text = _this.getString(R.string.mgn_format_label_review_order, "")
        }
      }
      5 -> {
        val _this = receiver as CutleryListController.Impl
        val it = t as CutleryListController.Input?
        if (it != CutleryListController.Input.Opened) {
          throw NoWhenBranchMatchedException()
        }
        // The Opened input is answered with the store's OnRetry intent.
        _this.store.handleEvent(CutleryContract.Intent.OnRetry)
      }
      6 -> {
        val _this = receiver as SendGiftView.SendGiftViewImpl
        val it = t as ActivityResultEvents.ResultData
        // request code answered by the Google payment adapter
        if (it.requestCode == 548) {
          // Only results for request code 548 reach the external pay adapter's checkout engine,
          // and only when an adapter exists. tokenCardProvider is told about every result,
          // whatever its code.
          _this.externalPayAdapter?.let { adapter ->
            adapter.checkOut.initPaymentEngine(it.requestCode, it.resultCode, it.data)
          }
        }
        _this.tokenCardProvider.handleActivityResult()
      }
      7 -> {
        // Only the loading spinner follows this state; a null state leaves the spinner as it was.
        val _this: BaseFragment = receiver as GrabAndGoQrCodeFragment
        val state = t as GrabAndGoViewState?
        if (state != null) {
          if (state.isLoading) {
            _this.showLoading()
          } else {
            _this.hideLoading()
          }
        }
      }
      8 -> {
        val _this = receiver as DisputeDialog
        val it = t as DisputeEffect?
        if (it != null) {
          // Dismissed closes the dialog. OnConfirmEffect passes the chosen order item and issue to
          // the host's DisputeSelectionListener, when one is found, and then calls h0(false,
          // false) whether or not a listener was found.
          if (it == DisputeEffect.Dismissed) {
            _this.close()
          } else if (it is DisputeEffect.ErrorEffect) {
            if (_this.context != null) {
              val iconType = IconType.WARNING
              val errorEffect: DisputeEffect.ErrorEffect = it
              throw NullPointerException()
            }
          } else if (it is DisputeEffect.OnConfirmEffect) {
            (kotlinx.coroutines.channels.AppHelpers.findListener(_this,
              DisputeDialog.DisputeSelectionListener::class.java) as DisputeDialog.DisputeSelectionListener?)?.onIssueSelected(
              it.orderMenuItem, it.selectedIssue)
            _this.h0(false, false)
          }
        }
      }
      9 -> {
        val _this = receiver as OrderHistoryWithFavoritesFragment
        val it = t as OrderHistoryViewState
        val customer = it.customer
        // Guests never see the favourites switch. Signed-in customers, and states whose customer
        // is still null, see it only on the favourites-orders flow; otherwise it is gone.
        if (customer != null && customer.getIsGuest()) {
          _this.binding.favoritesSwitch?.let { ViewUtils.gone(it) }
        } else {
          _this.binding.favoritesSwitch?.let {
            ViewUtils.showIf(it, View.GONE, _this.flowData is HistoryFlowData.ShowFavoritesOrdersFlowData)
          }
        }
      }
      10 -> {
        val _this = receiver as InboxListController.Impl
        val event = t as InboxListView.InboxListEvent?
        if (event == InboxListView.InboxListEvent.CtaClicked) {
          // A CTA click sends guests back with GoBack and everyone else on to ShowDeliveryType. A
          // missing state or guest flag counts as not a guest.
          _this.outputProvider.listener.invoke(
            if (_this.viewModel.state.value?.isGuest == true) InboxListController.Output.GoBack else InboxListController.Output.ShowDeliveryType)
        } else if (event is InboxListView.InboxListEvent.OnInboxItemClickedEvent) {
        }
      }
      11 -> {
        val _this = receiver as AcceptTermsAndConditionsDialog
        val it = t as AcceptTermsViewState
        if (it.isLoading) {
          _this.showLoading()
        } else {
          _this.hideLoading()
        }
        // The terms view is redrawn with the accepted flag on every state, whether loading or not.
        _this.binding.termsView?.render(TermsView.State(it.isAccepted))
      }
      12 -> {
        val _this = receiver as LocationPickerDialogFragment
        val it = t as LocationListView.ViewEvent?
        val activityListener = kotlinx.coroutines.channels.AppHelpers.findListener(_this,
          LocationPickerDialogFragment.LocationPickerListener::class.java) as LocationPickerDialogFragment.LocationPickerListener?
        if (it is LocationListView.ViewEvent.SelectLocationEvent) {
          activityListener?.onLocationDetails(it.location)
          _this.h0(false, false)
        } else if (it is LocationListView.ViewEvent.ShowLocationInfoEvent) {
          activityListener?.onLocationSelected(it.location)
        } else if (it is LocationListView.ViewEvent.ChangeFavouriteEvent) {
          activityListener?.onLocationRemoved(it.location)
        }
      }
      13 -> {
        // Delegates to EditDeliveryAddressDialog.handleMapSearchEvent, passing the dialog and the
        // event, which may be null.
        EditDeliveryAddressDialog.handleMapSearchEvent(receiver as EditDeliveryAddressDialog,
          t as DeliveryAddressMapSearchContract.Event?)
      }
      15 -> {
        val _this = receiver as LocationDetailsDialogFragment
        val it = t as LocationDetailsViewState
        // The spinner here belongs to the host activity, and is toggled only when that activity is
        // a BaseActivity.
        if (it.isLoading) {
          (_this.activity as? BaseActivity)?.showLoading()
        } else {
          val ctx = _this.activity as? BaseActivity
          ctx?.hideLoading()
        }
        // Everything below runs only when the state carries a location, which is first stored on
        // the fragment.
        it.location?.let { location ->
          _this.location = location
          val addr = location.address
          val callNumberNotEmpty = !addr?.phone.isNullOrEmpty()
          val emailNotEmpty = location.email.length > 0
          // Contact shows when there is a phone, or when there is neither a phone nor an email
          // (callUsDisabled). With an email but no phone it is gone. The label reads call us only
          // with a phone, and the click listener gets the same phone flag.
          val callUsDisabled = !callNumberNotEmpty && !emailNotEmpty
          _this.binding.contactView?.apply {
            ViewUtils.showIf(this, View.GONE, callNumberNotEmpty || callUsDisabled)
            this.text = this.resources.getString(if (callNumberNotEmpty) R.string.mgn_location_details_label_call_us else R.string.mgn_side_menu_item_contact_us)
            this.setOnClickListener(HomeViewClickListener(1, _this, callNumberNotEmpty))
          }
          _this.binding.hoursContainer?.apply {
            // The hours list is emptied here and again just before its rows are added, so repeated
            // states never stack duplicate rows.
            removeAllViews()
          }
          _this.binding.picturesPager?.adapter = PicsAdapter(location.pictures)
          val url = location.localizedAboutMessage
          val language = Locale.getDefault().language
          // The menu link takes the French web menu URL when the device language is fr and the
          // English one otherwise. The menu button shows only when both the about message and that
          // URL are non-empty.
          val webUrl = location.getSettingValue(
            if ("fr".equals(language, false)) SettingName.WebMenuUrlFR else SettingName.WebMenuUrlEN, null)
          _this.binding.menuView?.apply {
            this.setOnClickListener(AllergyPrefClickListener(2, webUrl, _this))
          }
          _this.binding.menuView?.apply {
            ViewUtils.showIf(this, View.GONE, !url.isNullOrEmpty() && !webUrl.isNullOrEmpty())
          }
          _this.binding.aboutText?.text = location.localizedAboutMessage
          // True when every available order type is in closedOrderFlow. With no available order
          // types all() is also true, so such a location counts as closed here.
          val isClosedDelivery =
            location.availableOrderTypes.all { orderType -> location.closedOrderFlow.contains(orderType) }

          _this.binding.locationActionButton?.let { ViewUtils.show(it) }
          // The first matching status wins. Open counts when the location is not payable. Opening
          // soon needs ordering on and later ordering allowed. Closing soon needs ordering on.
          // Otherwise only a payable location that can order later may choose a date and time.
          val canChooseDateAndTime = if (AvailabilityStatusUtils.isOpen(location.availabilityStatus) && !location.isPayable) {
            true
          } else if (AvailabilityStatusUtils.isOpeningSoon(location.availabilityStatus) && _this.appSettings.isOrderingEnabled() && location.canOrderLater()) true
          else if (AvailabilityStatusUtils.isClosingSoon(location.availabilityStatus) && _this.appSettings.isOrderingEnabled()) true
          else location.isPayable && location.canOrderLater()
          // Favourite-enabled locations skip the schedule rules: the start button always shows
          // with ordering on, and otherwise only while the status is open. Other locations need an
          // order type that is not closed and a choosable date and time.
          if (location.isFavoriteEnabled) {
            if (_this.appSettings.isOrderingEnabled()) {
              _this.binding.startOrderButton?.let { ViewUtils.show(it) }
            } else {
              _this.binding.startOrderButton?.let {
                ViewUtils.setVisibleOrGone(it, AvailabilityStatusUtils.isOpen(location.availabilityStatus))
              }
            }
          } else if (!isClosedDelivery && canChooseDateAndTime) {
            _this.binding.startOrderButton?.let { ViewUtils.show(it) }
          } else {
            _this.binding.startOrderButton?.let { ViewUtils.gone(it) }
          }
          // The button reads browse menu for favourite-enabled locations and start ordering for
          // the rest.
          _this.binding.startOrderButton?.text = _this.resources.getString(if (!location.isFavoriteEnabled) R.string.mgn_locations_details_start_ordering else R.string.mgn_location_list_btn_browse_menu)
          _this.binding.favoriteIcon?.apply {
            val image = if (location.isFavoriteFlag) {
              R.drawable.ic_favorite_location_on
            } else R.drawable.ic_favorite_location_off
            this.setImageResource(image)
            ViewUtils.show(this)
          }
          _this.binding.openStatusText?.apply {
            // The open-now label and its colour follow isAvailable, not the availabilityStatus
            // used for the start button above.
            if (location.isAvailable) {
              this.setText(R.string.mgn_locations_pickup_filter_open_now)
              this.setTextColor(this.resources.getColor(R.color.color_primary, null))
            } else {
              this.setText(R.string.mgn_label_closed_now)
              this.setTextColor(this.resources.getColor(R.color.color_error, null))
            }
          }
          _this.binding.noticeText?.text = location.localizedNotice
          _this.binding.noticeContainer?.apply {
            // A null or blank notice hides its container.
            val visible = !location.localizedNotice.isNullOrBlank()
            ViewUtils.setVisibleOrGone(this, visible)
          }
          _this.binding.phoneText?.text = addr?.phone
          _this.binding.emailView?.apply {
            ViewUtils.setVisibleOrGone(this, emailNotEmpty)
          }
          _this.binding.addressText?.text = addr?.toDisplayString() ?: ""
          _this.binding.subtitleText?.text = location.subtitle

          _this.binding.hoursContainer?.apply {
            removeAllViews()
          }
          _this.binding.availabilityText?.apply {
            // The same formatted status string is also handed to the core text decorator together
            // with the view.
            val availability = AvailabilityFormatter.formatStatus(location, _this.requireContext())
            this.text = availability
            CoreModule.INSTANCE.uiComponent.textDecorator().decorate(this, availability)
          }
          _this.binding.availabilityDetailsText?.apply {
            this.text = AvailabilityFormatter.formatDetails(location, this.context)
          }
          val message = location.message
          val messageExpiry = location.messageExpiry
          // A message with no expiry is always shown. One whose expiry lies before the current
          // time is hidden, as is a null message.
          val isMessageExpired = messageExpiry != null && messageExpiry.millis < System.currentTimeMillis()
          if (message != null && !isMessageExpired) {
            _this.binding.messageContainer?.let { ViewUtils.show(it) }
            _this.binding.messageText?.text = message
          } else {
            _this.binding.messageContainer?.let { ViewUtils.gone(it) }
          }

          val today = DateUtils.currentDayOfWeek(location.timeZone)
          val items = ArrayList<Pair<AvailabilitySchedule, Holiday?>>()
          val schedules = location.schedules
          val holidays = location.holidays
          // Each weekly schedule is paired with the first holiday whose date matches the date
          // atDayOfWeek gives for that weekday at the current local time. Days with no match get
          // null.
          for (schedule in schedules) {
            val now = LocalTime()
            val holiday = holidays.firstOrNull { holiday ->
              DateUtils.isSameDay(DateUtils.atDayOfWeek(schedule.dayOfWeek(), null, now), holiday.date())
            }
            items.add(Pair(schedule, holiday))
          }
          // Rows follow AvailabilityComparator's order. isCurrentDay marks the row whose weekday
          // is today in the location's time zone.
          for ((schedule, offDay) in items.sortedWith(AvailabilityComparator())) {
            val isCurrentDay = today == schedule.dayOfWeek()
            // A closed holiday on that day replaces the schedule with the closed label.
            val hours: String? = if (offDay != null && offDay.isClosed) {
              _this.context?.getString(R.string.mgn_locations_pickup_label_closed)
            } else {
              val openTimeText = schedule.openTimeText
              val closeTimeText = schedule.closeTimeText
              var isOpen24Hours = false
              // A day is open all day when opening equals closing (for example 00:00 to 00:00) or
              // it runs from TimeBounds.START_OF_DAY to END_OF_DAY. Missing open or close text
              // never counts as 24 hours.
              if (openTimeText != null && closeTimeText != null) {
                val timeFormatter = org.joda.time.format.ISODateTimeFormat.timeParser()
                val openTime = timeFormatter.parseLocalTime(openTimeText)
                val closeTime = timeFormatter.parseLocalTime(closeTimeText)
                isOpen24Hours = openTime == closeTime ||
                  openTime == TimeBounds.START_OF_DAY && closeTime == TimeBounds.END_OF_DAY
              }
              if (!isOpen24Hours) {
                val context = _this.context
                if (context != null) {
                  // The holiday hours format is used whenever a holiday falls on the day. The
                  // schedule's times are shown unless that holiday gives its own time, which then
                  // replaces it.
                  val format = if (offDay == null) R.string.mgn_label_hours else R.string.mgn_label_holiday_hours
                  val openFormatter = _this.dateFormatter
                  val opening = if (offDay == null || !offDay.isClosed && offDay.openingTime() == null) {
                    TimeFormatUtils.formatTime(schedule.openingTime(), openFormatter)
                  } else {
                    offDay.openingTime()?.let { time -> TimeFormatUtils.formatTime(time, openFormatter) } ?: ""
                  }
                  val closeFormatter = _this.dateFormatter
                  val closing = if (offDay == null || !offDay.isClosed && offDay.closingTime() == null) {
                    TimeFormatUtils.formatTime(schedule.closingTime(), closeFormatter)
                  } else {
                    offDay.closingTime()?.let { time -> TimeFormatUtils.formatTime(time, closeFormatter) } ?: ""
                  }
                  context.getString(format, opening, closing)
                } else {
                  // A detached fragment (no context) yields null, which the row below shows as "".
                  null
                }
              } else {
                _this.resources.getString(R.string.mgn_label_open_24_hours)
              }
            }
            _this.binding.hoursContainer?.let { container ->
              val dayName = DateFormatSymbols(Locale.getDefault()).weekdays[TimeFormatUtils.toCalendarDayIndex(schedule.dayOfWeek())]
              _this.addHoursRow(container, dayName, hours ?: "", isCurrentDay)
            }
          }

          // Holidays get their own list. Closed ones show the closed label. One with blank
          // hoursText falls back to the first schedule the lookup finds, or to closed when there
          // are no schedules. The rest show their own opening and closing times, each "" when
          // missing.
          if (holidays.isNotEmpty() && _this.binding.holidayHoursContainer != null) {
            _this.binding.holidayHoursContainer?.removeAllViews()
            for (holiday in holidays) {
              val time: String? = if (holiday.isClosed) {
                _this.context?.getString(R.string.mgn_locations_pickup_label_closed)
              } else if (holiday.hoursText.isBlank() && holiday.hoursText.isBlank()) {
                val schedule = schedules.firstOrNull { it.dayOfWeek() == it.dayOfWeek() }
                if (schedule == null) {
                  _this.context?.getString(R.string.mgn_locations_pickup_label_closed)
                } else {
                  _this.context?.let { context ->
                    context.getString(R.string.mgn_label_hours,
                      TimeFormatUtils.formatTime(schedule.openingTime(), _this.dateFormatter),
                      TimeFormatUtils.formatTime(schedule.closingTime(), _this.dateFormatter))
                  }
                }
              } else {
                _this.context?.let { context ->
                  val openFormatter = _this.dateFormatter
                  val opening = holiday.openingTime()?.let { TimeFormatUtils.formatTime(it, openFormatter) } ?: ""
                  val closeFormatter = _this.dateFormatter
                  val closing = holiday.closingTime()?.let { TimeFormatUtils.formatTime(it, closeFormatter) } ?: ""
                  context.getString(R.string.mgn_label_hours, opening, closing)
                }
              }
              _this.binding.holidayHoursContainer?.let { container ->
                _this.addHoursRow(container, holiday.name, time ?: "", false)
              }
            }
          }

          _this.binding.contactContainer?.apply {
            // This runs after the visibility of the phone, contact and email views has been set
            // above. The contact container shows when any of the three is visible.
            val hasContact = _this.binding.phoneText?.let { ViewUtils.isVisible(it) } == true ||
              _this.binding.contactView?.let { ViewUtils.isVisible(it) } == true ||
              _this.binding.emailView?.let { ViewUtils.isVisible(it) } == true
            ViewUtils.setVisibleOrGone(this, hasContact)
          }
          _this.binding.actionsContainer?.let {
            // This reads the contact container's visibility just set, so the two blocks must stay
            // in this order. Actions show when the start button, the action button or the contact
            // container is visible.
            val hasAction = _this.binding.startOrderButton?.let { button -> ViewUtils.isVisible(button) } == true ||
              _this.binding.locationActionButton?.let { button -> ViewUtils.isVisible(button) } == true ||
              _this.binding.contactContainer?.let { view -> ViewUtils.isVisible(view) } == true
            ViewUtils.setVisibleOrGone(it, hasAction)
          }

          // Each bindAmenity call pairs one amenity with its icon view. The group below hides when
          // the location lists no amenities at all.
          _this.bindAmenity(location, Amenities.PINKBERRY, _this.binding.pinkberryAmenity)
          _this.bindAmenity(location, Amenities.DRIVETHRU, _this.binding.driveThruAmenity)
          _this.bindAmenity(location, Amenities.OPEN24H, _this.binding.open24hAmenity)
          _this.bindAmenity(location, Amenities.ACCESSIBLE, _this.binding.accessibleAmenity)
          _this.bindAmenity(location, Amenities.GRABANDGO, _this.binding.grabAndGoAmenity)
          _this.bindAmenity(location, Amenities.SMOOTHIES, _this.binding.smoothiesAmenity)
          _this.bindAmenity(location, Amenities.BREAKFAST, _this.binding.breakfastAmenity)
          _this.bindAmenity(location, Amenities.WIFI, _this.binding.wifiAmenity)
          _this.bindAmenity(location, Amenities.COFFEE, _this.binding.coffeeAmenity)
          _this.bindAmenity(location, Amenities.SCANTOPAY, _this.binding.scanToPayAmenity)
          _this.bindAmenity(location, Amenities.DINEIN, _this.binding.dineInAmenity)
          _this.bindAmenity(location, Amenities.CATERING, _this.binding.cateringAmenity)

          _this.binding.amenitiesGroup?.apply {
            ViewUtils.setVisibleOrGone(this, location.amenities.isNotEmpty())
          }
        }
      }
      16 -> {
        val _this = receiver as LocationListViewImpl
        val it = t as LocationMessagesView.LocationEvent
        // A location message event is wrapped in MsgButtonClickedEvent and re-emitted through the
        // list view's own state stream.
        _this.emitState(LocationListView.ViewEvent.MsgButtonClickedEvent(it))
      }
      22 -> {
        val _this = receiver as MobilePayFragment
        val state = t as MobilePayState
        if (state.isLoading) {
          _this.showLoading()
        } else {
          _this.hideLoading()
        }
        // The barcode and the number are shown only when present. A later state with a null code
        // or number neither clears nor hides what was shown before.
        state.code?.also {
          ViewUtils.show(_this.barcode)
          _this.barcode.setImageBitmap(it)
        }
        state.number?.also {
          ViewUtils.show(_this.number)
          _this.number.text = it
        }
      }
      24 -> {
        val _this = receiver as MenuItemDetailsFragmentWithFilteringV2
        // Each detail event becomes a view model intent, except the pay-now pickup time click,
        // which goes to the router as BackEvent(false). Sub-option selections, other events and
        // null do nothing.
        when (val event = t as MenuItemDetailsEvent?) {
          MenuItemDetailsEvent.AddToPayNowBasketClicked -> {
            _this.viewModel.handleEvent(OrderDetailsIntent.AddItemEvent(false))
          }
          MenuItemDetailsEvent.BackClicked -> {
            _this.viewModel.handleEvent(OrderDetailsIntent.DismissEvent)
          }
          MenuItemDetailsEvent.ChoosePayNowPickupTimeClicked -> {
            _this.router.listener.invoke(OrderDetailsEvent.BackEvent(false))
          }
          is MenuItemDetailsEvent.MenuOptionSelected -> {
            _this.viewModel.handleEvent(OrderDetailsIntent.OnSelectOptionEvent(event.optionId, event.option))
          }
          is MenuItemDetailsEvent.MenuSubOptionSelected -> {

          }
          is MenuItemDetailsEvent.OnSpecialInstructionsChangeEvent -> {
            _this.viewModel.handleEvent(OrderDetailsIntent.OnChangeSpecialInstructionsEvent(event.menuOptionId, event.text))
          }
          is MenuItemDetailsEvent.OnNextDayClicked -> {
            _this.viewModel.handleEvent(OrderDetailsIntent.OnNextClickedEvent(event.position))
          }
          is MenuItemDetailsEvent.RetryClicked -> {
            _this.viewModel.handleEvent(OrderDetailsIntent.RetryEvent)
          }
          else -> {}
        }
      }
      25 -> {
        val _this = receiver as MenuItemDetailsFragmentFilteringRecipe
        when (t as ToolbarView.ToolbarEvent?) {
          // Both the navigation click and the menu icon click send OnRefreshEvent to the router;
          // other toolbar events and null are ignored.
          ToolbarView.ToolbarEvent.NavigationClicked,
          ToolbarView.ToolbarEvent.MenuIconClicked -> {
            _this.router.listener.invoke(OrderDetailsEvent.OnRefreshEvent)
          }
          else -> {}
        }
      }
      27 -> {
        val _this = receiver as FilterMenuBottomSheetDialog
        val it = t as FilterMenuViewState?
        it?.let { state ->
          _this.adapter.submitList(state.menusAvailabilities)
          // All menus checked gives CHECKED, some gives INDETERMINATED and none gives UNCHECKED;
          // for example, checks [true, false] give INDETERMINATED. An empty list gives CHECKED,
          // because all() is true for it.
          _this.allMenusCheckState = state.menusAvailabilities.all { it.isChecked }.takeIf { it }
            ?.let { CheckBoxState.CHECKED } ?: state.menusAvailabilities.takeIf {
            it.any { it.isChecked }
          }?.let { CheckBoxState.INDETERMINATED } ?: CheckBoxState.UNCHECKED
          _this.binding.allMenusText?.let { UiUtils.setDrawableStart(it, _this.allMenusCheckState.resource) }
          // While any menu is checked, a visible error icon and message are hidden and the divider
          // and title colours kept in savedDayIndex and savedTimeIndex are restored. When none is
          // checked, the current colours are saved first, so they can be restored later.
          if (_this.allMenusCheckState != CheckBoxState.UNCHECKED) {
            _this.binding.icError?.let { if (ViewUtils.isVisible(it)) ViewUtils.gone(it) }
            _this.binding.errorMsg?.let { if (ViewUtils.isVisible(it)) ViewUtils.gone(it) }
            _this.savedDayIndex?.also { color ->
              _this.binding.checkedMenus?.dividerBackgroundColor = color
            }
            _this.savedTimeIndex?.also { color ->
              _this.binding.checkedMenus?.titleTextColor = color
            }
          } else {
            _this.savedDayIndex = _this.binding.checkedMenus?.dividerBackgroundColor
            _this.savedTimeIndex = _this.binding.checkedMenus?.titleTextColor
          }

          // dayHoldersList is lateinit; an uninitialized list counts as empty
          val existingDays = try {
            _this.dayHoldersList
          } catch (e: UninitializedPropertyAccessException) {
            null
          }
          // The pickers are built only once, from the first state that finds no day holders. Later
          // states only refresh the list and the check state above.
          if (existingDays.isNullOrEmpty()) {
            _this.timeZone = state.timeZone

            _this.dayHoldersList = ArrayList()

            var daySelectedIndex = 0
            var dayPartSelectedIndex = 0
            var timeSelectedIndex = 0

            val noonTime = FilterMenuBottomSheetDialog.noonTime
            // Available dates are keyed by their day at noon in the dialog's time zone and sorted,
            // so each key is one day and its list holds that day's times in their given order.
            val groupDayMap = state.availableDates
              .groupBy { _this.withLocalTime(it, noonTime, _this.timeZone) }
              .toSortedMap()
            val now = DateTime(DateTimeZone.forTimeZone(_this.timeZone ?: TimeZone.getDefault()))
            val tomorrow = now.plusDays(1)
            for ((dateTime, u) in groupDayMap) {
              // Today and tomorrow get their own label templates around the formatted date. Later
              // days get a day-and-date label built from their first time, u[0].
              if (DateUtils.isSameDay(dateTime, now)) {
                val displayDate = _this.withLocalTime(now, noonTime, _this.timeZone).let {
                  _this.getString(
                    R.string.mgn_format_today_availability_date,
                    _this.dateFormatter.formatDate(it)
                  )
                }
                _this.dayHoldersList.add(
                  _this.buildDayHolder(u, _this.timeZone).also {
                    it.label = displayDate
                  }
                )
              } else if (DateUtils.isSameDay(dateTime, tomorrow)) {
                val displayDate = _this.withLocalTime(tomorrow, noonTime, _this.timeZone).let {
                  _this.getString(R.string.mgn_format_tomorrow_availability_date,
                    _this.dateFormatter.formatDate(it))
                }
                _this.dayHoldersList.add(
                  _this.buildDayHolder(u, _this.timeZone).also {
                    it.label = displayDate
                  }
                )
              } else {
                val displayDate = _this.withLocalTime(u[0], noonTime, _this.timeZone)
                  .let { _this.dateFormatter.formatDayDate(it) }
                _this.dayHoldersList.add(
                  _this.buildDayHolder(u, _this.timeZone).also {
                    it.label = displayDate
                  }
                )
              }
            }
            // The day picker runs from 1 to size, so picker value n is entry n - 1 of
            // dayHoldersList. The first day's day parts and times are loaded, and its first time
            // becomes selectedDay. With no available days the dialog is dismissed.
            if (_this.dayHoldersList.isNotEmpty()) {
              val days = _this.dayHoldersList
              _this.binding.dayPicker.apply {
                minValue = 1
                maxValue = days.size
                wrapSelectorWheel = false
                displayedValues = days.map { it.label }.toTypedArray()
              }
              _this.setDayPartValues(days[0].dayParts)
              _this.setTimeValues(days[0].dayParts[0].times)
              val day = _this.dayHoldersList.first()
              _this.selectedDay = day.dayParts.first().times.first()
            } else {
              _this.dismiss()
            }
            ViewUtils.show(_this.binding.pickerLayout)
            // This finds the state's selectedDate among the built days to preselect it. The
            // resulting indices are 1-based like the day picker, and 0 means the picker stays on
            // its first entry. A match on day 2, day part 0, time 3 gives 3, 0 and 4.
            _this.dayHoldersList.forEachIndexed { d, dayHolder ->
              val date1 = dayHolder.dateTime
              val date2 = state.selectedDate
              if (date1.getYear() == date2.o() && date1.dayOfYear().a() == date2.s().a()) {
                if (d != 0) {
                  daySelectedIndex = d + 1
                }
                dayHolder.dayParts.forEachIndexed { i, dayPart ->
                  dayPart.times.forEachIndexed { j, time ->
                    if (time.dateTime == date2) {
                      if (i != 0) {
                        dayPartSelectedIndex = i + 1
                      }
                      timeSelectedIndex = j + 1
                    }
                  }
                }
              }
            }
            // scroll the pickers to the selected entries once they are laid out
            val dayPartPicker = _this.binding.dayPartPicker
            if (dayPartSelectedIndex != 0) {
              // The day-part and day pickers scroll after 300 ms and the time picker after 500 ms.
              // A picker whose index stayed 0 is not scrolled.
              dayPartPicker.postDelayed(DeferredScrollTask(dayPartSelectedIndex, 3, dayPartPicker), 300L)
            }
            val timePicker = _this.binding.timePicker
            if (timeSelectedIndex != 0) {
              timePicker.postDelayed(DeferredScrollTask(timeSelectedIndex, 3, timePicker), 500L)
            }
            val dayPicker = _this.binding.dayPicker
            if (daySelectedIndex != 0) {
              dayPicker.postDelayed(DeferredScrollTask(daySelectedIndex, 3, dayPicker), 300L)
            }
            // The bottom layout is shown here only when some menu is checked; this code never
            // hides it.
            if (state.menusAvailabilities.any { it.isChecked }) {
              _this.binding.bottomLayout?.let { ViewUtils.show(it) }
            }
          }
        }
      }
      28 -> {
        val _this = receiver as AddPaymentMethodBinder
        // A payment type click opens the add form for that type with card removal off.
        // NavigateBack cancels. Any other event, null included, throws
        // NoWhenBranchMatchedException.
        when (val event = t as AddPaymentMethodUiEvent?) {
          is AddPaymentMethodUiEvent.PaymentMethodTypeClicked -> {
            _this.navigator.listener.invoke(
              AddPaymentMethodController.Output.GotoAddPaymentMethod(
                type = event.type, isRemoveExistingCardEnabled = false))
          }
          AddPaymentMethodUiEvent.NavigateBack -> {
            _this.navigator.listener.invoke(AddPaymentMethodController.Output.Cancelled)
          }
          else -> throw NoWhenBranchMatchedException()
        }
      }
    }
  }
}
